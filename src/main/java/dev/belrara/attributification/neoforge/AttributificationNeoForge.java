/*
 * NeoForge loader entry point, where constructing it runs the shared mod initialization.
 */
package dev.belrara.attributification.neoforge;

import dev.belrara.attributification.Attributifaction;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

/**
 * The loader finds this class by this id, which must match the mod metadata.
 */
@Mod("attributification")
public final class AttributificationNeoForge {
    public AttributificationNeoForge(IEventBus bus) {
        Attributifaction.init();
    }
}
