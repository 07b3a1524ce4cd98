/*
 * Checks that the old attribute_mappings.json is migrated into the TOML config at start. Each test
 * writes JSON into the old path and starts a loader. It then reads the migrated dynamic mappings
 * through migrated and inspects the written TOML and the files left beside the JSON.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belrara.attributification.config.AttributeMappingEntry;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.Loader;

class MigrationTest {
    /**
     * Holds two old entries. The first sets every field, with bidirectional true; the second sets
     * only onlyVisualChange and leaves the rest to defaults.
     */
    private static final String MAPPINGS = """
        [{"sourceAttribute": "old:a", "targetAttribute": "new:a", "equivalence": 2.0, "conversionEquivalence": 4.0,
          "bidirectional": true, "subtractValue": 1.0, "operationConversion": "ADDITION_TO_MULTIPLY_BASE"},
         {"sourceAttribute": "old:b", "targetAttribute": "new:b", "onlyVisualChange": true}]""";

    /**
     * Creates the directory and returns the old JSON path; the caller writes the file itself.
     */
    private static Path oldConfig(Path game) throws Exception {
        Path json = game.resolve("config/attributification/attribute_mappings.json");
        Files.createDirectories(json.getParent());
        return json;
    }

    private static <T> List<T> migrated(Function<AttributeMappingEntry, T> value) {
        return Attributifaction.getConfig().dynamicMappings.stream().map(value).toList();
    }

    @ParameterizedTest
    @ValueSource(strings = {"{\"mappings\": %s}", "%s"})
    void oldJsonReplacesTheDefaultMappings(String layout, @TempDir Path game) throws Exception {
        Path json = oldConfig(game);
        Files.writeString(json, layout.formatted(MAPPINGS));

        // NeoForge writes its own defaults for a new config, yet the list afterwards holds exactly
        // the two migrated entries, so migration replaces the defaults rather than adding to them.
        Loader.NEOFORGE.start(game);

        assertEquals(List.of("old:a", "old:b"), migrated(AttributeMappingEntry::getSourceAttribute));
        assertEquals(List.of("new:a", "new:b"), migrated(AttributeMappingEntry::getTargetAttribute));
        // bidirectional true becomes unidirectional false, and the second entry, which gives no
        // bidirectional value, becomes unidirectional true.
        assertEquals(List.of(false, true), migrated(AttributeMappingEntry::isUnidirectional));
        assertEquals(List.of(2.0, 1.0), migrated(AttributeMappingEntry::getEquivalence));
        // The second entry has no conversionEquivalence, so it reads as its equivalence 1.0.
        assertEquals(List.of(4.0, 1.0), migrated(AttributeMappingEntry::getConversionEquivalence));
        assertEquals(List.of(1.0, 0.0), migrated(AttributeMappingEntry::getSubtractValue));
        assertEquals(List.of("ADDITION_TO_MULTIPLY_BASE", "DEFAULT"), migrated(AttributeMappingEntry::getOperationConversion));
        assertEquals(List.of(false, true), migrated(AttributeMappingEntry::isOnlyVisualChange));
        assertEquals(List.of(false, false), migrated(AttributeMappingEntry::isFullReplacement));
        String toml = Files.readString(Host.configFile(game));
        // Splitting with limit -1 gives one more piece than there are occurrences, so 3 means the
        // file holds exactly two mappings.
        assertEquals(3, toml.split("sourceAttribute", -1).length);
        assertTrue(toml.contains("\"old:a\"") && toml.contains("\"old:b\""));
        // The JSON is renamed to attribute_mappings.json.old after migrating.
        assertFalse(Files.exists(json));
        assertTrue(Files.exists(json.resolveSibling("attribute_mappings.json.old")));
    }

    @Test
    void existingBackupLeavesTheJsonAndLoadsTheWrittenConfig(@TempDir Path game) throws Exception {
        Path json = oldConfig(game);
        Files.writeString(json, MAPPINGS);
        // With a backup already present, the JSON is left in place and the backup is not
        // overwritten. The mappings still load from the TOML written from the JSON.
        Files.writeString(json.resolveSibling("attribute_mappings.json.old"), "[]");

        Loader.FABRIC.start(game);

        assertTrue(Files.exists(json));
        assertEquals("[]", Files.readString(json.resolveSibling("attribute_mappings.json.old")));
        assertEquals(List.of("old:a", "old:b"), migrated(AttributeMappingEntry::getSourceAttribute));
    }
}
