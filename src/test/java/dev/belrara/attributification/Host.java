package dev.belrara.attributification;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

import standin.Loader;

/**
 * Starts the mod in a game directory as the loader stand-ins do, and does the game's part of registering attributes.
 */
final class Host {
    private Host() {
    }

    static Path configFile(Path gameDirectory) {
        return gameDirectory.resolve("config/attributification/attributification.toml");
    }

    /** Starts the mod under the loader, with the given TOML as the user's config file. */
    static void start(Loader loader, Path gameDirectory, String toml) throws Exception {
        Files.createDirectories(configFile(gameDirectory).getParent());
        Files.writeString(configFile(gameDirectory), toml);
        loader.start(gameDirectory);
    }

    /** A dynamic mapping as a user writes it into the config file. */
    static String mapping(String source, String target, String... settings) {
        return "[[dynamicMappings]]\nsourceAttribute = \"" + source + "\"\ntargetAttribute = \"" + target + "\"\n"
            + String.join("\n", settings) + "\n";
    }

    /** The attribute's registry entry, registered with the given default value on first use. */
    static class_6880<class_1320> attribute(String id, double defaultValue) {
        class_2960 key = class_2960.method_60654(id);
        return class_7923.field_41190.method_55841(key)
            .orElseGet(() -> class_7923.field_41190.register(key, new class_1320("attribute.name." + key.method_12832(), defaultValue)));
    }
}
