// Stand-in for Architectury's DeferredRegister: a mod's entries for one registry, created when register() runs.
package dev.architectury.registry.registries;

import dev.architectury.platform.forge.EventBuses;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class DeferredRegister<T> {
    private static final Map<ResourceKey<?>, Map<ResourceLocation, Object>> REGISTRIES = new HashMap<>();
    private final String modId;
    private final ResourceKey<Registry<T>> registry;
    private final List<RegistrySupplier<? extends T>> entries = new ArrayList<>();

    private DeferredRegister(String modId, ResourceKey<Registry<T>> registry) {
        this.modId = modId;
        this.registry = registry;
    }

    public static <T> DeferredRegister<T> create(String modId, ResourceKey<Registry<T>> registry) {
        return new DeferredRegister<>(modId, registry);
    }

    public <R extends T> RegistrySupplier<R> register(String name, Supplier<? extends R> supplier) {
        RegistrySupplier<R> entry = new RegistrySupplier<>(new ResourceLocation(modId, name), supplier);
        entries.add(entry);
        return entry;
    }

    /** Creates every entry into the registry; the mod's event bus must be known to EventBuses. */
    public void register() {
        if (EventBuses.getModEventBus(modId).isEmpty())
            throw new IllegalStateException("Can't get event bus for mod '" + modId + "' because it was not registered!");
        Map<ResourceLocation, Object> objects = REGISTRIES.computeIfAbsent(registry, k -> new HashMap<>());
        // Each entry is created at once, in the order registered, into a map kept per registry
        // key, while Architectury creates them when the platform's registry event fires.
        for (RegistrySupplier<? extends T> entry : entries) objects.put(entry.getId(), entry.create());
    }

    /** Host lookup: the object registered under id in that registry, or null. */
    public static <T> T lookup(ResourceKey<Registry<T>> registry, ResourceLocation id) {
        Map<ResourceLocation, Object> objects = REGISTRIES.getOrDefault(registry, Map.of());
        @SuppressWarnings("unchecked") T value = (T) objects.get(id);
        return value;
    }
}
