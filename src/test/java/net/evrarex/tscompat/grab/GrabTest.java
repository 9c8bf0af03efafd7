/*
 * Exercises grabbing frozen entities during the player's own time stop, through client
 * right-clicks and raw server requests. Each test gets a fresh server, a connected client and a
 * player holding The World. down leaves, stops the server and writes back the common config
 * captured in load. stopTime fires the ultimate, then ticks the server 12 times and the client
 * once; cfg rewrites the config and ticks both so the change applies before the next click.
 */
package net.evrarex.tscompat.grab;

import static org.junit.jupiter.api.Assertions.*;

import dev.architectury.networking.NetworkChannel;
import dev.architectury.networking.NetworkManager;
import dev.architectury.utils.Env;
import host.Client;
import host.Loader;
import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.evrarex.tscompat.network.GrabRequestPacket;
import net.evrarex.tscompat.network.GrabStatePacket;
import net.evrarex.tscompat.network.HeldPositionPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class GrabTest {
    static final String CFG = "jcraft_tscompat-common.toml";
    static final Path FILE = Path.of("config", CFG);
    /**
     * Original config text; cfg always edits from it, so each call replaces the previous call's
     * edits instead of adding to them.
     */
    static String toml;
    // players keep their components by UUID (from the name) across servers, so each test has new names
    static int n;
    Server s;
    Client c;
    ServerPlayer p;

    @BeforeAll
    static void load() throws Exception {
        Loader.load();
        toml = Files.readString(FILE);
    }

    @BeforeEach
    void up(@TempDir Path dir) {
        s = Server.start(dir);
        // Pre-increment gives Dio1, Dio2, ... so no name repeats across tests.
        p = s.addPlayer("Dio" + ++n, true);
        c = Client.connect(s, p);
        s.runCommand(p, "stand jcraft:the_world");
    }

    @AfterEach
    void down() throws Exception {
        c.leave();
        s.stop();
        Files.writeString(FILE, toml);
        Loader.reloadConfig(CFG);
    }

    void stopTime(ServerPlayer who) {
        PlayerInputPacket.handleMoveInput(s.server(), who, MoveInputType.ULTIMATE);
        s.tick(12);
        c.tick();
    }

    void cfg(String... pairs) throws Exception {
        String t = toml;
        // Arguments are from/to pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) t = t.replace(pairs[i], pairs[i + 1]);
        Files.writeString(FILE, t);
        Loader.reloadConfig(CFG);
        s.tick();
        c.tick();
    }

    static boolean got(ServerPlayer who, Object msg) {
        // Matches by packet equality against everything recorded as sent to the player.
        return who.f_8906_.sent.contains(msg);
    }

    @Test
    void frozenMobIsGrabbedCarriedByTheLookAndDropped() {
        Mob mob = s.spawnMob(0.5, 64, 3.5);
        Entity stand = StandType.STAR_PLATINUM.summon(mob);
        // Offset from mob to its stand, which must be unchanged after the carry.
        Vec3 gap = stand.m_20182_().m_82546_(mob.m_20182_());
        stopTime(p);
        assertTrue(c.rightClick().isCanceled());
        assertTrue(got(p, new GrabStatePacket(true)));
        c.turn(-90, 0);
        c.tick();
        s.tick();
        // held at its grab distance (eye to box centre, about 3.07) along the new look (+x)
        assertEquals(3.57, mob.m_20185_(), 0.01);
        assertEquals(0.5, mob.m_20189_(), 0.01);
        assertEquals(0, gap.m_82554_(stand.m_20182_().m_82546_(mob.m_20182_())), 1e-9, "its stand comes along");
        assertTrue(got(p, new HeldPositionPacket(mob.m_19879_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_())));
        assertTrue(c.rightClick().isCanceled());
        assertTrue(got(p, new GrabStatePacket(false)));
        c.turn(0, 0);
        c.tick();
        s.tick();
        // Once released, turning back leaves the mob where it was dropped.
        assertEquals(3.57, mob.m_20185_(), 0.01);
    }

    @Test
    void nothingIsGrabbedThroughWallsBeyondReachOrWhenConfigForbids() throws Exception {
        s.spawnMob(0.5, 64, 3.5);
        s.spawnMob(0.5, 64, -8);
        ServerPlayer other = s.addPlayer("Jotaro" + n, false);
        other.m_6021_(3.5, 64, 0.5);
        s.spawnProjectile(-2.5, 65.3, 0.5, Vec3.f_82478_);
        s.setBlock(new BlockPos(0, 65, 2), true);
        stopTime(p);
        // The block at (0, 65, 2) stands between the player and the mob at z 3.5.
        assertFalse(c.rightClick().isCanceled(), "wall");
        c.turn(180, 0);
        // Facing the mob at z -8, out of reach.
        assertFalse(c.rightClick().isCanceled(), "reach");
        cfg("players = true", "players = false", "projectiles = true", "projectiles = false");
        c.turn(-90, 0);
        c.rightClick();
        assertFalse(got(p, new GrabStatePacket(true)), "player");
        c.turn(90, 0);
        // The projectile at x -2.5 is refused with projectiles off; the next cfg drops these edits
        // but turns grab off entirely.
        assertFalse(c.rightClick().isCanceled(), "projectile");
        s.setBlock(new BlockPos(0, 65, 2), false);
        cfg("[grab]\n\tenabled = true", "[grab]\n\tenabled = false");
        c.turn(0, 0);
        assertFalse(c.rightClick().isCanceled(), "disabled");
    }

    @Test
    void serverGrabsOnlyInOwnStopFreeInReachAndInSight() {
        ServerPlayer other = s.addPlayer("Jotaro" + n, true);
        s.runCommand(other, "stand jcraft:the_world");
        Mob mob = s.spawnMob(0.5, 64, 3.5), far = s.spawnMob(0.5, 64, -8), walled = s.spawnMob(3.5, 64, 0.5);
        s.setBlock(new BlockPos(2, 65, 0), true);
        stopTime(other);
        // A stop owned by another player gives this player no grab.
        assertFalse(c.rightClick().isCanceled());
        stopTime(p);
        assertTrue(c.rightClick().isCanceled());
        // the server itself refuses what is held, beyond reach + 2, or behind a block
        request(other, mob);
        request(other, far);
        request(other, walled);
        assertFalse(got(other, new GrabStatePacket(true)));
        // leaving frees what the player held, with no tick in between
        s.removePlayer(p);
        request(other, mob);
        assertTrue(got(other, new GrabStatePacket(true)));
    }

    /**
     * Builds the C2S packet through the channel and handles it as the server for who, with no
     * client involved.
     */
    void request(ServerPlayer who, Entity target) {
        ((NetworkChannel.MessagePacket) TSNetwork.CHANNEL.toPacket(NetworkManager.Side.C2S,
                new GrabRequestPacket(target.m_19879_()))).handle(Env.SERVER, who);
    }

    @Test
    void heldProjectileLeavesAlongTheLook() {
        Projectile arrow = s.spawnProjectile(0.5, 65.3, 3.5, new Vec3(0, 0, 0.01));
        stopTime(p);
        assertTrue(c.rightClick().isCanceled());
        c.turn(-90, 0);
        c.tick();
        s.tick();
        c.rightClick();
        // Released after turning to +x, the arrow leaves with x velocity 1.5 and keeps z at 0.5
        // over 100 ticks.
        assertEquals(1.5, arrow.m_20184_().f_82479_, 1e-6);
        s.tick(100);
        assertTrue(arrow.m_20185_() > 5 && Math.abs(arrow.m_20189_() - 0.5) < 0.01, arrow.toString());
    }

    @Test
    void holdEndsWhenTheTargetDiesOrTimeResumes() {
        Mob first = s.spawnMob(0.5, 64, 3.5);
        Mob second = s.spawnMob(0.5, 64, -2.5);
        stopTime(p);
        c.rightClick();
        // Health 0 on the held mob ends the hold on the next server tick.
        first.m_21153_(0);
        s.tick();
        assertTrue(got(p, new GrabStatePacket(false)));
        c.turn(180, 0);
        c.tick();
        assertTrue(c.rightClick().isCanceled());
        // Cleared so the GrabStatePacket(false) found after 100 ticks can only come from the stop
        // running out.
        p.f_8906_.sent.clear();
        s.tick(100);
        assertTrue(got(p, new GrabStatePacket(false)));
        c.turn(0, 0);
        c.tick();
        s.tick();
        // The hold is gone, so turning back does not drag the second mob from z -2.5.
        assertTrue(second.m_20189_() < -2);
    }
}
