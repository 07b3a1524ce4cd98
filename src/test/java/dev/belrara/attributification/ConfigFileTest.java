/*
 * Exercises the whole load path of the TOML config. Host.start writes a file into a temporary game
 * directory and starts a loader, and the tests then read the loaded AttributificationConfig and
 * AttributeUnifier through Attributifaction's static getters. They cover reloading on a restart,
 * filling in loader defaults by version, falling back on bad values, and rebuilding the unifier
 * when the config is updated at runtime.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.config.AttributificationConfig;
import dev.belrara.attributification.config.DefaultMappings;
import dev.belrara.attributification.config.LogLevel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import me.fzzyhmstrs.fzzy_config.event.api.ServerUpdateContext;

import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_5131;
import net.minecraft.class_6880;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class ConfigFileTest {
    @Test
    void userConfigIsUsedAtStartAndAfterRestart(@TempDir Path game) throws Exception {
        // The user file sets version 3 and the ALL log level, and adds one static mapping and one
        // unidirectional dynamic mapping with equivalence 2.5.
        Host.start(Loader.FABRIC, game, """
            version = 3
            [debug]
            logLevel = "ALL"
            [[staticMappings]]
            sourceAttribute = "cfg:static_source"
            targetAttribute = "cfg:static_target"
            """ + Host.mapping("cfg:dynamic_source", "cfg:dynamic_target", "equivalence = 2.5", "unidirectional = true"));

        // The loop checks after the first start and again after a restart on the same directory,
        // so the file as saved must load back the same. The restart at the end of the last pass is
        // not checked.
        for (int start = 0; start < 2; start++) {
            AttributificationConfig config = Attributifaction.getConfig();
            assertEquals(LogLevel.ALL, config.debug.logLevel);
            List<AttributeMappingEntry> mappings = config.getMappings();
            // getMappings lists static mappings before dynamic ones.
            assertEquals(List.of("cfg:static_source", "cfg:dynamic_source"), mappings.stream().map(AttributeMappingEntry::getSourceAttribute).toList());
            // The static mapping reports bidirectional, and only the dynamic entry asked for
            // unidirectional.
            assertEquals(List.of(false, true), mappings.stream().map(AttributeMappingEntry::isUnidirectional).toList());
            assertEquals(2.5, mappings.get(1).getEquivalence());
            assertEquals("cfg:dynamic_target", Attributifaction.getAttributeUnifier().getMapping("cfg:dynamic_source").getTargetAttribute());
            Loader.FABRIC.start(game);
        }
    }

    @Test
    void emptyListsGetTheLoaderDefaultsOnlyInAnOldVersion(@TempDir Path game) throws Exception {
        // Version 2 with empty lists counts as an old file: the NeoForge defaults are filled into
        // dynamicMappings and the file is rewritten to start with version = 3.
        Host.start(Loader.NEOFORGE, game, "version = 2\nstaticMappings = []\ndynamicMappings = []\n");
        assertEquals(DefaultMappings.getForgeDefaults().size(), Attributifaction.getConfig().dynamicMappings.size());
        assertTrue(Files.readString(Host.configFile(game)).startsWith("version = 3"));

        // The same empty lists under version 3 are kept as written, leaving no mappings at all.
        Host.start(Loader.NEOFORGE, game, "version = 3\nstaticMappings = []\ndynamicMappings = []\n");
        assertEquals(List.of(), Attributifaction.getConfig().getMappings());
    }

    @Test
    void invalidOrMissingValuesFallBackToDefaults(@TempDir Path game) throws Exception {
        // LOUD is no log level, -1.0 is rejected as an equivalence and SIDEWAYS is no operation
        // conversion, so each falls back to its default. The valid subtractValue of 2.0 is kept.
        Host.start(Loader.FABRIC, game, "version = 3\n[debug]\nlogLevel = \"LOUD\"\n"
            + Host.mapping("cfg:source", "cfg:target", "equivalence = -1.0", "operationConversion = \"SIDEWAYS\"", "subtractValue = 2.0"));

        assertEquals(LogLevel.ERRORS, Attributifaction.getConfig().debug.logLevel);
        AttributeMappingEntry mapping = Attributifaction.getConfig().dynamicMappings.get(0);
        assertEquals(1.0, mapping.getEquivalence());
        assertEquals("DEFAULT", mapping.getOperationConversion());
        assertEquals(2.0, mapping.getSubtractValue());
        // No conversion equivalence was given, so it reads as the equivalence and the difference
        // is zero.
        assertEquals(0.0, mapping.getConversionEquivalence() - mapping.getEquivalence());
        assertEquals(false, mapping.isFullReplacement());
    }

    @Test
    void configUpdateRebuildsUnifierAndClearsCaches(@TempDir Path game) throws Exception {
        // A Fabric start without a config file has no dynamic mappings, so edit:source is unmapped
        // at first.
        Loader.FABRIC.start(game);
        class_6880<class_1320> source = Host.attribute("edit:source", 1);
        class_6880<class_1320> target = Host.attribute("edit:target", 4);
        class_5131 container = new class_5131(List.of(source, target));
        // own is the source's own instance, kept to compare against after each update.
        class_1324 own = container.method_45329(source);
        AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
        long version = Attributifaction.getAttributeUnifierVersion();

        AttributificationConfig config = Attributifaction.getConfig();
        config.dynamicMappings.add(new AttributeMappingEntry("edit:source", "edit:target", 1.0, 0.0, false, false, false, 0.0, "DEFAULT"));
        // Adding to the list alone changes nothing; the mapping only takes effect once
        // onUpdateServer rebuilds the unifier.
        assertSame(own, container.method_45329(source));
        config.onUpdateServer(new ServerUpdateContext());

        // The update bumps the unifier version by one and replaces the unifier. The container then
        // hands out the target's instance for the source, whose value is the target default 4.
        assertEquals(version + 1, Attributifaction.getAttributeUnifierVersion());
        assertNotSame(unifier, Attributifaction.getAttributeUnifier());
        assertSame(container.method_45329(target), container.method_45329(source));
        assertEquals(4.0, container.method_26852(source));

        config.dynamicMappings.clear();
        // Clearing the mappings and updating on the client also rebuilds the unifier, and the
        // container goes back to the source's own instance, so no cached redirect outlives its
        // mapping.
        config.onUpdateClient();
        assertEquals(version + 2, Attributifaction.getAttributeUnifierVersion());
        assertSame(own, container.method_45329(source));
    }
}
