// Stand-in for FML's ModLoadingContext: keeps the configs the mod registers for the loader.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // The type argument is dropped, unlike FML, whose ModConfig keeps its type.
        configs.add(new ModConfig(spec, fileName));
    }

    /** Host view: the configs registered so far, in order. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
