// Stand-in for JCraft's boolean server config option.
package net.arna.jcraft.api.serverconfig;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;

public class BooleanOption extends ConfigOption<Boolean> {
    public BooleanOption(ResourceLocation id, ResourceLocation category, boolean defaultValue) {
        super(id, category, defaultValue, null, null);
    }

    @Override
    public void read(JsonElement json) {
        setValue(json.getAsBoolean());
    }
}
