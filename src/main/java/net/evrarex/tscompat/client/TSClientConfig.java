/*
 * Declares the two client-only boolean options and the schema that writes them into a hud section
 * of jcraft_tscompat-client.toml. The static getters read each option's live value through get,
 * which stays at the declared default of true until a loader binds a supplier.
 */
package net.evrarex.tscompat.client;

import net.evrarex.tscompat.config.ConfigOption;
import net.evrarex.tscompat.config.ConfigSchema;

/**
 * Configuracion de cliente: solo afecta a lo que ve este jugador.
 */
public final class TSClientConfig {

    public static final ConfigOption<Boolean> XP_BAR_TIMER = ConfigOption.bool(
            "xpBarTimer", true,
            "Muestra el tiempo que le queda a tu time stop en el lugar de la barra de experiencia.");
    public static final ConfigOption<Boolean> CLASH_CAMERA = ConfigOption.bool(
            "clashCamera", true,
            "Durante un choque de barrages la camara pasa a tercera persona y gira alrededor de los dos.");

    /**
     * ConfigTest expects this file to exist once Loader.load has run.
     */
    public static final ConfigSchema SCHEMA = new ConfigSchema("jcraft_tscompat-client.toml")
            .section("hud", ConfigSchema.comment("Interfaz y camara."),
                    XP_BAR_TIMER, CLASH_CAMERA);

    public static boolean xpBarTimer() {
        return XP_BAR_TIMER.get();
    }

    public static boolean clashCamera() {
        return CLASH_CAMERA.get();
    }

    private TSClientConfig() {
    }
}
