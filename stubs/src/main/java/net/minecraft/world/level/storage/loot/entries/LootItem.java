// Stand-in for Minecraft's LootItem: a loot entry giving one item.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;

public record LootItem(Item item) {
    /**
     * Returns the entry itself, where Minecraft returns a builder.
     */
    public static LootItem m_79579_(Item item) { return new LootItem(item); }
}
