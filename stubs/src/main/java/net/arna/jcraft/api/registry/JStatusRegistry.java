// Stand-in for JCraft's status effect registry: Dazed (a stunned stand user cannot start moves).
package net.arna.jcraft.api.registry;

import java.util.function.Supplier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class JStatusRegistry {
    /**
     * This effect is never registered, unlike JCraft, which puts its effects in the game's effect
     * registry.
     */
    private static final MobEffect DAZED_EFFECT = new MobEffect(MobEffectCategory.HARMFUL, 0x7F7F7F) {
    };
    public static final Supplier<MobEffect> DAZED = () -> DAZED_EFFECT;

    private JStatusRegistry() {
    }
}
