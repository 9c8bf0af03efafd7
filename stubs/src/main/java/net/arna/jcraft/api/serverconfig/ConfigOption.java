// Stand-in for JCraft's server config option: registers itself by id when constructed.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class ConfigOption {
    private static final Map<ResourceLocation, ConfigOption> OPTIONS = new LinkedHashMap<>();

    protected ConfigOption(ResourceLocation id, ResourceLocation category) {
        OPTIONS.put(id, this);
    }

    public static ConfigOption getOption(ResourceLocation id) {
        return OPTIONS.get(id);
    }

    public static Collection<ConfigOption> getOptions() {
        return OPTIONS.values();
    }

    public abstract void resetToDefault();

    public abstract void read(JsonElement json);
}
