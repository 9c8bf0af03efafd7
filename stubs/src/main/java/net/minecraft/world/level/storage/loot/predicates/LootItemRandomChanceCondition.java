// Stand-in for Minecraft's LootItemRandomChanceCondition: passes with a fixed probability.
package net.minecraft.world.level.storage.loot.predicates;

public record LootItemRandomChanceCondition(float probability) {
    /**
     * Returns the condition itself, not a builder as in Minecraft, and nothing here rolls the
     * chance.
     */
    public static LootItemRandomChanceCondition m_81927_(float probability) { return new LootItemRandomChanceCondition(probability); }
}
