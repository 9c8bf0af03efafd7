// Stand-in for Minecraft's Mth: the maths helpers the mod uses.
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); }

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    /**
     * Exact here, whereas Minecraft's Mth sin and cos read a lookup table and give slightly
     * different values.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); }

    public static float m_14089_(float v) { return (float) Math.cos(v); }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    /** Ceiling of a float, as an int. */
    public static int m_14167_(float v) { return (int) Math.ceil(v); }
}
