package dev.belrara.attributification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.architectury.platform.Platform;
import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.config.AttributificationConfig;
import dev.belrara.attributification.util.AttributeUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import me.fzzyhmstrs.fzzy_config.api.ConfigApi;
import me.fzzyhmstrs.fzzy_config.api.RegisterType;

/**
 * Common initialization for Attributification.
 * Shared across all platforms (Fabric, Forge).
 */
public final class Attributifaction {
    public static final String MOD_ID = "attributification";

    /**
     * The unifier is replaced as a whole on reload rather than rebuilt in place. Readers should
     * fetch it again rather than keep a reference.
     */
    private static AttributeUnifier attributeUnifier;
    private static AttributificationConfig config;
    private static boolean isFabric = false;

    /**
     * This is 0 before init, 1 after init, and rises by one on every reload.
     */
    private static long attributeUnifierVersion = 0;
    private static final List<Runnable> cacheClearCallbacks = new ArrayList<>();
    
    private Attributifaction() {
        // Prevent instantiation
    }
    
    /**
     * Common initialization called by all platforms.
     */
    public static void init() {
        // Config is still null at this point. The logger therefore falls back to its default level
        // for this message and any logged during migration.
        isFabric = Platform.isFabric();

        AttributificationLogger.info("Running on platform: " + (isFabric ? "Fabric" : "Forge"));
        
        // Try to migrate from old JSON format if it exists
        AttributificationConfig migratedConfig = migrateFromOldConfig();
        // A successful migration has already registered its config with FzzyConfig. Only the
        // fallback path registers here, so each path registers once.
        if (migratedConfig != null) {
            config = migratedConfig;
        } else {
            // Register and load the config through FzzyConfig for both client and server
            config = ConfigApi.registerAndLoadConfig(AttributificationConfig::new, RegisterType.BOTH);
        }
        
        // Initialize unifier
        attributeUnifier = new AttributeUnifier(config);
        attributeUnifierVersion++;
        
        // Register callback to log version increment
        registerCacheClearCallback(() -> {
            AttributificationLogger.info("AttributeUnifier version incremented, caches will be invalidated");
        });

        AttributificationLogger.info("Loaded " + config.getMappings().size() + " attribute mappings");
    }
    
    /**
     * Migrates configuration from old JSON format to new TOML/FzzyConfig format.
     * @return The migrated config, or null if no migration was needed
     */
    private static AttributificationConfig migrateFromOldConfig() {
        Path oldConfigPath = Platform.getConfigFolder().resolve("attributification/attribute_mappings.json");
        Path newConfigPath = Platform.getConfigFolder().resolve("attributification/attributification.toml");
        
        // Only migrate if old config exists and new config doesn't
        if (!Files.exists(oldConfigPath) || Files.exists(newConfigPath)) {
            return null;
        }
        
        AttributificationLogger.info("Found old JSON config, migrating to new TOML format...");
        
        try {
            // Read old JSON config
            String json = Files.readString(oldConfigPath);
            Gson gson = new GsonBuilder().create();
            
            // Object root with a "mappings" field, otherwise a plain array
            JsonElement parsedRoot = gson.fromJson(json, JsonElement.class);
            // This is null when the file is empty, or when its root is an array or a primitive.
            JsonObject root = parsedRoot != null && parsedRoot.isJsonObject() ? parsedRoot.getAsJsonObject() : null;
            JsonArray mappingsArray = null;
            
            if (root != null && root.isJsonObject() && root.has("mappings")) {
                // Format: {"mappings": [...]}
                JsonElement mappingsElement = root.get("mappings");
                if (mappingsElement.isJsonArray()) {
                    mappingsArray = mappingsElement.getAsJsonArray();
                }
            } else {
                // Format: [...]  - try to parse as array
                try {
                    // The same text is parsed again. For an empty file this yields null, and the
                    // resulting exception is caught here, leaving mappingsArray null.
                    JsonElement rootElement = gson.fromJson(json, JsonElement.class);
                    if (rootElement.isJsonArray()) {
                        mappingsArray = rootElement.getAsJsonArray();
                    }
                } catch (Exception e) {
                    AttributificationLogger.warn("Failed to parse old config as array: " + e.getMessage());
                }
            }

            AttributificationConfig newConfig = new AttributificationConfig();
            // The default mappings are removed so that only migrated entries remain. An
            // unrecognised layout gives a config with zero mappings.
            newConfig.dynamicMappings.clear();
            
            // Migrate each mapping
            if (mappingsArray != null) {
                for (JsonElement element : mappingsArray) {
                    JsonObject mapping = element.getAsJsonObject();
                    
                    // Missing keys take neutral values: empty attribute ids, equivalence 1.0,
                    // conversionEquivalence 0.0 (which means "use equivalence"), no subtraction
                    // and the DEFAULT operation.
                    String sourceAttribute = mapping.has("sourceAttribute") ? mapping.get("sourceAttribute").getAsString() : "";
                    String targetAttribute = mapping.has("targetAttribute") ? mapping.get("targetAttribute").getAsString() : "";
                    double equivalence = mapping.has("equivalence") ? mapping.get("equivalence").getAsDouble() : 1.0;
                    double conversionEquivalence = mapping.has("conversionEquivalence") ? mapping.get("conversionEquivalence").getAsDouble() : 0.0;
                    boolean bidirectional = mapping.has("bidirectional") && mapping.get("bidirectional").getAsBoolean();
                    // The old format stored the opposite flag. A missing "bidirectional" key
                    // therefore gives unidirectional = true.
                    boolean unidirectional = !bidirectional; // Invert: old bidirectional -> new unidirectional
                    boolean onlyVisualChange = mapping.has("onlyVisualChange") && mapping.get("onlyVisualChange").getAsBoolean();
                    boolean fullReplacement = mapping.has("fullReplacement") && mapping.get("fullReplacement").getAsBoolean();
                    double subtractValue = mapping.has("subtractValue") ? mapping.get("subtractValue").getAsDouble() : 0.0;
                    String operationConversion = mapping.has("operationConversion") ? mapping.get("operationConversion").getAsString() : "DEFAULT";
                    
                    AttributeMappingEntry newMapping = new AttributeMappingEntry(
                        sourceAttribute,
                        targetAttribute,
                        equivalence,
                        conversionEquivalence,
                        unidirectional,
                        onlyVisualChange,
                        fullReplacement,
                        subtractValue,
                        operationConversion
                    );
                    
                    newConfig.dynamicMappings.add(newMapping);
                }
            }

            // Registration happens before the JSON file is moved. If it throws, the old file stays
            // in place and migration is attempted again on the next start.
            AttributificationConfig registeredConfig = ConfigApi.registerAndLoadConfig(() -> newConfig, RegisterType.BOTH);
            
            AttributificationLogger.info("Successfully migrated " + newConfig.getMappings().size() + " mappings to new TOML format");

            // Backup old config
            Path backupPath = oldConfigPath.resolveSibling("attribute_mappings.json.old");
            // Without a replace option this throws if a backup with that name already exists. The
            // config is registered by then, so the JSON file is left in place and the config kept.
            try {
                Files.move(oldConfigPath, backupPath);
                AttributificationLogger.info("Old config backed up to: " + backupPath);
            } catch (IOException e) {
                AttributificationLogger.error("Failed to back up old config: " + e.getMessage(), e);
            }
            
            return registeredConfig;
            
        } catch (IOException e) {
            // Only I/O failures are handled here; other exceptions from parsing or conversion
            // propagate to init.
            AttributificationLogger.error("Failed to migrate old config: " + e.getMessage(), e);
            AttributificationLogger.error("Will use default configuration instead");

            return null;
        }
    }
    
    /**
     * Registers a callback to be invoked when caches need to be cleared.
     */
    public static void registerCacheClearCallback(Runnable callback) {
        cacheClearCallbacks.add(callback);
    }

    /**
     * Rebuilds the attribute unifier from the current config and invalidates all caches.
     */
    public static void reloadAttributeUnifier() {
        // Callbacks run before the new unifier exists. A failing callback is logged, and the
        // remaining callbacks still run.
        for (Runnable callback : cacheClearCallbacks) {
            try {
                callback.run();
            } catch (Exception e) {
                AttributificationLogger.warn("Failed to clear cache: " + e.getMessage());
            }
        }

        AttributeUtils.clearCaches();
        // The same config object is reused. The new unifier rebuilds its lookups from the mappings
        // as they are now.
        attributeUnifier = new AttributeUnifier(config);

        // The version is bumped only after the new unifier is assigned. Anything keyed on the
        // version therefore rebuilds against the new instance.
        attributeUnifierVersion++;
        
        AttributificationLogger.info("Reloaded " + config.getMappings().size() + " attribute mappings");
        AttributificationLogger.warn("NOTE: Static mappings require restart to take effect");
        AttributificationLogger.info("Runtime updates: dynamic mappings, equivalence, operation conversions");
    }
    
    /**
     * Gets the current version of the attribute unifier.
     * Used for cache invalidation.
     */
    public static long getAttributeUnifierVersion() {
        return attributeUnifierVersion;
    }
    
    /**
     * Gets the global attribute unifier instance.
     */
    public static AttributeUnifier getAttributeUnifier() {
        return attributeUnifier;
    }
    
    /**
     * Gets the global config instance.
     */
    public static AttributificationConfig getConfig() {
        return config;
    }
    
    /**
     * Check if running on Fabric mod loader.
     */
    public static boolean isFabric() {
        return isFabric;
    }
}
