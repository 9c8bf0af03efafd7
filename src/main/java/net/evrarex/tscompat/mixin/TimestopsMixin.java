/*
 * Changes the time stop tick and its range lookups. Entities that TimeStopHelper marks immune are
 * removed from the freeze predicate. The six fixed 96.0 bounds are replaced by the configured
 * horizontal and vertical ranges. Both isInTSRange overloads and getTicksIfInTSRange are cancelled
 * at their head and answered from TimeStopHelper.timerAt, so their original bodies never run.
 */
package net.evrarex.tscompat.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.function.Predicate;

import net.arna.jcraft.common.tickable.Timestops;
import net.evrarex.tscompat.TSConfig;
import net.evrarex.tscompat.TimeStopHelper;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = Timestops.class, remap = false)
public abstract class TimestopsMixin {

    @ModifyExpressionValue(method = "tick", at = @At(value = "FIELD", target = "Lnet/arna/jcraft/common/tickable/Timestops;TIMESTOP_PREDICATE:Ljava/util/function/Predicate;"))
    private static Predicate<Entity> tscompat$skipImmune(Predicate<Entity> original) {
        // The combined predicate freezes an entity only if it passes the original test and is not
        // immune.
        return original.and(e -> !TimeStopHelper.isImmune(e));
    }

    /**
     * Same ordinal split as in JCraftMixin: ordinals 0, 2, 3 and 5 are horizontal, and 1 and 4 are
     * vertical.
     */
    @ModifyConstant(method = "tick", constant = {
            @Constant(doubleValue = 96.0, ordinal = 0), @Constant(doubleValue = 96.0, ordinal = 2),
            @Constant(doubleValue = 96.0, ordinal = 3), @Constant(doubleValue = 96.0, ordinal = 5)
    })
    private static double tscompat$horizontalRange(double original) { return TSConfig.rangeHorizontal(); }

    @ModifyConstant(method = "tick", constant = {
            @Constant(doubleValue = 96.0, ordinal = 1), @Constant(doubleValue = 96.0, ordinal = 4)
    })
    private static double tscompat$verticalRange(double original) { return TSConfig.rangeVertical(); }

    /**
     * The level comes from TICKING_LEVEL, which the ServerLevel and LevelChunk wrappers fill
     * during ticks. A timer above zero counts as in range.
     */
    @Inject(method = "isInTSRange(Lnet/minecraft/core/BlockPos;)Z", at = @At("HEAD"), cancellable = true, remap = true)
    private static void tscompat$rangeBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        cir.setReturnValue(TimeStopHelper.timerAt(TimeStopHelper.TICKING_LEVEL.get(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) > 0);
    }

    @Inject(method = "isInTSRange(Lnet/minecraft/world/phys/Vec3;)Z", at = @At("HEAD"), cancellable = true, remap = true)
    private static void tscompat$rangeVec(Vec3 pos, CallbackInfoReturnable<Boolean> cir) {
        // Unlike the BlockPos overload, this one passes null as the level.
        cir.setReturnValue(TimeStopHelper.timerAt(null, pos.f_82479_, pos.f_82480_, pos.f_82481_) > 0);
    }

    @Inject(method = "getTicksIfInTSRange", at = @At("HEAD"), cancellable = true)
    private static void tscompat$ticks(BlockPos pos, CallbackInfoReturnable<Integer> cir) {
        // Returns the timer itself, the same value the BlockPos overload of isInTSRange compares
        // against zero.
        cir.setReturnValue(TimeStopHelper.timerAt(TimeStopHelper.TICKING_LEVEL.get(), pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
    }
}
