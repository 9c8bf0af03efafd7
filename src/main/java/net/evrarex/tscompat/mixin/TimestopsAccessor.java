/*
 * Exposes JCraft's static timestops list of DimensionData through a Mixin accessor; Mixin supplies
 * the real body, so reaching the AssertionError means the accessor was never applied.
 */
package net.evrarex.tscompat.mixin;

import java.util.List;

import net.arna.jcraft.common.tickable.Timestops;
import net.arna.jcraft.common.util.DimensionData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Acceso a la lista de time stops activos de JCraft.
 */
@Mixin(value = Timestops.class, remap = false)
public interface TimestopsAccessor {

    @Accessor("timestops")
    static List<DimensionData> tscompat$getTimestops() {
        throw new AssertionError();
    }
}
