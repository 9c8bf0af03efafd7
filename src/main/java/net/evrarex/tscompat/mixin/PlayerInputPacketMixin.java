/*
 * Hooks server-side stand move input. A player in a clash gets a completed false future instead of
 * having the input handled. Every initStandMove call is bracketed by TimeStopHelper:
 * tryCounterTimestop runs before the move starts, and afterMoveInit runs after it returns with its
 * success flag.
 */
package net.evrarex.tscompat.mixin;

import java.util.concurrent.CompletableFuture;

import net.arna.jcraft.api.attack.enums.MoveInputType;
import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.network.c2s.PlayerInputPacket;
import net.evrarex.tscompat.TimeStopHelper;
import net.evrarex.tscompat.clash.ClashManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = PlayerInputPacket.class, remap = false)
public abstract class PlayerInputPacketMixin {

    @Inject(method = "handleMoveInput(Lnet/minecraft/server/MinecraftServer;Lnet/minecraft/server/level/ServerPlayer;Lnet/arna/jcraft/api/attack/enums/MoveInputType;)Ljava/util/concurrent/CompletableFuture;", at = @At("HEAD"), cancellable = true, remap = true)
    private static void tscompat$noMovesDuringClash(MinecraftServer server, ServerPlayer player, MoveInputType type, CallbackInfoReturnable<CompletableFuture<Boolean>> cir) {
        // Cancelling at the head means no move input is handled while the clash lasts.
        if (ClashManager.isClashing(player)) cir.setReturnValue(CompletableFuture.completedFuture(false));
    }

    @Inject(method = "initStandMove", at = @At("HEAD"))
    private static void tscompat$counterTimestop(StandEntity<?, ?> stand, MoveInputType type, CallbackInfoReturnable<Boolean> cir) {
        // Runs before initStandMove does any work, with the move class taken from the input type.
        TimeStopHelper.tryCounterTimestop(stand, type.getMoveClass());
    }

    /**
     * A RETURN injection fires at every return path, so afterMoveInit sees each outcome.
     * getReturnValueZ reads the boolean result.
     */
    @Inject(method = "initStandMove", at = @At("RETURN"))
    private static void tscompat$afterCounterTimestop(StandEntity<?, ?> stand, MoveInputType type, CallbackInfoReturnable<Boolean> cir) {
        TimeStopHelper.afterMoveInit(stand, cir.getReturnValueZ());
    }
}
