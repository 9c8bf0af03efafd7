// Stand-in for JCraft's boolean server config option.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;

public class BooleanOption extends ConfigOption {
    private final boolean defaultValue;
    private boolean value;

    public BooleanOption(ResourceLocation id, ResourceLocation category, boolean defaultValue) {
        super(id, category);
        this.defaultValue = this.value = defaultValue;
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean getDefaultValue() {
        return defaultValue;
    }

    @Override
    public void resetToDefault() {
        value = defaultValue;
    }

    @Override
    public void read(JsonElement json) {
        value = json.getAsBoolean();
    }
}
