/*
 * Shrinks the configured time-stop box to 20 horizontal and 10 vertical, then starts The World's
 * stop. It checks the Timestops range queries, block ticking and mob freezing against that box
 * rather than JCraft's 96. The file's text is saved after the server starts and written back once
 * all tests are done.
 */
package net.evrarex.tscompat;

import static net.arna.jcraft.common.tickable.Timestops.*;
import static net.arna.jcraft.common.util.JUtils.isAffectedByTimeStop;
import static org.junit.jupiter.api.Assertions.*;

import host.Loader;
import host.Server;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.arna.jcraft.common.util.JUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class TimeStopRangeTest {
    static final Path CFG = Path.of("config", "jcraft_tscompat-common.toml");
    @TempDir static Path dir;
    static String original;

    static void config(String toml) throws Exception {
        Files.writeString(CFG, toml);
        Loader.reloadConfig(CFG.getFileName().toString());
    }

    @AfterAll
    static void restore() throws Exception { if (original != null) config(original); }

    @Test
    void timeStopCoversTheConfiguredBoxNotJCraftsNinetySix() throws Exception {
        Server s = Server.start(dir);
        // Read after Server.start; restore writes it back only if this line was reached.
        original = Files.readString(CFG);
        config(original.replaceAll("horizontal = \\d+", "horizontal = 20").replaceAll("vertical = \\d+", "vertical = 10"));
        ServerPlayer p = s.addPlayer("Dio", true);
        s.runCommand(p, "stand jcraft:the_world");
        Mob early = s.spawnMob(25.5, 64, 0.5);
        // One ticking block sits inside the box at x 15 and one outside at x 25.
        BlockPos in = new BlockPos(15, 64, 0), out = new BlockPos(25, 64, 0);
        s.placeTickingBlock(in);
        s.placeTickingBlock(out);
        PlayerInputPacket.handleMoveInput(s.server(), p, MoveInputType.ULTIMATE);
        s.tick(11);
        int timer = getTimestop(p).getTimer();
        assertTrue(timer > 0);
        assertTrue(isInTSRange(new Vec3(15.5, 69, 0.5)));
        // getTicksIfInTSRange yields the stop's timer inside the box and 0 outside.
        assertEquals(timer, getTicksIfInTSRange(new BlockPos(15, 69, 0)));
        assertFalse(isInTSRange(new Vec3(25.5, 64, 0.5)));
        assertEquals(0, getTicksIfInTSRange(new BlockPos(25, 64, 0)));
        // vertical 10 is below the option's minimum, so the file's value is read as 16
        assertTrue(isInTSRange(new Vec3(0.5, 76, 0.5)));
        assertFalse(isInTSRange(new Vec3(0.5, 81, 0.5)));
        assertEquals(0, getTicksIfInTSRange(new BlockPos(0, 81, 0)));

        // An offset of 18 horizontally is inside the 20 box in all four directions, while 25
        // horizontally, 17 up and 18 down are outside.
        double[][] spots = {{18, 0, 0}, {-18, 0, 0}, {0, 0, 18}, {0, 0, -18}, {25, 0, 0}, {0, 17, 0}, {0, -18, 0}};
        List<Mob> mobs = Arrays.stream(spots).map(d -> s.spawnMob(0.5 + d[0], 64 + d[1], 0.5 + d[2])).toList();
        var ticks = s.overworld().blockTicks;
        // The outside block's count is expected to grow by one on the next tick, and the inside
        // one's not at all.
        List<Integer> before = List.of(ticks.get(in), ticks.get(out) + 1);
        s.tick();
        assertEquals(before, List.of(ticks.get(in), ticks.get(out)), "blocks tick only outside the box");
        assertEquals(List.of(true, true, true, true, false, false, false), mobs.stream().map(JUtils::isAffectedByTimeStop).toList());
        // early was spawned at x 25.5, outside the box, before the stop began.
        assertFalse(isAffectedByTimeStop(early));
    }
}
