// Stand-in for Architectury's CreativeTabRegistry: records which entries each creative tab gets.
package dev.architectury.registry;

import dev.architectury.registry.registries.RegistrySupplier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;

public final class CreativeTabRegistry {
    /** Entries appended to each tab, in order. */
    public static final Map<ResourceKey<CreativeModeTab>, List<RegistrySupplier<?>>> CONTENTS = new HashMap<>();

    private CreativeTabRegistry() {
    }

    public static void append(ResourceKey<CreativeModeTab> tab, RegistrySupplier<?>... items) {
        // The entries are only recorded here, while Architectury adds them to the tab's contents.
        CONTENTS.computeIfAbsent(tab, k -> new ArrayList<>()).addAll(List.of(items));
    }
}
