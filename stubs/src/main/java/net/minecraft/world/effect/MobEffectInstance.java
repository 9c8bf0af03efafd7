// Stand-in for Minecraft's MobEffectInstance: an effect with duration, amplifier and display flags.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient, visible, showIcon;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        // The duration is stored as given, so -1, which Minecraft treats as infinite, counts down
        // and ends here like any other value.
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }

    /** One tick less; false once it has run out. */
    public boolean countDown() { return --duration > 0; }

    /**
     * Minecraft's text is different: it names the effect's description id, then its level and
     * duration.
     */
    @Override
    public String toString() { return "MobEffectInstance{amplifier=" + amplifier + ", duration=" + duration + "}"; }
}
