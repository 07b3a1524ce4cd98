package dev.architectury.platform;

import java.nio.file.Path;

import standin.Loader;

/**
 * Stand-in for Architectury API's Platform: answers for the loader stand-in that started the mod; not Architectury's code.
 */
public final class Platform {
    private Platform() {
    }

    public static boolean isFabric() {
        return Loader.running() == Loader.FABRIC;
    }

    /** The game directory's config folder. */
    public static Path getConfigFolder() {
        return Loader.configDirectory();
    }
}
