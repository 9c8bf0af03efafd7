/*
 * Turns the shared config schema into a Forge spec: each section becomes a pushed group carrying
 * its comment, and each option becomes a typed config value. After the spec is built, every option
 * is bound to a supplier that reads its live value, and the schema gets the spec's loaded check.
 * Until Forge reports the spec as loaded, the supplier returns the option's default instead. The
 * spec is then registered under the schema's file name.
 */
package net.evrarex.tscompat.forge;

import java.util.ArrayList;
import java.util.List;

import net.evrarex.tscompat.config.ConfigOption;
import net.evrarex.tscompat.config.ConfigSchema;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Puente del manager con Forge: convierte el {@link ConfigSchema} comun en su
 * {@code ForgeConfigSpec} y en los {@code ConfigValue} que se leen en vivo por
 * cada opcion.
 */
public record ForgeConfigBridge(ForgeConfigSpec spec) {

    /** Registra el schema en el fml como un archivo de config mas y deja las opciones vivas. */
    public static ForgeConfigBridge register(ModConfig.Type type, ConfigSchema schema) {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        List<Entry> entries = new ArrayList<>();
        for (ConfigSchema.Section section : schema.sections()) {
            // Push before the options and pop after them so that each option's key is nested under
            // its section name.
            b.comment(section.comment()).push(section.name());
            for (ConfigOption<?> option : section.options()) {
                entries.add(define(b, option));
            }
            b.pop();
        }
        ForgeConfigSpec spec = b.build();
        // Binding happens only after build(), because the values need a finished spec; the loaded
        // check routes early reads to the default.
        schema.setLoaded(spec::isLoaded);
        for (Entry entry : entries) {
            entry.option().bind(() -> spec.isLoaded() ? entry.value().get() : entry.option().defaultValue());
        }
        ModLoadingContext.get().registerConfig(type, spec, schema.fileName());
        return new ForgeConfigBridge(spec);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Entry define(ForgeConfigSpec.Builder b, ConfigOption<?> option) {
        // A builder comment attaches to the next define call, so it is set only when the option
        // has comment lines.
        if (option.comment().length > 0) {
            b.comment(option.comment());
        }
        ForgeConfigSpec.ConfigValue<?> value = switch (option.kind()) {
            case BOOLEAN -> b.define(option.key(), (boolean) option.defaultValue());
            case INT -> b.defineInRange(option.key(), (int) option.defaultValue(),
                    (int) option.min(), (int) option.max());
            case DOUBLE -> b.defineInRange(option.key(), (double) option.defaultValue(),
                    (double) option.min(), (double) option.max());
            // The key is passed as a one-element path, and only String entries pass validation.
            case STRING_LIST -> b.defineListAllowEmpty(List.of(option.key()),
                    () -> (List) option.defaultValue(), e -> e instanceof String);
        };
        // Raw casts give option and value the same Object type so bind can pair them.
        return new Entry((ConfigOption) option, (ForgeConfigSpec.ConfigValue) value);
    }

    private record Entry(ConfigOption<Object> option, ForgeConfigSpec.ConfigValue<Object> value) {}
}
