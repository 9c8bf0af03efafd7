/*
 * Describes one config entry without depending on any loader. The factories fix its kind and
 * default, and give numeric kinds a min and max, while booleans and string lists get null bounds.
 * A loader bridge reads key, comment, kind and bounds to write the file, then calls bind with a
 * supplier of the parsed value. Until then, get answers the default through the supplier set in
 * the constructor.
 */
package net.evrarex.tscompat.config;

import java.util.List;
import java.util.function.Supplier;

/**
 * Una opcion del config, independiente del loader: clave, comentario, tipo, valor por defecto y
 * rango. El valor vivo lo da el puente del loader con {@link #bind(Supplier)}.
 */
public final class ConfigOption<T> {

    public enum Kind { BOOLEAN, INT, DOUBLE, STRING_LIST }

    private final String key;
    private final String[] comment;
    private final Kind kind;
    private final T defaultValue;
    private final T min;
    private final T max;
    /**
     * Replaced only through bind; get always delegates to whatever supplier is here at the time of
     * the call.
     */
    private Supplier<T> value;

    private ConfigOption(String key, String[] comment, Kind kind, T defaultValue, T min, T max) {
        this.key = key;
        this.comment = comment;
        this.kind = kind;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
        // Captures the constructor argument, so for XP_BAR_TIMER get returns true before any
        // loader has bound it.
        this.value = () -> defaultValue;
    }

    public static ConfigOption<Boolean> bool(String key, boolean defaultValue, String... comment) {
        return new ConfigOption<>(key, comment, Kind.BOOLEAN, defaultValue, null, null);
    }

    public static ConfigOption<Integer> intRange(String key, int defaultValue, int min, int max, String... comment) {
        return new ConfigOption<>(key, comment, Kind.INT, defaultValue, min, max);
    }

    public static ConfigOption<Double> doubleRange(String key, double defaultValue, double min, double max, String... comment) {
        return new ConfigOption<>(key, comment, Kind.DOUBLE, defaultValue, min, max);
    }

    public static ConfigOption<List<? extends String>> stringList(String key, List<? extends String> defaultValue, String... comment) {
        return new ConfigOption<>(key, comment, Kind.STRING_LIST, defaultValue, null, null);
    }

    public String key() {
        return key;
    }

    public String[] comment() {
        return comment;
    }

    public Kind kind() {
        return kind;
    }

    public T defaultValue() {
        return defaultValue;
    }

    /** Minimo del rango; {@code null} para booleanos y listas. */
    public T min() {
        return min;
    }

    public T max() {
        return max;
    }

    /**
     * Replaces the previous supplier outright; a second bind wins over the first, and the bound
     * supplier alone decides how fresh later get results are.
     */
    public void bind(Supplier<T> value) {
        this.value = value;
    }

    /** El valor vivo; el valor por defecto mientras no hay nada enlazado. */
    public T get() {
        return value.get();
    }
}
