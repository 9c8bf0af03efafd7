// Stand-in for Minecraft's MobEffect: a status effect kind.
package net.minecraft.world.effect;

public class MobEffect {
    /**
     * Ignores both arguments, whereas Minecraft's MobEffect keeps them for getCategory and
     * getColor.
     */
    public MobEffect(MobEffectCategory category, int color) {
    }
}
