/*
 * Exercises the jobs this mod adds around JCraft time stops. These are a frozen user countering
 * with a ready stop of their own, the slowdown near the end of a stop that sits inside a longer
 * one, a dazed mob escaping with its own stop, and the shader staying on while another stop still
 * covers the player. Each test starts its own server. The common config is loaded once, edited
 * line by line through set, then written back and reloaded after every test so no change leaks.
 */
package net.evrarex.tscompat;

import static net.arna.jcraft.api.attack.enums.MoveInputType.*;
import static net.arna.jcraft.api.stand.StandType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import host.Client;
import host.Loader;
import host.Server;
import net.arna.jcraft.api.attack.enums.MoveClass;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.registry.JStatusRegistry;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.client.rendering.handler.ZaWarudoShaderHandler;
import net.arna.jcraft.common.attack.moves.shared.TimeStopMove;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.network.s2c.ShaderDeactivationPacket;
import net.arna.jcraft.common.tickable.Timestops;
import net.arna.jcraft.common.util.CooldownType;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.arna.jcraft_additions.common.timestop.StarPlatinumTimestopProgressData;
import net.evrarex.tscompat.network.CounterWindowPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class TimeStopJobsTest {
    static final String CFG = "jcraft_tscompat-common.toml";
    static final Path FILE = Path.of("config", CFG);
    static String orig;
    static int n;
    Server s;

    @BeforeAll
    static void load() throws Exception {
        Loader.load();
        orig = Files.readString(FILE);
    }

    @BeforeEach
    void start(@TempDir Path dir) {
        s = Server.start(dir);
    }

    @AfterEach
    void stop() throws Exception {
        if (Client.current() != null) Client.current().leave();
        s.stop();
        Files.writeString(FILE, orig);
        Loader.reloadConfig(CFG);
    }

    void set(String key, Object v) throws Exception {
        // On every line that starts with the key, replaces whatever follows "=" with v, then
        // reloads. For example, set("slowdownTicks", 0) leaves "slowdownTicks = 0". The key enters
        // the regex unescaped, so it must be a plain option name.
        Files.writeString(FILE, Files.readString(FILE).replaceAll("(?m)^(\\s*" + key + " =).*", "$1 " + v));
        Loader.reloadConfig(CFG);
    }

    ServerPlayer user(String name, double x, StandType type) {
        // names give UUIDs, which key JCraft's components: one per test
        ServerPlayer p = s.addPlayer(name + ++n, false);
        p.m_6021_(x, 64, 0.5);
        type.summon(p);
        return p;
    }

    boolean press(ServerPlayer p, MoveInputType t) {
        return PlayerInputPacket.handleMoveInput(s.server(), p, t).join();
    }

    static boolean frozen(Entity e) {
        return JUtils.isAffectedByTimeStop(e);
    }

    /** A stops time; B, frozen in it, counters. */
    ServerPlayer[] counter() {
        // A at x 0.5 and B at x 2.5, so B is inside A's stop when checked 11 ticks later.
        ServerPlayer a = user("A", 0.5, THE_WORLD), b = user("B", 2.5, THE_WORLD);
        press(a, ULTIMATE);
        s.tick(11);
        assertTrue(frozen(b));
        assertTrue(press(b, ULTIMATE));
        return new ServerPlayer[] {a, b};
    }

    @Test
    void frozenUserCountersWithOwnTimeStopAtOnce() {
        ServerPlayer[] ab = counter();
        StandEntity<?, ?> stand = JUtils.getStand(ab[1]);
        // The counter starts B's stop at once: the stop exists while its stand has no move
        // running.
        assertNotNull(Timestops.getTimestop(ab[1]));
        assertNull(stand.getCurrentMove());
        s.tick();
        assertFalse(frozen(ab[1]) || frozen(stand));
        // The CounterWindowPacket with 0 closes the window and goes to both the countering player
        // and the stopper.
        CounterWindowPacket close = new CounterWindowPacket(ab[1].m_19879_(), 0);
        assertTrue(ab[1].f_8906_.sent.contains(close) && ab[0].f_8906_.sent.contains(close));
    }

    @Test
    void counterNeedsReadyTimeStopAndGivesDazeBack() {
        ServerPlayer d = user("D", 0.5, THE_WORLD);
        var dazed = JStatusRegistry.DAZED.get();
        d.m_7292_(new MobEffectInstance(dazed, 40));
        JUtils.getStand(d).blocking = true;
        // While the stand blocks, the press fails and the dazed check stays true. With blocking
        // off, the same press is accepted, clears the daze and starts D's stop.
        assertFalse(press(d, ULTIMATE));
        assertTrue(d.m_21023_(dazed));
        JUtils.getStand(d).blocking = false;
        assertTrue(press(d, ULTIMATE));
        assertFalse(d.m_21023_(dazed));
        assertNotNull(Timestops.getTimestop(d));
        // frozen: C's time stop on cooldown; S has Star Platinum, learned, but no Additions
        ServerPlayer c = user("C", 2.5, THE_WORLD), sp = user("S", 4.5, STAR_PLATINUM);
        // C's ultimate cools down for 100 ticks. S is learned, but this class never sets
        // host.mods, so neither may counter and both stay frozen.
        JComponentPlatformUtils.getCooldowns(c).setCooldown(CooldownType.STAND_ULTIMATE, 100);
        StarPlatinumTimestopProgressData.get(s.server()).setLearned(sp.m_20148_(), true);
        s.tick();
        for (ServerPlayer p : List.of(c, sp)) {
            assertFalse(press(p, ULTIMATE));
            assertTrue(frozen(p));
        }
    }

    @Test
    void ownStopEndingInsideLongerOneSlowsDown() {
        ServerPlayer[] ab = counter();
        ServerPlayer a = ab[0];
        AttributeInstance speed = a.m_21051_(Attributes.f_22279_);
        double base = speed.m_22135_();
        // For 70 ticks speed is unchanged. The loop then checks at 79 and 89 ticks that speed
        // equals base times the remaining timer over 20; a timer of 10 gives half of base.
        s.tick(70);
        assertEquals(base, speed.m_22135_());
        for (int i = 0; i < 2; i++) {
            s.tick(i + 9);
            assertEquals(base * Timestops.getTimestop(a).getTimer() / 20, speed.m_22135_(), 1e-9);
        }
        s.tick(10);
        // B's own stop still runs, so A's ending leaves B's shader on
        assertNull(Timestops.getTimestop(a));
        assertNotNull(Timestops.getTimestop(ab[1]));
        assertTrue(ab[1].f_8906_.sent.stream().noneMatch(ShaderDeactivationPacket.class::isInstance));
        s.tick(10);
        assertEquals(base, speed.m_22135_());
    }

    @Test
    void slowdownOnlyUnderCoverGoesAtZeroWindowAndOnStop() throws Exception {
        // F's stop runs alone at x 300.5, under no other stop, so 85 ticks in, F's speed still
        // equals A's base.
        ServerPlayer far = user("F", 300.5, THE_WORLD);
        press(far, ULTIMATE);
        AttributeInstance speed = counter()[0].m_21051_(Attributes.f_22279_);
        double base = speed.m_22135_();
        s.tick(85);
        assertEquals(base, far.m_21051_(Attributes.f_22279_).m_22135_());
        set("slowdownTicks", 0);
        // With slowdownTicks at 0, the slowdown is dropped on the next tick. Setting 20 brings it
        // back, and stopping the server restores base.
        s.tick();
        assertEquals(base, speed.m_22135_());
        set("slowdownTicks", 20);
        s.tick();
        assertTrue(speed.m_22135_() < base);
        s.stop();
        assertEquals(base, speed.m_22135_());
    }

    @Test
    void dazedMobEscapesWithItsTimeStop() throws Exception {
        set("mobEscapeChance", 1.0);
        // With mobEscapeChance at 1.0, the mob's stand drops its block within 10 ticks of P's
        // barrage and starts a TimeStopMove. Ten ticks later that stop exists and freezes P.
        ServerPlayer p = user("P", 0.5, THE_WORLD);
        Mob m = s.spawnMob(0.5, 64, 2.5);
        StandEntity<?, ?> ms = THE_WORLD.summon(m);
        ms.blocking = true;
        press(p, BARRAGE);
        s.tick(10);
        assertFalse(ms.blocking);
        assertInstanceOf(TimeStopMove.class, ms.getCurrentMove());
        s.tick(10);
        assertNotNull(Timestops.getTimestop(m));
        assertTrue(frozen(p));
    }

    @Test
    void escapeSkipsPlayersAndZeroChanceAndKeepsBlocking() throws Exception {
        set("mobEscapeChance", 0.0);
        ServerPlayer p = user("P", 0.5, THE_WORLD), q = user("Q", 1.5, THE_WORLD);
        p.m_6021_(0.5, 64, -1.5);
        Mob m = s.spawnMob(-0.5, 64, 0.5), c = s.spawnMob(0.5, 64, 0.5);
        StandEntity<?, ?> ms = THE_WORLD.summon(m), cs = THE_WORLD.summon(c), qs = JUtils.getStand(q);
        // c's ultimate is on a 600-tick cooldown and q is a player, so both stay blocking with no
        // move even after the chance is raised.
        JComponentPlatformUtils.getCooldowns(c).setCooldown(CooldownType.STAND_ULTIMATE, 600);
        cs.blocking = qs.blocking = true;
        press(p, BARRAGE);
        s.tick(10);
        // At chance 0.0 the dazed mob makes no move. Raised to 1.0, it escapes within two more
        // ticks, so the check runs again on later ticks of the daze.
        assertTrue(m.m_21023_(JStatusRegistry.DAZED.get()));
        assertNull(ms.getCurrentMove());
        set("mobEscapeChance", 1.0);
        s.tick(2);
        assertNotNull(ms.getCurrentMove());
        assertTrue(cs.blocking && qs.blocking && qs.getCurrentMove() == null && cs.getCurrentMove() == null);
    }

    @Test
    void shaderStaysAndExtendsWhileInsideAnotherStop() {
        Mob m = s.spawnMob(0.5, 64, 0.5);
        // The mob's stop starts directly through initMove; 12 steps later C's client is rendering
        // the shader.
        THE_WORLD.summon(m).initMove(MoveClass.ULTIMATE);
        ServerPlayer b = user("B", 100.5, THE_WORLD), c = user("C", 50.5, THE_WORLD), d = user("D", 180.5, THE_WORLD);
        Client cl = Client.connect(s, c);
        ZaWarudoShaderHandler h = ZaWarudoShaderHandler.INSTANCE;
        step(cl, 12);
        assertTrue(h.renderingEffect);
        press(b, ULTIMATE);
        step(cl, 10);
        // Once B's stop begins, the client takes B as the shader source and its count restarts at
        // 1.
        assertSame(b, h.shaderSourceEntity);
        assertEquals(1, h.ticks);
        step(cl, 130);
        assertTrue(h.renderingEffect);
        // 130 steps on, the effect still renders with its length one ahead of ticks. D was sent a
        // ShaderDeactivationPacket, while C was not.
        assertEquals(h.ticks + 1, h.effectLength);
        assertTrue(d.f_8906_.sent.stream().anyMatch(ShaderDeactivationPacket.class::isInstance));
        assertTrue(c.f_8906_.sent.stream().noneMatch(ShaderDeactivationPacket.class::isInstance));
        step(cl, 80);
        assertFalse(h.shouldRender);
    }

    void step(Client cl, int n) {
        for (int i = 0; i < n; i++) {
            s.tick();
            cl.tick();
        }
    }
}
