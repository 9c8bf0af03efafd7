// Stand-in for Minecraft's ParticleTypes: the vanilla particles the mod sends.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(new ResourceLocation("explosion_emitter"));
    public static final SimpleParticleType f_123797_ = new SimpleParticleType(new ResourceLocation("crit"));

    private ParticleTypes() {
    }
}
