// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("entity.generic.drink"));

    private SoundEvents() {
    }
}
