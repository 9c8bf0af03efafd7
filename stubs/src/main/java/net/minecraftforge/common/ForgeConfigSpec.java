// Stand-in for Forge's ForgeConfigSpec: a described set of config options backed by a TOML file (night-config).
package net.minecraftforge.common;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;

/**
 * Forge loads and corrects config files through its own config tracking and reloads them when
 * edited; here nothing is loaded until load(Path) is called, and edits to the file after that are
 * not picked up.
 */
public final class ForgeConfigSpec {
    /** One option: its path, default, comment lines and a reader that returns null for an invalid value. */
    private record ValueSpec(List<String> path, Supplier<?> defaultValue, String[] comment, Function<Object, Object> reader) {}

    private final List<ValueSpec> values;
    private final Map<List<String>, String[]> sectionComments;
    private volatile Map<List<String>, Object> current;

    private ForgeConfigSpec(List<ValueSpec> values, Map<List<String>, String[]> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return current != null;
    }

    /**
     * Host action: reads the TOML file (writing it with defaults and comments when missing), puts
     * each missing or wrongly typed value back to its default (an out-of-range number to the nearer bound), rewrites the file when
     * anything was corrected and marks the spec loaded.
     */
    public synchronized void load(Path file) {
        CommentedConfig read = null;
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (ParsingException e) {
                read = null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        Map<List<String>, Object> loaded = new HashMap<>();
        for (ValueSpec v : values) {
            Object raw = read == null ? null : read.get(v.path());
            Object value = raw == null ? null : v.reader().apply(raw);
            if (value == null) value = v.defaultValue().get();
            out.set(v.path(), value);
            if (v.comment().length > 0) out.setComment(v.path(), String.join("\n", v.comment()));
            loaded.put(v.path(), value);
        }
        sectionComments.forEach((path, comment) -> out.setComment(path, String.join("\n", comment)));
        if (!out.equals(read)) {
            try {
                if (file.getParent() != null) Files.createDirectories(file.getParent());
                new TomlWriter().write(out, file, WritingMode.REPLACE);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        current = loaded;
    }

    public static class Builder {
        private final List<ValueSpec> values = new ArrayList<>();
        private final Map<List<String>, String[]> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> pending = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String[] comment = new String[0];

        /** The comment of the next push or define. */
        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        public Builder push(String name) {
            path.addAll(List.of(name.split("\\.")));
            if (comment.length > 0) sectionComments.put(List.copyOf(path), comment);
            comment = new String[0];
            return this;
        }

        public Builder pop() {
            // Throws IllegalStateException here; Forge's pop checks the path length with an
            // IllegalArgumentException.
            if (path.isEmpty()) throw new IllegalStateException("pop() without push()");
            path.remove(path.size() - 1);
            return this;
        }

        public ConfigValue<Boolean> define(String key, boolean defaultValue) {
            // Only a TOML boolean is accepted; Forge also accepts the strings "true" and "false"
            // in any case.
            return add(List.of(key.split("\\.")), () -> defaultValue, null, raw -> raw instanceof Boolean ? raw : null);
        }

        public ConfigValue<Integer> defineInRange(String key, int defaultValue, int min, int max) {
            return add(List.of(key.split("\\.")), () -> defaultValue, "Range: " + min + " ~ " + max,
                    raw -> raw instanceof Integer i ? Math.max(min, Math.min(max, i)) : null);
        }

        public ConfigValue<Double> defineInRange(String key, double defaultValue, double min, double max) {
            return add(List.of(key.split("\\.")), () -> defaultValue, "Range: " + min + " ~ " + max,
                    raw -> raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(List<String> key, Supplier<List<? extends T>> defaultSupplier,
                Predicate<Object> elementValidator) {
            return add(key, defaultSupplier, null,
                    raw -> raw instanceof List<?> list && list.stream().allMatch(elementValidator) ? List.copyOf(list) : null);
        }

        private <T> ConfigValue<T> add(List<String> key, Supplier<?> defaultValue, String range, Function<Object, Object> reader) {
            List<String> full = new ArrayList<>(path);
            full.addAll(key);
            List<String> lines = new ArrayList<>(List.of(comment));
            if (range != null) lines.add(range);
            comment = new String[0];
            values.add(new ValueSpec(List.copyOf(full), defaultValue, lines.toArray(String[]::new), reader));
            ConfigValue<T> value = new ConfigValue<>(List.copyOf(full));
            pending.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), new LinkedHashMap<>(sectionComments));
            for (ConfigValue<?> value : pending) value.spec = spec;
            return spec;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path) {
            this.path = path;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return (T) spec.current.get(path);
        }
    }
}
