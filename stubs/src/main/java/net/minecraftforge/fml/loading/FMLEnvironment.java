// Stand-in for FML's FMLEnvironment: the physical side and whether this is a production run, set by the loader.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist;
    public static boolean production;

    private FMLEnvironment() {}
}
