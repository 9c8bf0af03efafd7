// Stand-in for JCraft's float server config option with its range.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;

public class FloatOption extends ConfigOption<Float> {
    public FloatOption(ResourceLocation id, ResourceLocation category, float defaultValue, float min, float max) {
        super(id, category, defaultValue, min, max);
    }

    @Override
    public void read(JsonElement json) {
        setValue(json.getAsFloat());
    }
}
