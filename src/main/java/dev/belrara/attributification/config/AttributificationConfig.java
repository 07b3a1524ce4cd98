package dev.belrara.attributification.config;

import dev.belrara.attributification.Attributifaction;
import dev.belrara.attributification.AttributificationLogger;

import java.util.ArrayList;
import java.util.List;

import me.fzzyhmstrs.fzzy_config.annotations.Action;
import me.fzzyhmstrs.fzzy_config.annotations.Comment;
import me.fzzyhmstrs.fzzy_config.annotations.RequiresAction;
import me.fzzyhmstrs.fzzy_config.annotations.Translation;
import me.fzzyhmstrs.fzzy_config.annotations.Version;
import me.fzzyhmstrs.fzzy_config.api.SaveType;
import me.fzzyhmstrs.fzzy_config.config.Config;
import me.fzzyhmstrs.fzzy_config.event.api.ServerUpdateContext;
import me.fzzyhmstrs.fzzy_config.validation.collection.ValidatedList;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedAny;

import net.minecraft.class_2960;

/**
 * Main configuration object for Attributifaction.
 *
 * Contains static and dynamic attribute mappings and debug settings.
 */
@Version(version = 3)
@RequiresAction(action = Action.RELOG)
@Translation(prefix = "attributification.config")
public class AttributificationConfig extends Config {

    // Fields are managed by Config framework via reflection

    @Comment("Debug and logging configuration")
    public DebugSection debug = new DebugSection();

    /**
     * Static mappings take effect only after a restart, while dynamic ones apply on relog,
     * matching the class-level default.
     */
    @Comment("Static mappings - registry aliasing at startup (requires restart)")
    @RequiresAction(action = Action.RESTART)
    public ValidatedList<StaticAttributeMappingEntry> staticMappings;

    @Comment("Dynamic mappings - runtime attribute conversion (reloadable)")
    @RequiresAction(action = Action.RELOG)
    public ValidatedList<AttributeMappingEntry> dynamicMappings;

    public AttributificationConfig() {
        super(class_2960.method_60655("attributification", "attributification"));

        // Initialize with empty static list and default dynamic mappings
        ValidatedAny<StaticAttributeMappingEntry> staticHandler = new ValidatedAny<>(new StaticAttributeMappingEntry());
        ValidatedAny<AttributeMappingEntry> dynamicHandler = new ValidatedAny<>(new AttributeMappingEntry());
        // The static list starts empty; the dynamic one is seeded with the defaults for the
        // current loader, which on Fabric is also empty.
        this.staticMappings = staticHandler.toList(new ArrayList<>());
        this.dynamicMappings = dynamicHandler.toList(DefaultMappings.createDefaultMappings());
    }

    @Override
    public int defaultPermLevel() {
        return 2; // Requires OP level 2 to modify config
    }

    @Override
    public SaveType saveType() {
        return SaveType.OVERWRITE;
    }

    /**
     * Combines static and dynamic mappings for use by AttributeUnifier.
     *
     * @return Combined list of all mappings (static mappings converted to dynamic format)
     */
    public List<AttributeMappingEntry> getMappings() {
        List<AttributeMappingEntry> combined = new ArrayList<>();

        // Add static mappings (converted to dynamic format with safe defaults)
        for (StaticAttributeMappingEntry staticMapping : staticMappings) {
            // Static entries get the same values simpleMapping uses: a 1:1 bidirectional link with
            // no conversion, replacement or subtraction.
            AttributeMappingEntry dynamic = new AttributeMappingEntry(
                staticMapping.getSourceAttribute(),
                staticMapping.getTargetAttribute(),
                1.0,  // equivalence
                0.0,  // conversionEquivalence
                false, // unidirectional
                false, // onlyVisualChange
                false, // fullReplacement
                0.0,  // subtractValue
                "DEFAULT" // operationConversion
            );
            // Static entries are added before dynamic ones, so they always come first in the
            // combined list.
            combined.add(dynamic);
        }

        // Add dynamic mappings
        combined.addAll(dynamicMappings);

        return combined;
    }

    /**
     * Get static mappings only.
     */
    public List<StaticAttributeMappingEntry> getStaticMappings() {
        // Returns a new list so callers cannot add to or remove from the config's own list; the
        // entries themselves are shared.
        return new ArrayList<>(staticMappings);
    }

    /**
     * Get dynamic mappings only.
     */
    public List<AttributeMappingEntry> getDynamicMappings() {
        return new ArrayList<>(dynamicMappings);
    }

    /**
     * Checks if debug logging is enabled.
     *
     * @return true if debug logging level is ALL
     */
    public boolean isDebugLoggingEnabled() {
        // Only ALL counts; WARNINGS and lower levels give false.
        return debug.logLevel == LogLevel.ALL;
    }

    @Override
    public void update(int deserializedVersion) {
        // Handle migration from older versions
        if (deserializedVersion < 3) {
            // Migration runs before the null repair below, so the lists may still be null at this
            // point.
            AttributificationLogger.info("Migrating config from version " + deserializedVersion + " to 3");
            migrateFromV2ToV3();
        }

        // Ensure fields are properly initialized after deserialization,
        // which can leave fields null even if they have defaults
        ValidatedAny<StaticAttributeMappingEntry> staticHandler = new ValidatedAny<>(new StaticAttributeMappingEntry());
        ValidatedAny<AttributeMappingEntry> dynamicHandler = new ValidatedAny<>(new AttributeMappingEntry());

        // Each list is repaired on its own, so a config missing only one list keeps the other as
        // loaded.
        if (this.staticMappings == null) {
            AttributificationLogger.warn("Static mappings was null after deserialization, initializing empty");
            this.staticMappings = staticHandler.toList(new ArrayList<>());
        }

        if (this.dynamicMappings == null) {
            AttributificationLogger.warn("Dynamic mappings was null after deserialization, initializing with defaults");
            this.dynamicMappings = dynamicHandler.toList(DefaultMappings.createDefaultMappings());
        }

        // If both are empty and this is an old version, populate dynamic with defaults
        if (this.staticMappings.isEmpty() && this.dynamicMappings.isEmpty() && deserializedVersion < 3) {
            // Limited to configs older than version 3, so a current config whose lists were both
            // emptied on purpose stays empty.
            AttributificationLogger.info("Empty mappings detected in old config version, adding defaults to dynamic");
            this.dynamicMappings = dynamicHandler.toList(DefaultMappings.createDefaultMappings());
        }

        // A config missing its debug section falls back to the ERRORS level.
        if (this.debug == null) {
            this.debug = new DebugSection();
        }
    }

    /**
     * Migrates config from version 2 to version 3.
     * Only logs the migration; old mappings are treated as dynamic mappings.
     */
    private void migrateFromV2ToV3() {
        try {
            AttributificationLogger.info("Migration from v2 to v3: All old mappings moved to dynamic mappings");
            // No actual data migration needed
        } catch (Exception e) {
            AttributificationLogger.error("Error during v2 to v3 migration", e);
        }
    }

    @Override
    public void onUpdateClient() {
        AttributificationLogger.info("Config updated on client, reloading AttributeUnifier...");
        // Client and server both rebuild the unifier, so either side picks up edited mappings.
        Attributifaction.reloadAttributeUnifier();
    }

    @Override
    public void onUpdateServer(ServerUpdateContext context) {
        AttributificationLogger.info("Config updated on server, reloading cache...");
        Attributifaction.reloadAttributeUnifier();
    }
}
