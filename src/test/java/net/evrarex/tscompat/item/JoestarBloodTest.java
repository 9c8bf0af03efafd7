/*
 * Checks the joestar_blood item, looked up from the registry, on one shared server. holding adds a
 * fresh player with a stack in the main hand and starts using it; tests then tick the server until
 * the drink completes. The checks cover the chat lines, the PracticeData flag, the stat, criterion
 * trigger, sound and particles, the refusal of a second drink, and the item's settings, creative
 * tabs, tooltip and loot pools.
 */
package net.evrarex.tscompat.item;

import static net.minecraft.world.InteractionHand.MAIN_HAND;
import static org.junit.jupiter.api.Assertions.*;

import dev.architectury.registry.CreativeTabRegistry;
import dev.architectury.registry.registries.DeferredRegister;
import host.Server;
import java.nio.file.Path;
import java.util.*;
import net.evrarex.tscompat.practice.PracticeData;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.*;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class JoestarBloodTest {
    static Server s;
    static Item blood;

    @BeforeAll
    static void start(@TempDir Path dir) {
        s = Server.start(dir);
        blood = DeferredRegister.lookup(Registries.f_256913_, new ResourceLocation("jcraft_tscompat", "joestar_blood"));
    }

    static <T> T last(List<T> l) { return l.get(l.size() - 1); }

    static List<String> texts(List<Component> list) { return list.stream().map(Component::getString).toList(); }

    static ServerPlayer holding(String name, int count) {
        ServerPlayer p = s.addPlayer(name, false);
        p.m_21008_(MAIN_HAND, new ItemStack(blood, count));
        s.useItem(p, MAIN_HAND);
        return p;
    }

    @Test
    void drinkingTheBottleGivesJoestarBlood() {
        ServerPlayer p = holding("Jonathan", 2);
        // Nothing is said through 31 ticks and the 32nd finishes the drink.
        s.tick(31);
        assertTrue(p.chat.isEmpty());
        s.tick();
        assertEquals(List.of("You drink the Joestar blood.", "Your time stop can now grow with practice."), texts(p.chat));
        // Drinking spends one bottle of the two.
        assertEquals(1, p.m_21205_().m_41613_());
        assertTrue(PracticeData.get(s.server()).hasJoestarBlood(p.m_20148_()));
        assertEquals(List.of(Stats.f_12982_.m_12902_(blood)), p.awardedStats);
        assertSame(p, last(CriteriaTriggers.f_10592_.fired).player());
        assertEquals(SoundEvents.f_11736_, last(s.overworld().sounds).sound());
        assertEquals(40, last(s.overworld().particles).count());
    }

    @Test
    void aSecondBottleIsKeptAndCreativeDrinksForFree() {
        ServerPlayer p = holding("Joseph", 2);
        s.tick(32);
        s.useItem(p, MAIN_HAND);
        s.tick(32);
        // Third chat line, after the two from the first drink; the refusal keeps the bottle and
        // records one remote sync.
        assertEquals("You have already drunk Joestar blood.", texts(p.chat).get(2));
        assertEquals(1, p.m_21205_().m_41613_());
        assertEquals(1, p.f_36095_.remoteSyncs);
        ServerPlayer q = holding("Jotaro", 1);
        // With q.m_150110_().f_35937_ set, the single bottle is kept but the blood is still
        // recorded.
        q.m_150110_().f_35937_ = true;
        s.tick(32);
        assertEquals(1, q.m_21205_().m_41613_());
        assertTrue(PracticeData.get(s.server()).hasJoestarBlood(q.m_20148_()));
    }

    @Test
    void registeredListedDescribedAndFoundInVampireLairs() {
        assertEquals(16, blood.m_41459_());
        assertEquals(Rarity.RARE, blood.m_41460_(null));
        for (ResourceKey<CreativeModeTab> tab : List.of(CreativeModeTabs.f_256839_,
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("jcraft", "general"))))
            assertEquals(List.of(TSItems.JOESTAR_BLOOD), CreativeTabRegistry.CONTENTS.get(tab));
        List<Component> tip = new ArrayList<>();
        // Called with null level and flag; the tooltip must not need either.
        blood.m_7373_(new ItemStack(blood), null, tip, null);
        assertEquals(List.of("Blood of the Joestar bloodline.", "Drink it to let The World's time stop grow with practice."), texts(tip));
        Map<String, Float> chance = Map.of("jcraft:chests/vampire_lair/treasure", 0.4f, "jcraft:chests/vampire_lair/night_stand", 0.2f);
        // Every loot table has no pools except the two vampire-lair tables, each with one pool of
        // one roll of the item at chance 0.4 or 0.2.
        s.lootPools.forEach((id, pools) -> {
            Float c = chance.get(id.toString());
            assertEquals(c == null ? 0 : 1, pools.size(), id.toString());
            if (c != null) {
                assertEquals(List.of(new LootItem(blood)), pools.get(0).entries);
                assertEquals(List.of(new LootItemRandomChanceCondition(c)), pools.get(0).conditions);
                assertEquals(1, pools.get(0).rolls.value());
            }
        });
    }
}
