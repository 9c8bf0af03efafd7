/*
 * Checks that the common options keep their defaults before any load. Loader.load must then write
 * a fresh jcraft_tscompat-common.toml with every section, a section comment and the default stands
 * list. A value edited in the file must be picked up by reloadConfig.
 */
package net.evrarex.tscompat;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import host.Loader;

class ConfigTest {

    @Test
    void commonConfigIsWrittenReadAndReloaded() throws Exception {
        Path file = Path.of("config", "jcraft_tscompat-common.toml");
        // Deleting first makes the loader write the file from the schema instead of reading a
        // leftover copy.
        Files.deleteIfExists(file);
        assertFalse(TSConfig.practiceEnabled(), "practice stays off until the config is loaded");
        assertEquals(96.0, TSConfig.rangeHorizontal());

        Loader.load();
        String toml = Files.readString(file);
        for (String section : new String[] {"[range]", "[counter]", "[grab]", "[practice]"}) {
            assertTrue(toml.contains(section), section);
        }
        assertTrue(toml.contains("#Rango horizontal (X/Z)."));
        assertTrue(toml.contains("stands = [\"jcraft:the_world\"]"));
        assertTrue(TSConfig.practiceEnabled());

        try {
            // The replace depends on the writer's exact "horizontal = 96" spacing; if it matched
            // nothing, the check for 40 would fail.
            Files.writeString(file, toml.replace("horizontal = 96", "horizontal = 40"));
            Loader.reloadConfig("jcraft_tscompat-common.toml");
            assertEquals(40.0, TSConfig.rangeHorizontal());
            assertTrue(Files.exists(Path.of("config", "jcraft_tscompat-client.toml")));
        } finally {
            Files.delete(file);
        }
    }
}
