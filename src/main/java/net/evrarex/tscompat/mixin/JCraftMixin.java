/*
 * Adjusts how a time stop begins and ends. The stopper is reported to TimeStopHelper at the start,
 * practice handling may shorten the duration, and cooldowns fetched for immune players go to a
 * throwaway object. When the stop ends, the shader is kept for players still in a time stop. Every
 * fixed 96.0 range literal in beginTimestop and stopTimestop is replaced by the configured
 * horizontal or vertical range.
 */
package net.evrarex.tscompat.mixin;

import com.llamalad7.mixinextras.injector.v2.WrapWithCondition;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;

import net.arna.jcraft.JCraft;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.network.s2c.ShaderActivationPacket;
import net.arna.jcraft.common.util.JUtils;
import net.evrarex.tscompat.TSConfig;
import net.evrarex.tscompat.TimeStopHelper;
import net.evrarex.tscompat.practice.PracticeHandler;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = JCraft.class, remap = false)
public abstract class JCraftMixin {

    @Inject(method = "beginTimestop", at = @At("HEAD"))
    private static void tscompat$freeTimestopper(LivingEntity timestopper, Vec3 position, ServerLevel world, int duration, CallbackInfo ci) {
        TimeStopHelper.onTimestopBegin(timestopper);
    }

    /**
     * The returned value replaces the duration argument for the rest of beginTimestop. Only when
     * practice handling lowers it, for example from 200 to 100, is the stopper's stand timer set
     * to the same lower value. An equal or higher result, or a stopper without a stand, leaves the
     * stand untouched.
     */
    @ModifyVariable(method = "beginTimestop", at = @At("HEAD"), argsOnly = true)
    private static int tscompat$practice(int duration, @Local(argsOnly = true) LivingEntity timestopper) {
        int real = PracticeHandler.onTimestop(timestopper, duration);
        StandEntity<?, ?> stand = real < duration ? JUtils.getStand(timestopper) : null;
        if (stand != null) stand.setTsTime(real);
        return real;
    }

    /**
     * For immune players, getCooldowns yields a fresh ItemCooldowns that is not the player's own,
     * so cooldowns beginTimestop adds there never reach the player.
     */
    @WrapOperation(method = "beginTimestop", at = @At(value = "INVOKE", target = "Lnet/minecraft/server/level/ServerPlayer;getCooldowns()Lnet/minecraft/world/item/ItemCooldowns;", remap = true))
    private static ItemCooldowns tscompat$skipImmuneCooldowns(ServerPlayer player, Operation<ItemCooldowns> original) {
        return TimeStopHelper.isImmune(player) ? new ItemCooldowns() : original.call(player);
    }

    /**
     * A player still inside another entity's time stop, or running their own, keeps the shader
     * when this one ends.
     */
    @WrapWithCondition(method = "stopTimestop", at = @At(value = "INVOKE", target = "Lnet/arna/jcraft/common/network/s2c/ShaderDeactivationPacket;send(Lnet/minecraft/server/level/ServerPlayer;Lnet/arna/jcraft/common/network/s2c/ShaderActivationPacket$Type;)V", remap = true))
    private static boolean tscompat$keepShaderIfStillStopped(ServerPlayer player, ShaderActivationPacket.Type type, @Local(argsOnly = true) Entity timestopper) {
        // Returning false skips sending the deactivation packet. It is sent only when the player
        // is outside any other stopper's time stop and has no active time stop of their own.
        return !TimeStopHelper.isInsideOtherTimestop(player, timestopper) && !TimeStopHelper.hasOwnActiveTimestop(player);
    }

    /**
     * The ordinals pick which of the 96.0 literals in stopTimestop change. Ordinals 0, 2, 3 and 5
     * take the horizontal range, and 1 and 4 take the vertical range. If the literal order in the
     * target method changes, these sets must change with it, or a vertical value lands on a
     * horizontal bound.
     */
    @ModifyConstant(method = "stopTimestop", constant = {
            @Constant(doubleValue = 96.0, ordinal = 0), @Constant(doubleValue = 96.0, ordinal = 2),
            @Constant(doubleValue = 96.0, ordinal = 3), @Constant(doubleValue = 96.0, ordinal = 5)
    })
    private static double tscompat$stopHorizontalRange(double original) { return TSConfig.rangeHorizontal(); }

    @ModifyConstant(method = "stopTimestop", constant = {
            @Constant(doubleValue = 96.0, ordinal = 1), @Constant(doubleValue = 96.0, ordinal = 4)
    })
    private static double tscompat$stopVerticalRange(double original) { return TSConfig.rangeVertical(); }

    /**
     * Uses the same ordinal split as stopTimestop, so beginning and ending a time stop use the
     * same configured ranges.
     */
    @ModifyConstant(method = "beginTimestop", constant = {
            @Constant(doubleValue = 96.0, ordinal = 0), @Constant(doubleValue = 96.0, ordinal = 2),
            @Constant(doubleValue = 96.0, ordinal = 3), @Constant(doubleValue = 96.0, ordinal = 5)
    })
    private static double tscompat$horizontalRange(double original) { return TSConfig.rangeHorizontal(); }

    @ModifyConstant(method = "beginTimestop", constant = {
            @Constant(doubleValue = 96.0, ordinal = 1), @Constant(doubleValue = 96.0, ordinal = 4)
    })
    private static double tscompat$verticalRange(double original) { return TSConfig.rangeVertical(); }
}
