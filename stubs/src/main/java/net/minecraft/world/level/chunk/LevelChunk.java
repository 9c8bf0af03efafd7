// Stand-in for Minecraft's LevelChunk: asked whether a block position ticks.
package net.minecraft.world.level.chunk;

import net.arna.jcraft.common.tickable.Timestops;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    final Level f_62776_;

    public LevelChunk(Level level) { this.f_62776_ = level; }

    /** Blocks inside a time stop do not tick (JCraft's rule). */
    public boolean isTicking(BlockPos pos) { return !Timestops.isInTSRange(pos); }
}
