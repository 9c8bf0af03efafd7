/*
 * Debug helpers for the time stop: a log method whose body does nothing, and state(), which builds
 * a one-line text summary of an entity for inspection.
 */
package net.evrarex.tscompat;

import net.arna.jcraft.api.component.entity.CommonTimeStopComponent;
import net.arna.jcraft.common.util.JUtils;
import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Utilidades de depuracion del time stop. El registro esta desactivado.
 */
public final class DebugLog {

    public static final boolean ENABLED = false;

    public static void log(String side, String message, Object... args) {
    }

    /**
     * Estado compacto de una entidad: nombre, tiempo parado local y, si carga un
     * stand, tipo + tiempo parado del stand.
     */
    public static String state(Entity entity) {
        if (entity == null) return "null";
        // A missing time-stop component yields -1, so "no data" stays distinct from zero frozen
        // ticks.
        int ticks = JComponentPlatformUtils.getTimeStopData(entity)
                .map(CommonTimeStopComponent::getTicks).orElse(-1);
        String standInfo = "";
        // The stand part is added only for living entities that currently have a stand; otherwise
        // standInfo stays empty.
        if (entity instanceof LivingEntity living && JUtils.getStand(living) != null) {
            Entity stand = JUtils.getStand(living);
            int standTicks = JComponentPlatformUtils.getTimeStopData(stand)
                    .map(CommonTimeStopComponent::getTicks).orElse(-1);
            standInfo = " stand=" + stand.m_6095_().m_204041_().m_205785_().m_135782_()
                    + " standTicks=" + standTicks;
        }
        // Coordinates print with two decimals, for example pos=(12.50, 64.00, -3.25).
        return entity.m_7755_().getString()
                + " frozenTicks=" + ticks + standInfo
                + String.format(" pos=(%.2f, %.2f, %.2f)", entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
    }

    private DebugLog() {
    }
}
