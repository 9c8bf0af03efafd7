// Stand-in for Minecraft's Registries: the registry keys the mod and host name.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class Registries {
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.m_135788_("item");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.m_135788_("creative_mode_tab");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.m_135788_("entity_type");
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.m_135788_("dimension");

    private Registries() {
    }
}
