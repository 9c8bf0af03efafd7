/*
 * Checks on the client that a CounterWindowPacket exempts an entity from the time-stop freeze for
 * a given number of ticks. stopTime runs once: it gives Dio The World, triggers the ultimate and
 * ticks the server 11 times, so Jotaro's client sees the stop. Each test then sends windows to
 * Jotaro through window and samples isStopped once per client tick with stoppedOverTicks.
 */
package net.evrarex.tscompat.client;

import static net.arna.jcraft.client.events.JClientEvents.isStopped;
import static org.junit.jupiter.api.Assertions.*;

import host.Client;
import host.Server;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.evrarex.tscompat.network.CounterWindowPacket;
import net.evrarex.tscompat.network.TSNetwork;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class ClientImmunityTest {
    @TempDir static Path dir;
    static Server s;
    static Client c;

    @BeforeAll
    static void stopTime() {
        s = Server.start(dir);
        ServerPlayer dio = s.addPlayer("Dio", true);
        c = Client.connect(s, s.addPlayer("Jotaro", false));
        s.runCommand(dio, "stand jcraft:the_world");
        PlayerInputPacket.handleMoveInput(s.server(), dio, MoveInputType.ULTIMATE);
        s.tick(11);
    }

    static void window(Entity e, int ticks) {
        TSNetwork.sendTo(c.serverPlayer(), new CounterWindowPacket(e.m_19879_(), ticks));
    }

    /**
     * Element i is the state after i + 1 client ticks.
     */
    static List<Boolean> stoppedOverTicks(Entity e, int n) {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            c.tick();
            shown.add(isStopped(e));
        }
        return shown;
    }

    @Test
    void counterWindowKeepsAnEntityUnstoppedForExactlyItsTicks() {
        Entity mob = s.spawnMob(3, 64, 3);
        s.tick();
        assertEquals(List.of(true), stoppedOverTicks(mob, 1));
        window(mob, 3);
        // A 3-tick window gives exactly three unstopped samples, then stopped again.
        assertEquals(List.of(false, false, false, true, true), stoppedOverTicks(mob, 5));
    }

    @Test
    void windowCoversTheUsersStandAndClosesAtZero() {
        ServerPlayer jonathan = s.addPlayer("Jonathan", false);
        Entity stand = StandType.STAR_PLATINUM.summon(jonathan);
        Entity arrow = s.spawnProjectile(2, 65, 2, new Vec3(1, 0, 0));
        s.tick();
        window(jonathan, 50);
        window(arrow, 50);
        // A window on the player also frees its stand, while the arrow stays stopped despite its
        // own window.
        assertEquals(List.of(false), stoppedOverTicks(stand, 1));
        assertTrue(isStopped(arrow));
        // A zero window closes at once: the stand and the player are stopped again.
        window(jonathan, 0);
        assertEquals(List.of(true), stoppedOverTicks(stand, 1));
        assertTrue(isStopped(jonathan));
    }
}
