// Stand-in for JCraft's float server config option (with an optional range).
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;

public class FloatOption extends ConfigOption {
    private final float defaultValue;
    private final float min;
    private final float max;
    private float value;

    public FloatOption(ResourceLocation id, ResourceLocation category, float defaultValue, float min, float max) {
        super(id, category);
        this.defaultValue = this.value = defaultValue;
        this.min = min;
        this.max = max;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    @Override
    public void resetToDefault() {
        value = defaultValue;
    }

    @Override
    public void read(JsonElement json) {
        value = json.getAsFloat();
    }
}
