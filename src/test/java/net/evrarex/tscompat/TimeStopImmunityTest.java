/*
 * Follows one Additions-enabled server through overlapping time stops to see who freezes. Dio's
 * The World stop freezes Jonathan and a mob that appears later, while Dio and his stand keep
 * moving. Jotaro, a learned Star Platinum user, counters and is only held. A second stop from
 * Diego inside his window does not freeze him either. The tick count in each entity's time-stop
 * data separates held entities, at 2 or fewer, from frozen ones.
 */
package net.evrarex.tscompat;

import static net.arna.jcraft.common.util.JUtils.isAffectedByTimeStop;
import static org.junit.jupiter.api.Assertions.*;

import host.Server;
import java.nio.file.Path;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.arna.jcraft_additions.common.timestop.StarPlatinumTimestopProgressData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TimeStopImmunityTest {
    static final Item ITEM = new Item(new Item.Properties());
    @TempDir static Path dir;
    static Server s;

    static ServerPlayer player(String name, double x, String stand) {
        // Each player gets an ITEM stack in MAIN_HAND through m_21008_ so the cooldown checks can
        // tell who was affected; the stand comes from a command.
        ServerPlayer p = s.addPlayer(name, true);
        p.m_6021_(x, 64, 0.5);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ITEM));
        s.runCommand(p, "stand jcraft:" + stand);
        return p;
    }

    static int ticks(Entity e) {
        return JComponentPlatformUtils.getTimeStopData(e).get().getTicks();
    }

    @Test
    void aPlayersTimeStopFreezesOthersButNotItsUserNorACounteringPlayer() {
        System.setProperty("host.mods", "jcraft_additions");
        s = Server.start(dir);
        ServerPlayer dio = player("Dio", 0.5, "the_world"), jonathan = player("Jonathan", 4, "silver_chariot"),
                jotaro = player("Jotaro", -4, "star_platinum"), diego = player("Diego", 6, "the_world");
        StarPlatinumTimestopProgressData.get(s.server()).setLearned(jotaro.m_20148_(), true);
        PlayerInputPacket.handleMoveInput(s.server(), dio, MoveInputType.ULTIMATE);
        s.tick(11);
        // The mob appears after the stop has begun, so this also checks that newcomers inside it
        // are caught.
        Mob mob = s.spawnMob(3, 64, 3);
        s.tick();
        assertTrue(isAffectedByTimeStop(mob));
        assertTrue(isAffectedByTimeStop(jonathan));
        assertFalse(isAffectedByTimeStop(dio));
        assertFalse(isAffectedByTimeStop(JUtils.getStand(dio)));
        // Jonathan's getCooldowns reports ITEM under m_41519_, and Dio's does not.
        assertTrue(jonathan.getCooldowns().m_41519_(ITEM));
        assertFalse(dio.getCooldowns().m_41519_(ITEM));

        // a counter window makes Jotaro immune: only held, and his stand keeps moving
        assertTrue(PlayerInputPacket.handleMoveInput(s.server(), jotaro, MoveInputType.ULTIMATE).join());
        s.tick(5);
        assertTrue(ticks(jotaro) <= 2);
        assertFalse(isAffectedByTimeStop(JUtils.getStand(jotaro)));
        // a stop that begins during the window leaves him held too
        assertTrue(PlayerInputPacket.handleMoveInput(s.server(), diego, MoveInputType.ULTIMATE).join());
        s.tick(3);
        // Diego's stop leaves Jotaro and his stand at 2 or fewer ticks, and Dio still unaffected.
        assertTrue(ticks(jotaro) <= 2 && ticks(JUtils.getStand(jotaro)) <= 2 && !isAffectedByTimeStop(dio));
        // 65 ticks have now passed since Jotaro's press, so his window is over and he and his
        // stand are frozen like the others.
        s.tick(57);
        assertTrue(ticks(jotaro) > 2);
        assertTrue(isAffectedByTimeStop(JUtils.getStand(jotaro)));
    }
}
