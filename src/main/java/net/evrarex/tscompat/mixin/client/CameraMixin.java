/*
 * Injects at the end of Camera.setup so that each time the camera is set up,
 * ClientClash.cameraPose is polled with that frame's partial tick. When it returns a pose, the
 * rotation and position that setup computed are replaced by that pose.
 */
package net.evrarex.tscompat.mixin.client;

import net.evrarex.tscompat.client.ClientClash;
import net.minecraft.client.Camera;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Camera orbit during a clash, polled per frame. */
@Mixin(Camera.class)
public abstract class CameraMixin
{
	@Shadow protected abstract void m_90581_(Vec3 position);
	@Shadow protected abstract void m_90572_(float yRot, float xRot);

	@Inject(method = "setup", at = @At("TAIL"))
	private void tscompat$orbitClash(BlockGetter level, Entity entity, boolean detached, boolean mirror,
	                                 float partialTick, CallbackInfo ci)
	{
		final ClientClash.CameraPose pose = ClientClash.cameraPose(partialTick);
		// A null pose leaves the camera as setup left it. Because the hook runs at TAIL, a
		// non-null pose overrides whatever setup produced.
		if (pose != null) {
			this.m_90572_(pose.yRot(), pose.xRot());
			this.m_90581_(pose.position());
		}
	}
}
