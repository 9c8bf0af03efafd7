// Stand-in for JCraft's time-stop screen shader: its state is kept and ticked, nothing is drawn.
package net.arna.jcraft.client.rendering.handler;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

public class ZaWarudoShaderHandler {
    public static final ZaWarudoShaderHandler INSTANCE = new ZaWarudoShaderHandler();

    public boolean shouldRender;
    public boolean renderingEffect;
    public LivingEntity shaderSourceEntity;
    public long effectLength;
    public int ticks;

    /** Asks for the effect: the next tick starts rendering it for {@code length} ticks. */
    public void activate(LivingEntity source, long length) {
        shouldRender = true;
        shaderSourceEntity = source;
        effectLength = length;
    }

    public void deactivate() {
        shouldRender = false;
        renderingEffect = false;
        ticks = 0;
    }

    public void tick(Minecraft client) {
        if (!shouldRender) return;
        if (!renderingEffect) {
            renderingEffect = true;
            ticks = 0;
        }
        if (++ticks >= effectLength) deactivate();
    }
}
