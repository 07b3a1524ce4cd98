package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Stand-in for the two mod loaders, Fabric Loader and NeoForge (FML): starts the mods on the class path from their own
 * metadata, as each loader does. The mixins were applied before, by {@link MixinAgent}. Not the loaders' code.
 */
public enum Loader {
    FABRIC,
    NEOFORGE;

    private static Loader running;
    private static Path gameDirectory = Path.of("").toAbsolutePath();

    /** The loader that started the mods, or null. */
    public static Loader running() {
        return running;
    }

    /** The game directory: the working directory unless a start named another. */
    public static Path gameDirectory() {
        return gameDirectory;
    }

    /** The loader's config directory, in the game directory. */
    public static Path configDirectory() {
        return gameDirectory.resolve("config");
    }

    /** Starts the mods under this loader, with the given game directory. */
    public void start(Path gameDirectory) throws Exception {
        running = this;
        Loader.gameDirectory = gameDirectory;
        if (this == FABRIC) {
            startFabric();
        } else {
            startNeoForge();
        }
    }

    /** Calls the "main" entrypoints of every fabric.mod.json, then the "client" ones. */
    private static void startFabric() throws Exception {
        List<JsonObject> mods = fabricMetadata();
        for (String type : List.of("main", "client")) {
            for (JsonObject metadata : mods) {
                JsonObject mod = metadata.getAsJsonObject("entrypoints");
                for (JsonElement name : mod.has(type) ? mod.getAsJsonArray(type) : List.<JsonElement>of()) {
                    Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                    if (entrypoint instanceof ModInitializer main) {
                        main.onInitialize();
                    } else {
                        ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
                }
            }
        }
    }

    /** Constructs, for each modId of every neoforge.mods.toml, the @Mod class of its jar with that id. */
    private static void startNeoForge() throws Exception {
        IEventBus modBus = BusBuilder.builder().build();
        for (Map.Entry<URL, Config> metadata : neoForgeMetadata().entrySet()) {
            for (Config mod : metadata.getValue().<List<Config>>get("mods")) {
                String modId = mod.get("modId");
                String modClass = findModClass(modRoot(metadata.getKey()), modId);
                if (modClass == null) {
                    throw new IllegalStateException("No @Mod class with the id " + modId + " of neoforge.mods.toml");
                }
                Class.forName(modClass).getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
    }

    /** Every fabric.mod.json on the class path. */
    static List<JsonObject> fabricMetadata() throws IOException {
        List<JsonObject> metadata = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                metadata.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return metadata;
    }

    /** Every META-INF/neoforge.mods.toml on the class path, by where it is. */
    static Map<URL, Config> neoForgeMetadata() throws IOException {
        Map<URL, Config> metadata = new LinkedHashMap<>();
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            metadata.put(url, TomlFormat.instance().createParser().parse(url));
        }
        return metadata;
    }

    private static Path modRoot(URL modsToml) throws Exception {
        URI uri = modsToml.toURI();
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri).getParent().getParent();
        }
        try {
            return FileSystems.newFileSystem(uri, Map.of()).getPath("/");
        } catch (FileSystemAlreadyExistsException e) {
            return FileSystems.getFileSystem(uri).getPath("/");
        }
    }

    /** Reads the classes without loading them, as FML's scan does, for the one whose @Mod value is the id. */
    private static String findModClass(Path root, String modId) throws Exception {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(file));
                String[] id = new String[1];
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                        return !"Lnet/neoforged/fml/common/Mod;".equals(descriptor) ? null : new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                id[0] = (String) value;
                            }
                        };
                    }
                }, ClassReader.SKIP_CODE);
                if (modId.equals(id[0])) {
                    return reader.getClassName().replace('/', '.');
                }
            }
        }
        return null;
    }
}
