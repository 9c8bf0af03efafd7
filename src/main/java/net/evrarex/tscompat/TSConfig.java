/*
 * Declares the server-side options with their defaults, ranges and descriptions, groups them into
 * four sections of one TOML schema, and exposes typed static getters that the handlers call
 * whenever they need a value. Option keys are local to a section, so the three options named
 * "enabled" are told apart only by the section they are placed in. Some getters convert types:
 * integer ranges become doubles, and the practice percentage becomes a fraction.
 */
package net.evrarex.tscompat;

import java.util.List;

import net.evrarex.tscompat.config.ConfigOption;
import net.evrarex.tscompat.config.ConfigSchema;

/**
 * Configuracion server-side, wrapper delgado sobre {@link ConfigSchema}: ahi
 * viven opciones, valores por defecto y el TOML. Las categorias se agregan
 * como secciones en {@link #SCHEMA}.
 */
public final class TSConfig {

    /* --------------------------------------------------------------- range */

    public static final ConfigOption<Integer> RANGE_HORIZONTAL = ConfigOption.intRange(
            "horizontal", 96, 16, 256, "Rango horizontal (X/Z).");
    public static final ConfigOption<Integer> RANGE_VERTICAL = ConfigOption.intRange(
            "vertical", 96, 16, 256, "Rango vertical (Y).");

    /* ------------------------------------------------------------- counter */

    public static final ConfigOption<Boolean> COUNTER_ENABLED = ConfigOption.bool("enabled", true);
    public static final ConfigOption<Integer> COUNTER_EXTRA_TICKS = ConfigOption.intRange(
            "extraTicks", 10, 0, 100,
            "Ticks extra de libertad sobre el windup del movimiento, por si el time stop tarda en arrancar.");
    /**
     * Read by SlowdownHandler each tick: with the default 20, a user with 10 ticks left gets 10/20
     * = 0.5 speed through a MULTIPLY_TOTAL modifier of -0.5. A value of 0 skips the slowdown loop,
     * so only existing modifiers are removed.
     */
    public static final ConfigOption<Integer> SLOWDOWN_TICKS = ConfigOption.intRange(
            "slowdownTicks", 20, 0, 100,
            "Si tu time stop se acaba mientras el de otro sigue, te vas frenando durante estos ticks",
            "antes de quedar congelado (20 ticks = 1 segundo). 0 lo desactiva.");
    /**
     * This also gates the mob escape: when false, MobEscapeHandler ignores Dazed effects entirely.
     */
    public static final ConfigOption<Boolean> DAZED_ESCAPE = ConfigOption.bool(
            "dazedEscape", true,
            "Permite activar el time stop estando aturdido (Dazed), p. ej. mientras te hacen un barrage.",
            "Es instantaneo y quita el aturdido.");
    /**
     * An escape is queued when the mob's random double in [0, 1) is below this value, so 0.0 never
     * triggers one and 1.0 always does, provided the mob has a stand.
     */
    public static final ConfigOption<Double> MOB_ESCAPE_CHANCE = ConfigOption.doubleRange(
            "mobEscapeChance", 0.15, 0.0, 1.0,
            "Probabilidad (0 a 1) de que un mob con time stop disponible lo use cada vez que un golpe lo aturde.");

    /* ---------------------------------------------------------------- grab */

    public static final ConfigOption<Boolean> GRAB_ENABLED = ConfigOption.bool("enabled", true);
    /**
     * This is separate from GRAB_ENABLED, so grabbing can stay on while players and their stands
     * are excluded.
     */
    public static final ConfigOption<Boolean> GRAB_PLAYERS = ConfigOption.bool(
            "players", true, "Permitir agarrar jugadores congelados y sus stands.");
    public static final ConfigOption<Double> GRAB_REACH = ConfigOption.doubleRange(
            "reach", 6.0, 2.0, 16.0, "Distancia maxima para agarrar, en bloques.");
    public static final ConfigOption<Boolean> GRAB_PROJECTILES = ConfigOption.bool(
            "projectiles", true, "Permitir agarrar proyectiles congelados (flechas, cuchillos, tridentes...).");
    public static final ConfigOption<Boolean> REDIRECT_PROJECTILES = ConfigOption.bool(
            "redirectProjectiles", true,
            "Al soltar un proyectil con click, sale disparado hacia donde apuntas cuando el tiempo vuelve a correr.");

    /* ------------------------------------------------------ stand practice */

    public static final ConfigOption<Boolean> PRACTICE_ENABLED = ConfigOption.bool("enabled", true);
    /**
     * practiceStart divides this by 100, so the default 50 gives a first stop at 0.5 of the normal
     * duration.
     */
    public static final ConfigOption<Integer> PRACTICE_START_PERCENT = ConfigOption.intRange(
            "startPercent", 50, 5, 100,
            "Duracion del primer time stop, en porcentaje de la duracion normal.");
    public static final ConfigOption<Integer> PRACTICE_USES_TO_MASTER = ConfigOption.intRange(
            "usesToMaster", 20, 1, 1000,
            "Usos necesarios para llegar a la duracion normal.");
    public static final ConfigOption<Boolean> THE_WORLD_NEEDS_JOESTAR_BLOOD = ConfigOption.bool(
            "theWorldNeedsJoestarBlood", true,
            "Como DIO en el anime: el time stop de The World no crece hasta que el jugador bebe Sangre Joestar.");
    /**
     * growsWithPractice matches entries by exact string equality, so they must use the full
     * namespaced id, such as jcraft:the_world.
     */
    public static final ConfigOption<List<? extends String>> PRACTICE_STANDS = ConfigOption.stringList(
            "stands", List.of("jcraft:the_world"),
            "Stands cuyo time stop crece con la practica. Los demas duran siempre lo que diga /jconfig.",
            "The World: con Sangre Joestar pasa de la mitad (5 s) a la duracion entera (10 s).");

    /* ----------------------------------------------------------- structure */

    public static final ConfigSchema SCHEMA = new ConfigSchema("jcraft_tscompat-common.toml")
            .section("range", ConfigSchema.comment(
                    "Rango del time stop sobre entidades, en bloques desde el punto donde se paro el tiempo.",
                    "JCraft usa 96 en ambos. Por encima de la distancia de simulacion no tiene efecto."),
                    RANGE_HORIZONTAL, RANGE_VERTICAL)
            .section("counter", ConfigSchema.comment(
                    "Contra time stop: parar el tiempo estando congelado por el time stop de otro."),
                    COUNTER_ENABLED, COUNTER_EXTRA_TICKS, SLOWDOWN_TICKS, DAZED_ESCAPE, MOB_ESCAPE_CHANCE)
            .section("grab", ConfigSchema.comment(
                    "Agarrar entidades congeladas con click derecho y la mano vacia durante tu propio time stop."),
                    GRAB_ENABLED, GRAB_PLAYERS, GRAB_REACH, GRAB_PROJECTILES, REDIRECT_PROJECTILES)
            .section("practice", ConfigSchema.comment(
                    "El time stop crece con la practica, como DIO: empieza mas corto y llega a su duracion normal con el uso.",
                    "Cuenta por jugador y por stand. Los mobs siempre usan la duracion completa.",
                    "Star Platinum y Star Platinum: The World quedan fuera si esta JCraft Additions, que ya les hace esto."),
                    PRACTICE_ENABLED, PRACTICE_START_PERCENT, PRACTICE_USES_TO_MASTER,
                    THE_WORLD_NEEDS_JOESTAR_BLOOD, PRACTICE_STANDS);

    /* ---------------------------------------------------------- accesores */

    public static double rangeHorizontal() {
        // The Integer option is unboxed and widened to double, so the default 96 is returned as
        // 96.0.
        return RANGE_HORIZONTAL.get();
    }

    public static double rangeVertical() {
        // This is widened the same way as the horizontal range, and the two stay independent, so
        // the range can be a flat box, for example 128 across and 32 high.
        return RANGE_VERTICAL.get();
    }

    public static boolean counterEnabled() {
        return COUNTER_ENABLED.get();
    }

    public static int counterExtraTicks() {
        return COUNTER_EXTRA_TICKS.get();
    }

    public static int slowdownTicks() {
        return SLOWDOWN_TICKS.get();
    }

    public static boolean dazedEscape() {
        return DAZED_ESCAPE.get();
    }

    public static double mobEscapeChance() {
        // It is compared against Random.nextDouble, so the declared bounds 0.0 to 1.0 cover the
        // full range from never to always.
        return MOB_ESCAPE_CHANCE.get();
    }

    public static boolean grabEnabled() {
        return GRAB_ENABLED.get();
    }

    public static boolean grabPlayers() {
        return GRAB_PLAYERS.get();
    }

    public static double grabReach() {
        return GRAB_REACH.get();
    }

    public static boolean grabProjectiles() {
        return GRAB_PROJECTILES.get();
    }

    public static boolean redirectProjectiles() {
        return REDIRECT_PROJECTILES.get();
    }

    public static boolean practiceEnabled() {
        // Sin el schema cargado no se aplica la practica.
        return SCHEMA.isLoaded() && PRACTICE_ENABLED.get();
    }

    /** Fraccion inicial de la duracion normal, entre 0.05 y 1. */
    public static double practiceStart() {
        // Dividing by 100.0 keeps the result fractional; integer division would turn 50 into 0,
        // and the option's range 5 to 100 maps to 0.05 to 1.0.
        return PRACTICE_START_PERCENT.get() / 100.0;
    }

    public static boolean growsWithPractice(String stand) {
        // The list is read fresh on each call, and an id missing from it falls back to the normal
        // duration of that stand.
        return PRACTICE_STANDS.get().contains(stand);
    }

    public static boolean theWorldNeedsJoestarBlood() {
        return THE_WORLD_NEEDS_JOESTAR_BLOOD.get();
    }

    public static int practiceUsesToMaster() {
        return PRACTICE_USES_TO_MASTER.get();
    }

    private TSConfig() {
    }
}
