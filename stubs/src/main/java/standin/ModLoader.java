// Stand-in for NeoForge's mod loader (FML): finds each META-INF/neoforge.mods.toml on the classpath, scans the
// classes beside it, constructs each @Mod class with its mod bus and registers each @EventBusSubscriber class.
package standin;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    private static List<Path> roots;

    private ModLoader() {
    }

    static ClassLoader loader() {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : ModLoader.class.getClassLoader();
    }

    /** The root folder (or opened jar) of every mod on the classpath. */
    static synchronized List<Path> roots() {
        if (roots != null) return roots;
        List<Path> found = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader().getResources(MODS_TOML))) {
                if (url.getProtocol().equals("jar")) {
                    String jar = url.toString().substring(4, url.toString().indexOf("!/"));
                    FileSystem fs = FileSystems.newFileSystem(Path.of(new java.net.URI(jar)));
                    found.add(fs.getPath("/"));
                } else {
                    found.add(Path.of(url.toURI()).getParent().getParent());
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read the mods on the classpath", e);
        }
        return roots = found;
    }

    /** Constructs the mods; returns each mod's bus. */
    static List<IEventBus> load() {
        List<IEventBus> buses = new ArrayList<>();
        for (Path root : roots()) {
            try {
                // Unlike FML, which parses the TOML and can load several mods from one file, only
                // the first modId the pattern finds is looked for here.
                Matcher m = MOD_ID.matcher(Files.readString(root.resolve(MODS_TOML)));
                if (!m.find()) throw new IllegalStateException("No modId in " + root.resolve(MODS_TOML));
                IEventBus modBus = BusBuilder.builder().build();
                buses.add(modBus);
                for (Class<?> c : classes(root)) {
                    EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                    // Unlike FML, every @EventBusSubscriber class is registered whatever its modid
                    // and its dist value, so client-only subscribers are registered here too.
                    if (sub != null) (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
                }
                for (Class<?> c : classes(root)) {
                    if (c.isAnnotationPresent(Mod.class)) construct(c, modBus);
                }
            } catch (IOException | ReflectiveOperationException e) {
                throw new IllegalStateException("Could not load the mod at " + root, e);
            }
        }
        return buses;
    }

    private static void construct(Class<?> modClass, IEventBus modBus) throws ReflectiveOperationException {
        // FML can also pass a ModContainer or a Dist to the constructor; only an IEventBus-only or
        // a public no-argument constructor works here.
        for (Constructor<?> ctor : modClass.getConstructors()) {
            if (ctor.getParameterCount() == 1 && ctor.getParameterTypes()[0] == IEventBus.class) {
                ctor.newInstance(modBus);
                return;
            }
        }
        modClass.getConstructor().newInstance();
    }

    private static List<Class<?>> classes(Path root) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('\\', '/');
                if (name.startsWith("META-INF") || name.endsWith("module-info.class")) continue;
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader()));
            }
        }
        return classes;
    }
}
