// Stand-in for JCraft's integer server config option (with an optional range).
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;

public class IntOption extends ConfigOption {
    private final int defaultValue;
    private final int min;
    private final int max;
    private int value;

    public IntOption(ResourceLocation id, ResourceLocation category, int defaultValue, int min, int max) {
        super(id, category);
        this.defaultValue = this.value = defaultValue;
        this.min = min;
        this.max = max;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getDefaultValue() {
        return defaultValue;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    @Override
    public void resetToDefault() {
        value = defaultValue;
    }

    @Override
    public void read(JsonElement json) {
        value = json.getAsInt();
    }
}
