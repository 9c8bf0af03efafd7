// Stand-in for Architectury's Platform: which mods are loaded (the built-in set plus system property host.mods).
package dev.architectury.platform;

import java.util.Arrays;
import java.util.List;

public final class Platform {
    /**
     * The mod ids are fixed here, while Architectury asks the mod loader.
     */
    private static final List<String> LOADED = List.of("jcraft_tscompat", "jcraft", "architectury", "forge", "minecraft");

    private Platform() {
    }

    public static boolean isModLoaded(String id) {
        return LOADED.contains(id) || Arrays.asList(System.getProperty("host.mods", "").split(",")).contains(id);
    }
}
