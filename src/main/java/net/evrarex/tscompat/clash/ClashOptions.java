/*
 * Declares the barrage clash server options under one category and exposes them through getters
 * that clamp each stored value into that option's own min and max. Calling init() loads the class
 * so the static options get created, and resetToDefaults puts every option back to its default.
 */
package net.evrarex.tscompat.clash;

import net.arna.jcraft.api.serverconfig.BooleanOption;
import net.arna.jcraft.api.serverconfig.FloatOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.evrarex.tscompat.TSCompat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Server options for the barrage clash.
 */
public final class ClashOptions {
    private static final ResourceLocation CATEGORY = TSCompat.id("barrage_clash");

    public static final BooleanOption ENABLED = new BooleanOption(TSCompat.id("clash_enabled"),
        CATEGORY, true);
    public static final IntOption MAX_TICKS = new IntOption(TSCompat.id("clash_max_ticks"),
        CATEGORY, 200, 40, 600);
    public static final FloatOption MASH_POWER = new FloatOption(TSCompat.id("clash_mash_power"),
        CATEGORY, 3.0F, 0.5F, 20.0F);
    public static final FloatOption COMBO_POWER = new FloatOption(TSCompat.id("clash_combo_power"),
        CATEGORY, 12.0F, 0.0F, 50.0F);
    public static final FloatOption LOSER_DAMAGE = new FloatOption(TSCompat.id("clash_loser_damage"),
        CATEGORY, 8.0F, 0.0F, 40.0F);
    public static final FloatOption MOB_MASH_PER_SECOND =
        new FloatOption(TSCompat.id("clash_mob_mash_per_second"), CATEGORY, 7.0F, 0.0F, 20.0F);

    /**
     * Calling it runs the static initializers above, which create the options.
     */
    public static void init() {
    }

    /**
     * The four float options are reset in one loop; the boolean and int options are reset by name.
     */
    public static void resetToDefaults() {
        ENABLED.setValue(ENABLED.getDefaultValue());
        MAX_TICKS.setValue(MAX_TICKS.getDefaultValue());
        for (FloatOption option : new FloatOption[]{MASH_POWER, COMBO_POWER,
                LOSER_DAMAGE, MOB_MASH_PER_SECOND}) {
            option.setValue(option.getDefaultValue());
        }
    }

    public static boolean enabled() {
        return ENABLED.getValue();
    }

    /**
     * Clamped, so an out-of-range stored value still gives a bounded result; with bounds 40 and
     * 600, a stored 700 reads as 600.
     */
    public static int maxTicks() {
        return Mth.m_14045_(MAX_TICKS.getValue(), MAX_TICKS.getMin(), MAX_TICKS.getMax());
    }

    /**
     * Returns the clamped float widened to a double.
     */
    public static double mashPower() {
        return value(MASH_POWER);
    }

    public static double comboPower() {
        return value(COMBO_POWER);
    }

    public static float loserDamage() {
        return value(LOSER_DAMAGE);
    }

    public static double mobMashPerSecond() {
        return value(MOB_MASH_PER_SECOND);
    }

    /**
     * Shared clamp used by all four float getters.
     */
    private static float value(FloatOption option) {
        return Mth.m_14036_(option.getValue(), option.getMin(), option.getMax());
    }

    private ClashOptions() {
    }
}
