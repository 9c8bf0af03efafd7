/*
 * Sets TimeStopHelper.TICKING_LEVEL to this level for the whole server level tick, then restores
 * the previous value even if the tick throws. Code reached during the tick can therefore read
 * which level is ticking.
 */
package net.evrarex.tscompat.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import java.util.function.BooleanSupplier;

import net.evrarex.tscompat.TimeStopHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {

    @WrapMethod(method = "tick")
    private void tscompat$withLevel(BooleanSupplier hasTimeLeft, Operation<Void> original) {
        Level previous = TimeStopHelper.TICKING_LEVEL.get();
        // The cast through Object is needed because the mixin class is not a ServerLevel at
        // compile time.
        TimeStopHelper.TICKING_LEVEL.set((ServerLevel) (Object) this);
        try {
            original.call(hasTimeLeft);
        } finally {
            TimeStopHelper.TICKING_LEVEL.set(previous);
        }
    }
}
