/*
 * Fabric client entry point whose initializer runs no client-side setup.
 */
package dev.belrara.attributification.fabric.client;

import net.fabricmc.api.ClientModInitializer;

public final class AttributificationFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
    }
}
