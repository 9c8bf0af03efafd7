// Stand-in for Minecraft's LootPool: its builder holds the rolls, entries and conditions given to it.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public class LootPool {
    public static Builder m_79043_() { return new Builder(); }

    /**
     * Has no build() and exposes its fields, unlike Minecraft's builder, which keeps them private.
     */
    public static class Builder {
        public ConstantValue rolls = ConstantValue.m_165692_(1);
        public final List<LootItem> entries = new ArrayList<>();
        public final List<LootItemRandomChanceCondition> conditions = new ArrayList<>();

        public Builder m_165133_(ConstantValue rolls) {
            this.rolls = rolls;
            return this;
        }

        public Builder m_79076_(LootItem entry) {
            entries.add(entry);
            return this;
        }

        public Builder m_79080_(LootItemRandomChanceCondition condition) {
            conditions.add(condition);
            return this;
        }
    }
}
