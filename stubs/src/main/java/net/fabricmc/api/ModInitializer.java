package net.fabricmc.api;

/**
 * Stand-in for Fabric Loader's "main" entrypoint type; not Fabric's code.
 */
public interface ModInitializer {
    void onInitialize();
}
