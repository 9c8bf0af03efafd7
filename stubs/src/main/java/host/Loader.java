// Stand-in for FML's mod loading: finds and starts the mod on the class path, then loads its configs.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.arna.jcraft.JCraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class Loader {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    private static boolean loaded;
    private static RuntimeException failure;

    private Loader() {}

    /** Loads the mod once per JVM; later calls return at once (or repeat the first failure). */
    public static synchronized void load() {
        if (failure != null) throw new IllegalStateException("Loading the mod failed earlier", failure);
        if (loaded) return;
        try {
            doLoad();
            loaded = true;
        } catch (RuntimeException | Error e) {
            // An Error is stored wrapped in a RuntimeException, so this call rethrows the original
            // but later calls fail with an IllegalStateException caused by it.
            failure = e instanceof RuntimeException r ? r : new RuntimeException(e);
            throw e;
        }
    }

    private static void doLoad() {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLEnvironment.production = false;
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        JCraft.init();

        List<ScannedClass> scanned = scanModClasses();
        List<ScannedClass> mods = scanned.stream().filter(c -> c.mod).toList();
        if (mods.size() != 1) throw new IllegalStateException("Expected one @Mod class, found " + mods);
        try {
            Class.forName(mods.get(0).name, true, Loader.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct " + mods.get(0).name, e instanceof InvocationTargetException ite ? ite.getCause() : e);
        }
        for (ScannedClass c : scanned) {
            // Because dist is fixed to CLIENT above, a subscriber limited to DEDICATED_SERVER is
            // skipped, and one without a value array keeps both defaults and is registered.
            if (!c.subscriber || !c.dists.contains(FMLEnvironment.dist.name())) continue;
            // Any bus value other than MOD, including the default FORGE, puts the class on the
            // game bus.
            IEventBus bus = "MOD".equals(c.bus) ? modBus : MinecraftForge.EVENT_BUS;
            try {
                bus.register(Class.forName(c.name, true, Loader.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }

        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        // Work that the handlers enqueued runs only after every setup listener has returned.
        setup.runEnqueuedWork();

        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.getSpec().load(configFile(config));
            modBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Host action: re-reads one config file (by its file name) and fires ModConfigEvent.Reloading, as Forge's file watcher does. */
    public static synchronized void reloadConfig(String fileName) {
        load();
        ModConfig config = ModLoadingContext.get().getConfigs().stream()
                .filter(c -> c.getFileName().equals(fileName)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No config registered as " + fileName));
        config.getSpec().load(configFile(config));
        FMLJavaModLoadingContext.get().getModEventBus().post(new ModConfigEvent.Reloading(config));
    }

    /** Where a config file lives: {@code config/<fileName>} under the working directory. */
    private static Path configFile(ModConfig config) {
        return Path.of("config", config.getFileName());
    }

    private static final class ScannedClass {
        String name;
        boolean mod;
        boolean subscriber;
        String bus = "FORGE";
        List<String> dists = new ArrayList<>(List.of("CLIENT", "DEDICATED_SERVER"));

        @Override
        public String toString() {
            return name;
        }
    }

    /** Reads (never loads) every class of the class-path root that holds META-INF/mods.toml, sorted by name. */
    private static List<ScannedClass> scanModClasses() {
        URL url = Loader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (url == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        TreeMap<String, ScannedClass> found = new TreeMap<>();
        try {
            if (url.getProtocol().equals("jar")) {
                JarURLConnection connection = (JarURLConnection) url.openConnection();
                connection.setUseCaches(false);
                try (JarFile jar = connection.getJarFile()) {
                    for (JarEntry entry : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            scan(in.readAllBytes(), found);
                        }
                    }
                }
            } else {
                // The resource sits at <root>/META-INF/mods.toml, so two parents up is the
                // class-path root that gets walked.
                Path root = Path.of(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                        scan(Files.readAllBytes(file), found);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return List.copyOf(found.values());
    }

    private static void scan(byte[] bytes, TreeMap<String, ScannedClass> found) {
        ScannedClass c = new ScannedClass();
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                c.name = name.replace('/', '.');
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (descriptor.equals(MOD)) c.mod = true;
                if (!descriptor.equals(SUBSCRIBER)) return null;
                c.subscriber = true;
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visitEnum(String name, String enumDescriptor, String value) {
                        if ("bus".equals(name)) c.bus = value;
                    }

                    @Override
                    public AnnotationVisitor visitArray(String name) {
                        if (!"value".equals(name)) return null;
                        c.dists.clear();
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visitEnum(String name, String enumDescriptor, String value) {
                                c.dists.add(value);
                            }
                        };
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        // Only annotated classes are kept, and because the TreeMap orders them by name, the
        // subscribers are registered in that order.
        if (c.mod || c.subscriber) found.put(c.name, c);
    }
}
