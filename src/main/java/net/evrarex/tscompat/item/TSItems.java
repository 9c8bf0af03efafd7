/*
 * Registers the Joestar blood item under the jcraft_tscompat namespace, adds it to two creative
 * tabs and injects it into two vampire-lair chest loot tables. register() registers the deferred
 * item registry first, because the tab appends and the loot pool read JOESTAR_BLOOD through its
 * supplier. Every loot table load is checked against a fixed map from table id to drop chance, and
 * only matching tables gain an extra pool.
 */
package net.evrarex.tscompat.item;

import dev.architectury.event.events.common.LootEvent;
import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import dev.architectury.registry.registries.RegistrySupplier;

import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;

public final class TSItems {
    private static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create("jcraft_tscompat", Registries.f_256913_);

    /**
     * Stacks to 16 and shows rare rarity.
     */
    public static final RegistrySupplier<Item> JOESTAR_BLOOD =
            ITEMS.register("joestar_blood", () -> new JoestarBloodItem(new Item.Properties()
                    .m_41487_(16)
                    .m_41497_(Rarity.RARE)));

    /**
     * Refers to the jcraft general tab by key only, so no tab object is needed here.
     */
    private static final ResourceKey<CreativeModeTab> JCRAFT_TAB =
            ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("jcraft", "general"));

    /** Vampire-lair chest loot tables that can hold Joestar blood, with their drop chance. */
    private static final Map<ResourceLocation, Float> VAMPIRE_LAIR_LOOT = Map.of(
            new ResourceLocation("jcraft", "chests/vampire_lair/treasure"), 0.4f,
            new ResourceLocation("jcraft", "chests/vampire_lair/night_stand"), 0.2f
    );

    private TSItems() {
    }

    public static void register() {
        ITEMS.register();
        CreativeTabRegistry.append(JCRAFT_TAB, JOESTAR_BLOOD);
        CreativeTabRegistry.append(CreativeModeTabs.f_256839_, JOESTAR_BLOOD);
        // The hook fires for every loot table that loads; onLootTableLoad filters by id.
        LootEvent.MODIFY_LOOT_TABLE.register(TSItems::onLootTableLoad);
    }

    private static void onLootTableLoad(LootDataManager lootData, ResourceLocation id,
                                        LootEvent.LootTableModificationContext context, boolean builtin) {
        // A null chance means the table is not one of the two vampire-lair tables, and it is left
        // untouched.
        Float chance = VAMPIRE_LAIR_LOOT.get(id);
        if (chance == null) return;
        // Adds a separate pool instead of editing existing ones: one roll of a single blood entry,
        // gated by the random-chance condition. For example, the treasure table yields a bottle on
        // 40% of its rolls, independent of its other loot.
        context.addPool(LootPool.m_79043_()
                .m_165133_(ConstantValue.m_165692_(1))
                .m_79076_(LootItem.m_79579_(JOESTAR_BLOOD.get()))
                .m_79080_(LootItemRandomChanceCondition.m_81927_(chance)));
    }
}
