// Stand-in for Minecraft's Language: en_us strings from every assets/*/lang/en_us.json on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class Language {
    private static Language instance;
    private final Map<String, String> strings = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) instance = load();
        return instance;
    }

    public String m_6834_(String key) { return strings.getOrDefault(key, key); }

    private static Language load() {
        Language lang = new Language();
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets/");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> files = Files.walk(Paths.get(root.toURI()), 3)) {
                        for (Path p : (Iterable<Path>) files::iterator) {
                            if (p.endsWith(Path.of("lang", "en_us.json"))) {
                                try (InputStream in = Files.newInputStream(p)) {
                                    lang.read(in);
                                }
                            }
                        }
                    }
                } else if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (JarEntry e : java.util.Collections.list(jar.entries())) {
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) {
                            try (InputStream in = jar.getInputStream(e)) {
                                lang.read(in);
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Cannot read the lang files", e);
        }
        return lang;
    }

    private void read(InputStream in) {
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
            // Keeps values as written; Minecraft rewrites %d and %f patterns to %s when loading.
            strings.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
