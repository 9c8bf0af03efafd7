// Stand-in for JCraft's integer server config option with its range.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;

public class IntOption extends ConfigOption<Integer> {
    public IntOption(ResourceLocation id, ResourceLocation category, int defaultValue, int min, int max) {
        super(id, category, defaultValue, min, max);
    }

    @Override
    public void read(JsonElement json) {
        setValue(json.getAsInt());
    }
}
