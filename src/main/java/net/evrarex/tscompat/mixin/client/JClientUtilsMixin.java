/*
 * Cancels both isInTSRange overloads and getTicksIfInTSRange at their start and answers all three
 * from one shared helper, tscompat$timer. The helper walks JClientUtils.activeTimestops in list
 * order. It returns the timer of the first entry that is live, belongs to the client's current
 * dimension and has a TimeStopHelper.inBox box, sized by the ClientSettings ranges, that contains
 * the point. The boolean overloads report whether that timer is above zero.
 */
package net.evrarex.tscompat.mixin.client;

import net.arna.jcraft.client.util.JClientUtils;
import net.arna.jcraft.common.util.DimensionData;
import net.evrarex.tscompat.TimeStopHelper;
import net.evrarex.tscompat.client.ClientSettings;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Timestop range checks against boxes sized by the server-synced ranges, using the
 * client-side list of active timestops in the current dimension.
 */
@Mixin(value = JClientUtils.class, remap = false)
public abstract class JClientUtilsMixin
{
	@Inject(method = "isInTSRange(Lnet/minecraft/world/phys/Vec3;)Z",
	        at = @At("HEAD"), cancellable = true, remap = true)
	private static void tscompat$rangeVec(Vec3 pos, CallbackInfoReturnable<Boolean> cir)
	{
		cir.setReturnValue(tscompat$timer(pos.f_82479_, pos.f_82480_, pos.f_82481_) > 0);
	}

	@Inject(method = "isInTSRange(Lnet/minecraft/core/BlockPos;)Z",
	        at = @At("HEAD"), cancellable = true, remap = true)
	private static void tscompat$rangeBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir)
	{
		// The block's integer coordinates are passed unchanged, widened to double, with no offset
		// to the block centre.
		cir.setReturnValue(tscompat$timer(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) > 0);
	}

	@Inject(method = "getTicksIfInTSRange", at = @At("HEAD"), cancellable = true)
	private static void tscompat$ticks(BlockPos pos, CallbackInfoReturnable<Integer> cir)
	{
		cir.setReturnValue(tscompat$timer(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
	}

	/** Remaining ticks of the first active timestop whose box contains the point, or 0. */
	@Unique
	private static int tscompat$timer(double x, double y, double z)
	{
		final Minecraft mc = Minecraft.m_91087_();
		// With no level loaded or no active timestops, the result is 0, which the boolean hooks
		// turn into false.
		if (mc.f_91073_ == null || JClientUtils.activeTimestops.isEmpty()) {
			return 0;
		}

		// The ranges are read once per call, so every entry is tested against the same box size.
		final double horizontal = ClientSettings.rangeHorizontal();
		final double vertical = ClientSettings.rangeVertical();
		for (DimensionData timestop : JClientUtils.activeTimestops)
		{
			// Entries with a null position, a timer of 0 or less, or another dimension key are
			// skipped. When boxes overlap, the earliest entry in the list wins, not the one with
			// the longest timer.
			if (timestop != null && timestop.getPos() != null && timestop.getTimer() > 0 &&
				mc.f_91073_.m_46472_().equals(timestop.getWorldKey()) &&
				TimeStopHelper.inBox(timestop.getPos(), x, y, z, horizontal, vertical)) {
				return timestop.getTimer();
			}
		}
		return 0;
	}
}
