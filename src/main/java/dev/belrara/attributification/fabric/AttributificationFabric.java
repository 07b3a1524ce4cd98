/*
 * Fabric entry point for both sides; its only work is handing startup to the shared initializer.
 */
package dev.belrara.attributification.fabric;

import dev.belrara.attributification.Attributifaction;

import net.fabricmc.api.ModInitializer;

public final class AttributificationFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        Attributifaction.init();
    }
}
