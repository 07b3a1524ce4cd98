/*
 * Checks what each loader entry point leaves behind after a first start in an empty game
 * directory: which loader is reported, that a config file is written, which dynamic mappings it
 * holds, and that the unifier is built from the same config object.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.config.DefaultMappings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class StartTest {
    @Test
    void fabricEntrypointCreatesConfigWithoutDynamicMappings(@TempDir Path game) throws Exception {
        Loader.FABRIC.start(game);

        assertTrue(Attributifaction.isFabric());
        assertTrue(Files.exists(Host.configFile(game)));
        // A Fabric start writes the config with no dynamic mappings.
        assertEquals(List.of(), Attributifaction.getConfig().dynamicMappings);
        assertSame(Attributifaction.getConfig(), Attributifaction.getAttributeUnifier().getConfig());
    }

    @Test
    void neoForgeModClassLoadsAndWritesForgeDefaults(@TempDir Path game) throws Exception {
        Loader.NEOFORGE.start(game);

        assertFalse(Attributifaction.isFabric());
        List<AttributeMappingEntry> defaults = DefaultMappings.getForgeDefaults();
        List<AttributeMappingEntry> loaded = Attributifaction.getConfig().dynamicMappings;
        // Under NeoForge the loaded dynamic mappings match the Forge defaults source by source and
        // in order, and the first default's source is unified.
        assertEquals(defaults.stream().map(AttributeMappingEntry::getSourceAttribute).toList(),
            loaded.stream().map(AttributeMappingEntry::getSourceAttribute).toList());
        assertTrue(Attributifaction.getAttributeUnifier().shouldUnify(defaults.get(0).getSourceAttribute()));
        String written = Files.readString(Host.configFile(game));
        // The number of pieces after splitting on the [[dynamicMappings]] header, minus one, is
        // the number of mapping tables written, which must equal the number of defaults.
        assertEquals(defaults.size(), written.split("\\[\\[dynamicMappings]]", -1).length - 1);
    }
}
