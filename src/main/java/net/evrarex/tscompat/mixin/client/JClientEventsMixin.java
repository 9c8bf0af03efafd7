/*
 * Changes JClientEvents.tickClient in two ways. The timestop predicate read there is narrowed so
 * entities that ClientImmunity reports as immune fail it. Six 96.0 literals in the method are
 * replaced by the ClientSettings ranges. The literals are split by occurrence index into
 * horizontal (0, 2, 3, 5) and vertical (1, 4) groups, so the mapping depends on the order in which
 * the constants appear in tickClient.
 */
package net.evrarex.tscompat.mixin.client;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import java.util.function.Predicate;

import net.arna.jcraft.client.events.JClientEvents;
import net.evrarex.tscompat.client.ClientImmunity;
import net.evrarex.tscompat.client.ClientSettings;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Skips client-immune entities in the client timestop tick and replaces the fixed 96-block
 * checks with the server-synced horizontal and vertical ranges.
 */
@Mixin(value = JClientEvents.class, remap = false)
public abstract class JClientEventsMixin
{
	@ModifyExpressionValue(
		method = "tickClient",
		at = @At(value = "FIELD",
		         target = "Lnet/arna/jcraft/common/tickable/Timestops;TIMESTOP_PREDICATE:Ljava/util/function/Predicate;"))
	private static Predicate<Entity> tscompat$skipImmune(Predicate<Entity> original)
	{
		// The original predicate is tested first, and the immunity check runs only when it passes,
		// because and short-circuits.
		return original.and(entity -> !ClientImmunity.isImmune(entity));
	}

	@ModifyConstant(
		method = "tickClient",
		constant = {
			@Constant(doubleValue = 96.0, ordinal = 0),
			@Constant(doubleValue = 96.0, ordinal = 2),
			@Constant(doubleValue = 96.0, ordinal = 3),
			@Constant(doubleValue = 96.0, ordinal = 5)
		})
	private static double tscompat$horizontalRange(double original)
	{
		// The original 96.0 is discarded, and the current ClientSettings value is read every time
		// the constant is loaded, so a settings sync takes effect on the next tick.
		return ClientSettings.rangeHorizontal();
	}

	@ModifyConstant(
		method = "tickClient",
		constant = {
			@Constant(doubleValue = 96.0, ordinal = 1),
			@Constant(doubleValue = 96.0, ordinal = 4)
		})
	private static double tscompat$verticalRange(double original)
	{
		return ClientSettings.rangeVertical();
	}
}
