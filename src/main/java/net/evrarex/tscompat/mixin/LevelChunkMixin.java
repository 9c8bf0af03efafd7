/*
 * Wraps the chunk's isTicking check so TimeStopHelper.TICKING_LEVEL holds this chunk's level
 * during the call. The previous value is restored afterwards.
 */
package net.evrarex.tscompat.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.evrarex.tscompat.TimeStopHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(LevelChunk.class)
public abstract class LevelChunkMixin {

    @Shadow
    @Final
    Level f_62776_;

    @WrapMethod(method = "isTicking")
    private boolean tscompat$withLevel(BlockPos pos, Operation<Boolean> original) {
        // With no active time stops, the call passes straight through without touching the shared
        // level.
        if (TimestopsAccessor.tscompat$getTimestops().isEmpty()) {
            return original.call(pos);
        }
        var previous = TimeStopHelper.TICKING_LEVEL.get();
        TimeStopHelper.TICKING_LEVEL.set(f_62776_);
        try {
            return original.call(pos);
        } finally {
            TimeStopHelper.TICKING_LEVEL.set(previous);
        }
    }
}
