// Stand-in for JCraft's sound registry: plain sound events behind suppliers.
package net.arna.jcraft.api.registry;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class JSoundRegistry {
    public static final Supplier<SoundEvent> IMPACT_1 = register("impact_1");
    public static final Supplier<SoundEvent> IMPACT_2 = register("impact_2");
    public static final Supplier<SoundEvent> IMPACT_3 = register("impact_3");
    public static final Supplier<SoundEvent> IMPACT_4 = register("impact_4");
    public static final Supplier<SoundEvent> IMPACT_5 = register("impact_5");
    public static final Supplier<SoundEvent> IMPACT_6 = register("impact_6");
    public static final Supplier<SoundEvent> IMPACT_7 = register("impact_7");
    public static final Supplier<SoundEvent> IMPACT_8 = register("impact_8");
    public static final Supplier<SoundEvent> IMPACT_9 = register("impact_9");
    public static final Supplier<SoundEvent> IMPACT_10 = register("impact_10");
    public static final Supplier<SoundEvent> IMPACT_11 = register("impact_11");
    public static final Supplier<SoundEvent> IMPACT_12 = register("impact_12");
    public static final Supplier<SoundEvent> MUDA_DA = register("muda_da");
    public static final Supplier<SoundEvent> WHIFF = register("whiff");
    public static final Supplier<SoundEvent> TW_BARRAGE = register("tw_barrage");
    public static final Supplier<SoundEvent> SP_BARRAGE = register("sp_barrage");
    public static final Supplier<SoundEvent> TIME_STOP = register("time_stop");

    private static Supplier<SoundEvent> register(String name) {
        // The event is only created and never put in the game's sound registry, unlike JCraft,
        // which registers its sounds with the game.
        SoundEvent event = SoundEvent.m_262824_(new ResourceLocation("jcraft", name));
        return () -> event;
    }

    private JSoundRegistry() {
    }
}
