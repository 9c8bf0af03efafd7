// Stand-in for JCraft's server config: its options and the load from the world's or the global JSON file.
package net.arna.jcraft.common.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import net.arna.jcraft.api.serverconfig.ConfigOption;
import net.arna.jcraft.api.serverconfig.IntOption;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

public final class JServerConfig {
    private static final ResourceLocation TIME_STOP = new ResourceLocation("jcraft", "time_stop");
    public static final IntOption TW_TIME_STOP_DURATION = duration("tw", 100);
    public static final IntOption STW_TIME_STOP_DURATION = duration("stw", 60);
    public static final IntOption SPTW_TIME_STOP_DURATION = duration("sptw", 60);
    public static final IntOption TWOH_TIME_STOP_DURATION = duration("twoh", 140);

    public static Path GLOBAL_DEFAULT = Path.of("config", "jcraft", "default_server_config.json");

    private static IntOption duration(String stand, int ticks) {
        return new IntOption(new ResourceLocation("jcraft", stand + "_time_stop_duration"), TIME_STOP, ticks, 1, 1200);
    }

    /** Loads the class, which registers the options. */
    public static void init() {
    }

    /**
     * With the world's jcraft.json, or else the global default file: every option back to its default, then the
     * file's values (a flat JSON object of option id to value). Without either, the values stay as they are.
     */
    public static void load(MinecraftServer server) {
        Path world = server.m_129843_(LevelResource.f_78182_).resolve("jcraft.json");
        Path file = Files.exists(world) ? world : Files.exists(GLOBAL_DEFAULT) ? GLOBAL_DEFAULT : null;
        if (file == null) return;
        ConfigOption.getOptions().forEach(ConfigOption::resetToDefault);
        try (Reader reader = Files.newBufferedReader(file)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                ConfigOption option = ConfigOption.getOption(new ResourceLocation(entry.getKey()));
                if (option != null) option.read(entry.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JServerConfig() {
    }
}
