/*
 * Holds the ServerSettingsPacket last passed to set and answers the client's range and grab
 * questions from it. While no packet is held, it falls back to the TSConfig option defaults. set
 * replaces the single static field and clear empties it, so every getter reads whichever packet is
 * current when it is called.
 */
package net.evrarex.tscompat.client;

import net.evrarex.tscompat.TSConfig;
import net.evrarex.tscompat.network.ServerSettingsPacket;

import org.jetbrains.annotations.Nullable;

/**
 * Los ajustes del servidor que el cliente recibio por ultima vez. Sin paquete, los valores por
 * defecto del config comun.
 */
public final class ClientSettings {

    /**
     * Null both before the first set and after clear; each getter checks it again on every call.
     */
    @Nullable
    private static ServerSettingsPacket settings;

    public static void set(ServerSettingsPacket packet) {
        settings = packet;
    }

    public static void clear() {
        settings = null;
    }

    public static double rangeHorizontal() {
        // Falls back to defaultValue rather than the option's live get, so without a packet any
        // locally loaded TSConfig values are ignored here.
        return settings != null ? settings.rangeHorizontal() : TSConfig.RANGE_HORIZONTAL.defaultValue();
    }

    public static double rangeVertical() {
        return settings != null ? settings.rangeVertical() : TSConfig.RANGE_VERTICAL.defaultValue();
    }

    public static boolean grabEnabled() {
        return settings != null ? settings.grabEnabled() : TSConfig.GRAB_ENABLED.defaultValue();
    }

    public static double grabReach() {
        return settings != null ? settings.grabReach() : TSConfig.GRAB_REACH.defaultValue();
    }

    public static boolean grabProjectiles() {
        return settings != null ? settings.grabProjectiles() : TSConfig.GRAB_PROJECTILES.defaultValue();
    }

    private ClientSettings() {
    }
}
