// Stand-in for JCraft's server config option: registers itself by id when constructed and holds its value.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public abstract class ConfigOption<T> {
    private static final Map<ResourceLocation, ConfigOption<?>> OPTIONS = new LinkedHashMap<>();
    private final T defaultValue;
    private final T min;
    private final T max;
    private T value;

    protected ConfigOption(ResourceLocation id, ResourceLocation category, T defaultValue, T min, T max) {
        this.defaultValue = this.value = defaultValue;
        this.min = min;
        this.max = max;
        OPTIONS.put(id, this);
    }

    public static ConfigOption<?> getOption(ResourceLocation id) {
        return OPTIONS.get(id);
    }

    public static Collection<ConfigOption<?>> getOptions() {
        return OPTIONS.values();
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public T getMin() {
        return min;
    }

    public T getMax() {
        return max;
    }

    public void resetToDefault() {
        value = defaultValue;
    }

    public abstract void read(JsonElement json);
}
