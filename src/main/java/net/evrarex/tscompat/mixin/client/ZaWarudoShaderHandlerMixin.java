package net.evrarex.tscompat.mixin.client;

import net.arna.jcraft.client.rendering.handler.ZaWarudoShaderHandler;
import net.arna.jcraft.client.util.JClientUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Restarts the timestop shader on a new activation and keeps it going while the camera
 * entity is still inside a timestop.
 */
@Mixin(value = ZaWarudoShaderHandler.class, remap = false)
public abstract class ZaWarudoShaderHandlerMixin
{
	/**
	 * lastLength -1 marks idle, so the first activation after idle is not treated as a restart.
	 */
	@Unique private LivingEntity tscompat$lastSource;
	@Unique private long tscompat$lastLength = -1;

	@Inject(method = "tick(Lnet/minecraft/client/Minecraft;)V", at = @At("HEAD"), remap = true)
	private void tscompat$multipleTimestops(Minecraft client, CallbackInfo ci)
	{
		final ZaWarudoShaderHandler self = (ZaWarudoShaderHandler) (Object) this;

		// Reset while not rendering, so the next activation starts from the idle state.
		if (!self.shouldRender) {
			this.tscompat$lastSource = null;
			this.tscompat$lastLength = -1;
			return;
		}

		//A changed source or length while already rendering restarts the effect;
		//the first activation after idle is left alone.
		final boolean newActivation = self.shaderSourceEntity != this.tscompat$lastSource ||
			self.effectLength != this.tscompat$lastLength;
		// Clearing renderingEffect restarts the effect. It also makes aboutToEnd false below, so a
		// restarted effect is not extended in the same tick.
		if (self.renderingEffect && newActivation && this.tscompat$lastLength >= 0) {
			self.renderingEffect = false;
		}

		//Extend the effect by one tick at a time while the camera entity is still in a timestop.
		final boolean aboutToEnd = self.renderingEffect && self.ticks + 1 >= self.effectLength;
		// Example: ticks 99 and effectLength 100 make aboutToEnd true, and effectLength becomes
		// 101. This repeats each tick while the camera entity stays in range.
		if (aboutToEnd && JClientUtils.isInTSRange(client.m_91288_())) {
			self.effectLength = self.ticks + 2;
		}

		// Stored after the extension, so the next tick does not see the extended length as a new
		// activation and restart.
		this.tscompat$lastSource = self.shaderSourceEntity;
		this.tscompat$lastLength = self.effectLength;
	}
}
