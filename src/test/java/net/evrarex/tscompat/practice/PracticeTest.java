/*
 * Tests time-stop practice against one host server shared by the whole class, so players stay
 * online between tests and each test uses new names. onTimestop takes an entity and a full
 * duration in ticks and returns the shortened duration. It also counts the use and reports
 * progress on the action bar. PracticeData keeps the counts and blood flags, and config edits go
 * through reload and are undone in finally.
 */
package net.evrarex.tscompat.practice;

import static net.evrarex.tscompat.practice.PracticeHandler.onTimestop;
import static org.junit.jupiter.api.Assertions.*;

import host.Loader;
import host.Server;
import java.nio.file.*;
import java.util.UUID;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.util.JUtils;
import net.minecraft.nbt.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class PracticeTest {
    static final Path CFG = Path.of("config", "jcraft_tscompat-common.toml");
    @TempDir static Path dir;
    static Server s;

    @BeforeAll
    static void start() { s = Server.start(dir); }

    static String bar(ServerPlayer p) { return p.actionBar.get(p.actionBar.size() - 1).getString(); }

    /**
     * Overwrites the shared config file on disk, so every caller restores the original text
     * afterwards.
     */
    static void reload(String toml) throws Exception {
        Files.writeString(CFG, toml);
        Loader.reloadConfig(CFG.getFileName().toString());
    }

    @Test
    void theWorldStopsTimeShortAtFirstAndCountsTheUse() {
        ServerPlayer p = s.addPlayer("Dio", true);
        StandEntity<?, ?> stand = StandType.THE_WORLD.summon(p);
        Mob mob = s.spawnMob(4, 64, 0);
        s.runCommand(p, "tscompat blood Dio yes");
        PlayerInputPacket.handleMoveInput(s.server(), p, MoveInputType.ULTIMATE);
        s.tick(11);
        // At 0 uses the stop is halved to 100 ticks, shown as 5.0 s at 20 ticks per second.
        assertEquals(100, stand.getTsTime());
        assertEquals("Time stop practice 1/20: 5.0 s", bar(p));
        s.tick(90);
        // The mob is still frozen at 101 ticks and free by 111, so the freeze follows the
        // shortened stop.
        assertTrue(JUtils.isAffectedByTimeStop(mob));
        s.tick(10);
        assertFalse(JUtils.isAffectedByTimeStop(mob));
        assertEquals(1, PracticeData.get(s.server()).getUses(p.m_20148_(), PracticeHandler.THE_WORLD));
    }

    @Test
    void durationGrowsLinearlyToMasteryWithinItsBounds() {
        ServerPlayer p = s.addPlayer("Curve", false);
        UUID u = p.m_20148_();
        PracticeData d = PracticeData.get(s.server());
        StandType.THE_WORLD.summon(p);
        d.setJoestarBlood(u, true);
        d.setUses(u, PracticeHandler.THE_WORLD, 10);
        // The duration uses the count before this use: 200 × (0.5 + 0.5 × 10/20) = 150, while the
        // bar already shows 11/20.
        assertEquals(150, onTimestop(p, 200));
        assertEquals("Time stop practice 11/20: 7.5 s", bar(p));
        d.setUses(u, PracticeHandler.THE_WORLD, 19);
        // 200 × (0.5 + 0.5 × 19/20) = 195; this call raises the count to 20, so mastery is
        // announced even though this stop lasts 195.
        assertEquals(195, onTimestop(p, 200));
        assertEquals("Time stop mastered: full duration.", bar(p));
        // Once mastered, the full 200 is returned, the count stays at 20 and no further message is
        // sent.
        assertEquals(200, onTimestop(p, 200));
        assertEquals(20, d.getUses(u, PracticeHandler.THE_WORLD));
        assertEquals(2, p.actionBar.size());
        d.setUses(u, PracticeHandler.THE_WORLD, 0);
        // Half of 30 would be 15, but 20 is expected; a 10-tick stop at 1 use stays at 10, not
        // raised above the given duration.
        assertEquals(20, onTimestop(p, 30));
        assertEquals(10, onTimestop(p, 10));
    }

    @Test
    void theWorldWithoutBloodStaysAtStartAndHintsTwice() {
        ServerPlayer p = s.addPlayer("Thirsty", false), q = s.addPlayer("Gone", false);
        StandType.THE_WORLD.summon(p);
        StandType.THE_WORLD.summon(q);
        // Without blood each call returns the starting 100 and the count stays at 0.
        assertEquals(100, onTimestop(p, 200));
        assertEquals(100, onTimestop(p, 200));
        onTimestop(q, 200);
        s.removePlayer(q);
        assertEquals(0, PracticeData.get(s.server()).getUses(p.m_20148_(), PracticeHandler.THE_WORLD));
        assertEquals("The World needs Joestar blood to grow its time stop.", bar(p));
        // The second call sends no new message; the repeat hint lands on the 40th tick, and q,
        // removed before then, gets none.
        s.tick(39);
        assertEquals(1, p.actionBar.size());
        s.tick();
        assertEquals(2, p.actionBar.size());
        assertEquals(1, q.actionBar.size());
    }

    @Test
    void mobsOtherStandsAdditionsAndDisabledPracticeKeepFullDuration() throws Exception {
        Mob mob = s.spawnMob(0, 64, 9);
        StandType.THE_WORLD.summon(mob);
        ServerPlayer p = s.addPlayer("Jotaro", false);
        StandType.STAR_PLATINUM.summon(p);
        // A mob, and a player whose Star Platinum is not in the list, both keep the full 200.
        assertEquals(200, onTimestop(mob, 200));
        assertEquals(200, onTimestop(p, 200));
        String toml = Files.readString(CFG);
        int i = toml.indexOf("[practice]");
        try {
            // Adds Star Platinum to the TOML list that names only The World; without blood its
            // stop then starts at 100.
            reload(toml.replace("[\"" + PracticeHandler.THE_WORLD + "\"]", "[\"" + PracticeHandler.THE_WORLD + "\", \"jcraft:star_platinum\"]"));
            assertEquals(100, onTimestop(p, 200));
            System.setProperty("host.mods", "jcraft_additions");
            // With jcraft_additions named in host.mods, a listed Star Platinum is back at full
            // duration.
            assertEquals(200, onTimestop(p, 200));
            StandType.THE_WORLD.summon(p);
            // Disables practice starting from the original text, which drops the list edit; i was
            // computed from that same text.
            reload(toml.substring(0, i) + toml.substring(i).replace("enabled = true", "enabled = false"));
            assertEquals(200, onTimestop(p, 200));
        } finally {
            System.clearProperty("host.mods");
            reload(toml);
        }
    }

    @Test
    void countsAndBloodSurviveARestartAndFlatDataLoads() throws Exception {
        UUID u = s.addPlayer("Saved", false).m_20148_(), v = UUID.randomUUID();
        PracticeData.get(s.server()).setUses(u, PracticeHandler.THE_WORLD, 7);
        PracticeData.get(s.server()).setJoestarBlood(u, true);
        // Restarting on the same directory must keep both the count and the blood flag.
        s.stop();
        s = Server.start(dir);
        assertEquals(7, PracticeData.get(s.server()).getUses(u, PracticeHandler.THE_WORLD));
        assertTrue(PracticeData.get(s.server()).hasJoestarBlood(u));
        s.stop();
        // The server is stopped while this flat layout, holding v's count of 4 and its blood, is
        // written over the saved file; the next start must read it.
        CompoundTag root = new CompoundTag(), flat = new CompoundTag(), counts = new CompoundTag();
        ListTag blood = new ListTag();
        counts.m_128405_(PracticeHandler.THE_WORLD, 4);
        blood.add(StringTag.m_129297_(v.toString()));
        flat.m_128365_(v.toString(), counts);
        flat.m_128365_("joestar_blood", blood);
        root.m_128365_("data", flat);
        NbtIo.m_128944_(root, dir.resolve("data/jcraft_tscompat_practice.dat").toFile());
        s = Server.start(dir);
        assertEquals(4, PracticeData.get(s.server()).getUses(v, PracticeHandler.THE_WORLD));
        assertTrue(PracticeData.get(s.server()).hasJoestarBlood(v));
    }
}
