/*
 * Drives barrage clashes between a client-connected player A and a player or mob B. It checks the
 * ClashStatePacket stream, who wins, loses or draws, what the loser suffers, what breaks a clash,
 * how prompts are answered and where ClashOptions and JCraft's time-stop durations come from. duel
 * sets up each fight 200 further along x with fresh names, run ticks client then server, and last
 * reads the newest state packet a player was sent.
 */
package net.evrarex.tscompat.clash;

import static net.evrarex.tscompat.network.ClashStatePacket.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import host.Client;
import host.Server;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.serverconfig.BooleanOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.config.JServerConfig;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.evrarex.tscompat.network.ClashStatePacket;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BarrageClashTest {
    // As JCraft Additions registers them when loaded.
    static final ResourceLocation ADDITIONS_CATEGORY = new ResourceLocation("jcraft_additions", "timestop");
    /**
     * Built here with the keys and defaults Additions uses, false and 60, so the duration test can
     * read them.
     */
    static final BooleanOption UPGRADE = new BooleanOption(new ResourceLocation("jcraft_additions", "sptw_upgradable_timestop"), ADDITIONS_CATEGORY, false);
    static final IntOption SP = new IntOption(new ResourceLocation("jcraft_additions", "sp_timestop_max_ticks"), ADDITIONS_CATEGORY, 60, 1, 1200);
    static final StandType TW = StandType.THE_WORLD;
    @TempDir Path world;
    Server s;
    Client c;
    ServerPlayer a;
    LivingEntity b;
    /**
     * Shared across tests and raised by 200 per duel, so each fight is far from the last and its
     * names, hence UUIDs, are new.
     */
    static int x;

    @BeforeEach void start() { s = Server.start(world); }

    @AfterEach void stop() {
        if (Client.current() != null) Client.current().leave();
        s.stop();
    }

    /** A (with the client) and B three blocks apart, facing each other, start barraging. */
    private void duel(boolean mob, StandType bStand) {
        // Only one client at a time: the previous duel's client leaves before a new one connects.
        if (c != null) c.leave();
        // Names give the UUIDs, so each duel gets new ones.
        a = s.addPlayer("A" + (x += 200), false);
        a.m_7678_(x, 64, 0, 0, 0);
        b = mob ? s.spawnMob(x, 64, 3) : s.addPlayer("B" + x, false);
        b.m_7678_(x, 64, 3, 180, 0);
        c = Client.connect(s, a);
        TW.summon(a);
        bStand.summon(b);
        // A player's barrage goes through the input packet like a key press; a mob's is started
        // directly on its stand.
        PlayerInputPacket.handleMoveInput(s.server(), a, MoveInputType.BARRAGE);
        if (b instanceof ServerPlayer p) PlayerInputPacket.handleMoveInput(s.server(), p, MoveInputType.BARRAGE);
        else JUtils.getStand(b).initMove(MoveClass.BARRAGE);
    }

    private void run(int n) {
        for (int i = 0; i < n; i++) {
            c.tick();
            s.tick();
        }
    }

    private static ClashStatePacket last(LivingEntity p) {
        // Casts to ServerPlayer, so it works only for players; null until some state packet was
        // sent.
        List<Object> l = ((ServerPlayer) p).f_8906_.sent.stream().filter(ClashStatePacket.class::isInstance).toList();
        return l.isEmpty() ? null : (ClashStatePacket) l.get(l.size() - 1);
    }

    @Test void playersClashAndTheMasherWins() {
        ClashOptions.MASH_POWER.setValue(20f);
        duel(false, TW);
        run(10);
        // After 10 ticks both players are clashing and the m_20189_ gap has grown from 3 to 4.3. A
        // has speed 0, the f_19620_ effect and a dash cooldown, and cannot start its ultimate.
        assertTrue(last(a).active() && last(b).active());
        assertEquals("B" + x, last(a).opponent());
        assertEquals(4.3, b.m_20189_() - a.m_20189_(), 1e-6);
        assertEquals(0, a.m_21051_(Attributes.f_22279_).m_22135_());
        assertTrue(a.m_21023_(MobEffects.f_19620_));
        assertTrue(JComponentPlatformUtils.getCooldowns(a).getCooldown(CooldownType.DASH) > 0);
        assertFalse(PlayerInputPacket.handleMoveInput(s.server(), a, MoveInputType.ULTIMATE).join());
        for (int i = 0; i < 5; i++) c.pressBarrage();
        run(1);
        // Five presses in one tick count as three. At MASH_POWER 20 each moves the balance by 0.2,
        // so 3 x 0.2 = 0.6.
        assertEquals(0.6f, last(a).balance(), 1e-6, "only three presses fit the budget");
        for (int i = 0; i < 30 && last(a).active(); i++) {
            c.pressBarrage();
            run(1);
        }
        assertEquals(RESULT_WIN, last(a).result());
        assertEquals(RESULT_LOSE, last(b).result());
        assertTrue(a.m_21051_(Attributes.f_22279_).m_22135_() > 0);
        assertFalse(a.m_21023_(MobEffects.f_19620_));
        assertEquals(0, JComponentPlatformUtils.getCooldowns(a).getCooldown(CooldownType.DASH));
        // Winning lifts A's hold. B is left frozen, and its m_21223_ falls from 20 to 12 only
        // after 12 more ticks, along with the daze and knockback.
        assertTrue(JUtils.isAffectedByTimeStop(b));
        assertEquals(20, b.m_21223_());
        run(12);
        assertEquals(12, b.m_21223_());
        assertTrue(b.m_21023_(JStatusRegistry.DAZED.get()));
        assertEquals(3.6, b.m_20184_().f_82481_, 1e-6, "knocked back");
    }

    @Test void clashOutcomes() {
        // A 40-tick limit with no prompts and no mob mashing lets an untouched duel end in a draw
        // that dazes both.
        ClashOptions.MAX_TICKS.setValue(40);
        ClashOptions.COMBO_POWER.setValue(0f);
        ClashOptions.MOB_MASH_PER_SECOND.setValue(0f);
        duel(false, TW);
        run(55);
        assertEquals(List.of(RESULT_DRAW, RESULT_DRAW), List.of(last(a).result(), last(b).result()));
        assertTrue(a.m_21023_(JStatusRegistry.DAZED.get()) && b.m_21023_(JStatusRegistry.DAZED.get()));
        duel(false, TW);
        run(11);
        // Two presses at the default mash power of 3 leave A 6 ahead when time runs out, which
        // counts as a win.
        c.pressBarrage();
        c.pressBarrage();
        run(45);
        assertEquals(List.of(RESULT_WIN, RESULT_LOSE), List.of(last(a).result(), last(b).result()), "6 ahead at time out wins");
        duel(false, TW);
        run(10);
        // Summoning another stand for A mid-clash makes A the loser.
        StandType.STAR_PLATINUM.summon(a);
        run(1);
        assertEquals(List.of(RESULT_LOSE, RESULT_WIN), List.of(last(a).result(), last(b).result()));
        duel(true, TW);
        run(55);
        assertEquals(RESULT_DRAW, last(a).result());
        ClashOptions.MASH_POWER.setValue(20f);
        // With the mob mashing 20 per second and LOSER_DAMAGE 3, the mob wins and A ends at 20 - 3
        // = 17. With mob mashing off, A wins and the mob ends at 17 instead.
        ClashOptions.LOSER_DAMAGE.setValue(3f);
        ClashOptions.MOB_MASH_PER_SECOND.setValue(20f);
        duel(true, TW);
        run(30);
        assertEquals(RESULT_LOSE, last(a).result());
        assertEquals(17, a.m_21223_());
        ClashOptions.MOB_MASH_PER_SECOND.setValue(0f);
        duel(true, TW);
        run(10);
        for (int i = 0; i < 30 && last(a).active(); i++) {
            c.pressBarrage();
            run(1);
        }
        run(12);
        assertEquals(RESULT_WIN, last(a).result());
        assertEquals(17, b.m_21223_());
    }

    @Test void clashBreaksOrNeverStarts() {
        duel(true, TW);
        run(10);
        // Each of these marks a running clash broken on the next tick: m_21153_(0) on the mob,
        // m_6021_ to z 20, or 20 time-stop ticks on the mob. Removing B reports it without any
        // tick.
        b.m_21153_(0);
        run(1);
        assertEquals(RESULT_BROKEN, last(a).result());
        duel(false, TW);
        run(10);
        b.m_6021_(x, 64, 20);
        run(1);
        assertEquals(RESULT_BROKEN, last(a).result());
        duel(true, TW);
        run(10);
        JComponentPlatformUtils.getTimeStopData(b).get().setTicks(20);
        run(1);
        assertEquals(RESULT_BROKEN, last(a).result());
        duel(false, TW);
        run(10);
        s.removePlayer((ServerPlayer) b);
        assertEquals(RESULT_BROKEN, last(a).result());
        duel(false, TW);
        run(10);
        // Stopping the server drops the clash state altogether.
        s.stop();
        assertFalse(ClashManager.isClashing(a));
        s = Server.start(world);
        // A Silver Chariot opponent, a B already holding 30 time-stop ticks, or ENABLED false each
        // keep a clash from starting, and the barrage then lands on B.
        duel(false, StandType.SILVER_CHARIOT);
        run(12);
        assertNull(last(a));
        duel(false, TW);
        JComponentPlatformUtils.getTimeStopData(b).get().setTicks(30);
        run(12);
        assertNull(last(a));
        ClashOptions.ENABLED.setValue(false);
        duel(false, TW);
        run(12);
        assertNull(last(a));
        assertTrue(b.m_21223_() < 20);
    }

    @Test void promptsAreAnsweredWithMovementKeys() {
        duel(false, TW);
        Options o = c.minecraft().f_91066_;
        KeyMapping[] keys = {o.f_92085_, o.f_92086_, o.f_92087_, o.f_92088_};
        run(10);
        // Waits up to 60 ticks for a prompt; its number, 0 to 3, picks one of the four Options key
        // mappings.
        for (int i = 0; i < 60 && last(a).prompt() < 0; i++) run(1);
        c.press(keys[last(a).prompt()]);
        run(1);
        // A right key gives 0.12 and a shockwave of size 1.5. The next wrong key costs 4, so 0.12
        // - 0.04 = 0.08.
        assertEquals(0.12f, last(a).balance(), 1e-6);
        assertTrue(JComponentPlatformUtils.getShockwaveHandler(s.overworld()).shockwaves.stream().anyMatch(w -> w.size() == 1.5f));
        for (int i = 0; i < 60 && last(a).prompt() < 0; i++) run(1);
        c.press(keys[(last(a).prompt() + 1) % 4]);
        run(1);
        assertEquals(0.08f, last(a).balance(), 1e-6, "a wrong key costs 4");
        ClashOptions.COMBO_POWER.setValue(50f);
        ClashOptions.MOB_MASH_PER_SECOND.setValue(0f);
        duel(true, TW);
        run(10);
        // A never presses here, so the first change in balance comes from the mob; the test allows
        // -0.5 or 0.04.
        for (int i = 0; i < 80 && last(a).balance() == 0; i++) run(1);
        float balance = last(a).balance();
        assertTrue(balance == -0.5f || balance == 0.04f, "mob answered a prompt: " + balance);
        ClashOptions.COMBO_POWER.setValue(0f);
        duel(false, TW);
        // With COMBO_POWER 0 no prompt is ever sent, and 90 ticks is within the default limit of
        // 200, so the clash is still active.
        run(90);
        assertTrue(last(a).active());
        assertTrue(a.f_8906_.sent.stream().noneMatch(m -> m instanceof ClashStatePacket p && p.prompt() >= 0));
    }

    @Test void mobStartingItsUltimateBreaksTheClash() {
        duel(true, TW);
        StandEntity<?, ?> stand = JUtils.getStand(b);
        stand.setFree(true);
        stand.setFreePos(new Vector3f(x, 64, 2));
        run(10);
        // With B's stand free at z 2, the m_20189_ gap is 4.05 rather than 4.3, and the stand sits
        // 0.75 behind B.
        assertEquals(4.05, b.m_20189_() - a.m_20189_(), 1e-6);
        assertEquals(b.m_20189_() - 0.75, stand.m_20189_(), 1e-6);
        // The started ultimate fires the initMove hook, which breaks the clash at once. A's move
        // is cleared and its speed returns before any tick.
        assertTrue(stand.initMove(MoveClass.ULTIMATE));
        assertEquals(RESULT_BROKEN, last(a).result());
        assertNull(JUtils.getStand(a).getCurrentMove());
        assertTrue(a.m_21051_(Attributes.f_22279_).m_22135_() > 0);
    }

    @Test void optionsComeFromJCraftConfigClampedAndResetOnLoad() throws Exception {
        s.stop();
        Path json = world.resolve("jcraft.json");
        // Options read from the world's jcraft.json are clamped. 1000 ticks becomes 600, and mash
        // power 100 moves the balance by 0.2, as 20 did earlier.
        Files.writeString(json, "{\"jcraft_tscompat:clash_max_ticks\": 1000, \"jcraft_tscompat:clash_mash_power\": 100}");
        s = Server.start(world);
        duel(false, TW);
        run(10);
        c.pressBarrage();
        run(1);
        assertEquals(600, last(a).totalTicks());
        assertEquals(0.2f, last(a).balance(), 1e-6);
        s.stop();
        Files.delete(json);
        // Without the file, a restart brings back the defaults 200 and 3.0.
        s = Server.start(world);
        assertEquals(200, ClashOptions.maxTicks());
        assertEquals(3.0, ClashOptions.mashPower(), 1e-9);
    }

    @Test void animeTimeStopsOnlyWithoutJCraftFiles() throws Exception {
        IntOption[] d = {JServerConfig.TW_TIME_STOP_DURATION, JServerConfig.STW_TIME_STOP_DURATION,
                JServerConfig.SPTW_TIME_STOP_DURATION, JServerConfig.TWOH_TIME_STOP_DURATION, SP};
        // With no JCraft file at all, the longer durations apply, e.g. TW_TIME_STOP_DURATION at
        // 200 rather than 100, and the upgrade flag is on.
        assertEquals(List.of(200, 100, 100, 280, 100), Stream.of(d).map(IntOption::getValue).toList());
        assertTrue(UPGRADE.getValue());
        s.stop();
        // An empty world jcraft.json is enough to fall back to 100, 60, 60, 140 and 60 with the
        // upgrade flag off.
        Files.writeString(world.resolve("jcraft.json"), "{}");
        s = Server.start(world);
        assertEquals(List.of(100, 60, 60, 140, 60), Stream.of(d).map(IntOption::getValue).toList());
        assertFalse(UPGRADE.getValue());
        Files.delete(world.resolve("jcraft.json"));
        Path global = JServerConfig.GLOBAL_DEFAULT;
        Files.createDirectories(global.getParent());
        // A GLOBAL_DEFAULT file alone counts as well: its one key sets 150, while the rest keep
        // the fallback values.
        Files.writeString(global, "{\"jcraft:tw_time_stop_duration\": 150}");
        try {
            s.stop();
            s = Server.start(world);
            assertEquals(List.of(150, 60, 60, 140, 60), Stream.of(d).map(IntOption::getValue).toList());
        } finally {
            Files.delete(global);
        }
    }
}
