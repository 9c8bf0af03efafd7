/*
 * Checks, with JCraft Additions reported as loaded through the host.mods property, that a Star
 * Platinum user who has learned the time stop can answer another player's stop with a held counter
 * window. A user who has not learned it cannot. The server and B's client are ticked together, and
 * packets are read from each player's f_8906_.sent list.
 */
package net.evrarex.tscompat;

import static net.arna.jcraft.api.attack.enums.MoveInputType.ULTIMATE;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import host.Client;
import host.Server;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandType;
import net.arna.jcraft.client.events.JClientEvents;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft_additions.common.timestop.StarPlatinumTimestopProgressData;
import net.evrarex.tscompat.network.CounterWindowPacket;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Own JVM: AdditionsCompat looks the mod up once.
class AdditionsCompatTest {
    @Test
    void learnedStarPlatinumGetsHeldCounterWindow(@TempDir Path dir) {
        System.setProperty("host.mods", "jcraft_additions");
        Server s = Server.start(dir);
        ServerPlayer a = s.addPlayer("A", false), b = s.addPlayer("B", false), c = s.addPlayer("C", false);
        StandType.THE_WORLD.summon(a);
        StandType.STAR_PLATINUM.summon(b);
        StandType.STAR_PLATINUM.summon(c);
        // Only B is marked learned; C has the same stand, which makes C the control case.
        StarPlatinumTimestopProgressData.get(s.server()).setLearned(b.m_20148_(), true);
        Client cl = Client.connect(s, b);
        try {
            press(s, a, ULTIMATE);
            step(s, cl, 11);
            assertTrue(JClientEvents.isStopped(cl.player()));
            // C's ultimate is refused while frozen. B's is accepted and announced to B as a
            // CounterWindowPacket carrying 100.
            assertFalse(press(s, c, ULTIMATE));
            assertTrue(press(s, b, ULTIMATE));
            assertTrue(b.f_8906_.sent.contains(new CounterWindowPacket(b.m_19879_(), 100)));
            CounterWindowPacket close = new CounterWindowPacket(b.m_19879_(), 0);
            // 59 ticks after the press, B is still held on the server, yet its client does not
            // show it stopped, and A has not received the closing packet.
            step(s, cl, 59);
            assertTrue(JUtils.isAffectedByTimeStop(b));
            assertFalse(JClientEvents.isStopped(cl.player()) || a.f_8906_.sent.contains(close));
            // On the 60th tick the packet with 0 reaches both A and B, and B's client shows it
            // stopped again.
            step(s, cl, 1);
            assertTrue(a.f_8906_.sent.contains(close) && b.f_8906_.sent.contains(close));
            assertTrue(JClientEvents.isStopped(cl.player()));
            // C never received a window packet carrying its own id.
            assertTrue(c.f_8906_.sent.stream().noneMatch(o -> o instanceof CounterWindowPacket w && w.userId() == c.m_19879_()));
        } finally {
            System.clearProperty("host.mods");
            cl.leave();
            s.stop();
        }
    }

    /**
     * join waits for the input to be handled and returns whether the move was accepted.
     */
    static boolean press(Server s, ServerPlayer p, MoveInputType t) {
        return PlayerInputPacket.handleMoveInput(s.server(), p, t).join();
    }

    /**
     * Ticks the server before the client on each step; BarrageClashTest's run uses the opposite
     * order.
     */
    static void step(Server s, Client cl, int n) {
        for (int i = 0; i < n; i++) {
            s.tick();
            cl.tick();
        }
    }
}
