package net.evrarex.tscompat.compat;

import dev.architectury.platform.Platform;

import java.lang.reflect.Method;
import java.util.UUID;

import net.arna.jcraft.api.stand.StandEntity;
import net.arna.jcraft.common.entity.stand.StarPlatinumEntity;
import net.evrarex.tscompat.TSCompat;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

/**
 * Puente opcional a JCraft Additions: si el jugador de star platinum ya aprendio el time
 * stop que permite su contra-time-stop.
 * <p>
 * No hay dependencia en compile: las clases se resuelven por nombre con reflexion y si no
 * estan presentes no pasa nada.
 */
public final class AdditionsCompat {

    private static final String PROGRESS_CLASS =
            "net.arna.jcraft_additions.common.timestop.StarPlatinumTimestopProgressData";

    /**
     * Set before the lookup runs, so a failed lookup is tried only once per session.
     */
    private static boolean resolved;
    private static Method getData;
    private static Method hasLearned;

    /** ¿Al jugador con esta star platinum le cae ya el contra-time-stop? */
    public static boolean canStarPlatinumTimestop(StandEntity<?, ?> stand, LivingEntity user) {
        if (!(stand instanceof StarPlatinumEntity) || !(user instanceof ServerPlayer player)) {
            return false;
        }
        // False whenever the mod is absent, the lookup failed, or a call failed earlier.
        if (!resolve()) {
            return false;
        }
        try {
            // Static call, so the target is null. It receives the player's server.
            Object data = getData.invoke(null, player.f_8924_);
            return data != null && (boolean) hasLearned.invoke(data, player.m_20148_());
        } catch (ReflectiveOperationException | ClassCastException e) {
            TSCompat.LOGGER.warn("No se pudo leer el progreso de time stop de JCraft Additions", e);
            // `resolved` stays true, so resolve() now returns false on every later call.
            getData = null; // si cambio la api, que no reintente y se quede en solo normal
            return false;
        }
    }

    private static boolean resolve() {
        if (!resolved) {
            resolved = true;
            if (Platform.isModLoaded("jcraft_additions")) {
                try {
                    Class<?> progress = Class.forName(PROGRESS_CLASS);
                    getData = progress.getMethod("get", MinecraftServer.class);
                    hasLearned = progress.getMethod("hasLearned", UUID.class);
                } catch (ReflectiveOperationException e) {
                    TSCompat.LOGGER.warn("JCraft Additions cambio su API de time stop; el contra time stop de Star Platinum queda desactivado", e);
                    getData = null;
                }
            }
        }
        // A null `getData` is the single marker that the bridge is off.
        return getData != null;
    }

    private AdditionsCompat() {}
}
