/*
 * Collects one config file's name and its sections of options, in the order section is called, for
 * a loader to walk when writing and reading the file. The loaded state is a supplier the loader
 * installs; isLoaded answers false until setLoaded replaces it.
 */
package net.evrarex.tscompat.config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Un archivo de config: su nombre y sus secciones de opciones, en orden.
 */
public final class ConfigSchema {

    public record Section(String name, String[] comment, List<ConfigOption<?>> options) {}

    private final String fileName;
    private final List<Section> sections = new ArrayList<>();
    private BooleanSupplier loaded = () -> false;

    public ConfigSchema(String fileName) {
        this.fileName = fileName;
    }

    public ConfigSchema section(String name, String[] comment, ConfigOption<?>... options) {
        // List.of copies the varargs into an unmodifiable list and rejects null options, and the
        // builder returns itself so sections can be chained.
        sections.add(new Section(name, comment, List.of(options)));
        return this;
    }

    /** Agrupa las lineas de comentario de una seccion. */
    public static String[] comment(String... lines) {
        return lines;
    }

    public List<Section> sections() {
        return sections;
    }

    public String fileName() {
        return fileName;
    }

    public void setLoaded(BooleanSupplier loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded.getAsBoolean();
    }
}
