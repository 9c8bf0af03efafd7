// Stand-in for Minecraft's SimpleParticleType: a particle kind without options.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public record SimpleParticleType(ResourceLocation id) implements ParticleOptions {
}
