// Stand-in for Architectury's EnvExecutor: runs code only on the given side.
package dev.architectury.utils;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class EnvExecutor {
    private EnvExecutor() {
    }

    /** CLIENT runs when this JVM has a connected client; SERVER only on a dedicated server. */
    public static void runInEnv(Env type, Supplier<Runnable> runnable) {
        // Architectury checks only the physical side, not whether a client is connected.
        boolean here = type == Env.CLIENT
                ? FMLEnvironment.dist == Dist.CLIENT && host.Client.current() != null
                : FMLEnvironment.dist == Dist.DEDICATED_SERVER;
        if (here) runnable.get().run();
    }
}
