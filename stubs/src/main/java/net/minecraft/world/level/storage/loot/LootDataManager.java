// Stand-in for Minecraft's LootDataManager: the loot data a table modification is handed.
package net.minecraft.world.level.storage.loot;

/**
 * Empty in this stub, unlike Minecraft's, which holds the loaded loot tables.
 */
public class LootDataManager {
}
