package dev.belrara.attributification.util;

import dev.belrara.attributification.AttributificationLogger;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Utility class for attribute operations.
 * Provides cached access to attribute registry lookups to improve performance.
 *
 * This class should not be instantiated.
 */
public class AttributeUtils {
    // Private constructor to prevent instantiation
    private AttributeUtils() {
        // Also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * True while the item hook hands a modifier that it has already converted to its applier, so
     * the attribute instance does not convert it a second time.
     */
    public static final ThreadLocal<Boolean> applyingConvertedModifier = ThreadLocal.withInitial(() -> false);

    // Cache for Identifier objects to avoid repeated string parsing
    private static final ConcurrentHashMap<String, class_2960> identifierCache = new ConcurrentHashMap<>();

    // Cache for attribute IDs (RegistryEntry -> String)
    private static final ConcurrentHashMap<class_6880<class_1320>, String> attributeIdCache = new ConcurrentHashMap<>();

    /**
     * Gets the attribute ID from an attribute registry entry.
     * Results are cached for performance.
     *
     * @param attribute The attribute registry entry
     * @return The attribute ID string, or null if not found
     */
    public static String getAttributeId(class_6880<class_1320> attribute) {
        if (attribute == null) {
            return null;
        }

        // Keyed by entry object, growing until clearCaches. A null from the mapping function is
        // not stored by ConcurrentHashMap, so entries without a key are looked up again on every
        // call.
        return attributeIdCache.computeIfAbsent(attribute, attr ->
            attr.method_40230()
                .map(key -> key.method_29177().toString())
                .orElse(null)
        );
    }

    /**
     * Gets the attribute ID directly from the attribute registry, without caching.
     * @param attribute The attribute
     * @return The canonical attribute ID (e.g., "minecraft:generic.max_health")
     */
    public static String getAttributeIdDirect(class_1320 attribute) {
        if (attribute == null) {
            return null;
        }

        // Unlike getAttributeId, this takes the attribute value itself and uses no cache.
        class_2960 id = class_7923.field_41190.method_10221(attribute);
        return id != null ? id.toString() : null;
    }

    /**
     * Gets an attribute registry entry by name.
     * The name should be a valid Identifier string (e.g., "minecraft:generic.max_health").
     * Results are cached for performance.
     *
     * @param name The attribute name/ID
     * @return The attribute registry entry, or null if not found
     */
    public static class_6880<class_1320> getAttributeByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        try {
            // A name that fails to parse throws inside computeIfAbsent. Nothing is stored, the
            // name is parsed again on each call, and the catch turns the failure into null.
            class_2960 identifier = identifierCache.computeIfAbsent(name, class_2960::method_60654);
            // Only the parsed identifier is cached. The registry lookup runs every time, so a name
            // that parses but is unregistered returns null without being cached.
            return class_7923.field_41190.method_55841(identifier).orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gets the first available attribute from a list of attribute names.
     * Tries to find the first attribute that exists in the registry.
     *
     * @param attributeNames The list of attribute names to try
     * @return The first available attribute registry entry, or null if none are found
     */
    public static class_6880<class_1320> getFirstAvailableAttribute(List<String> attributeNames) {
        if (attributeNames == null || attributeNames.isEmpty()) {
            return null;
        }

        // List order is priority. Null or empty names are skipped through getAttributeByName.
        for (String name : attributeNames) {
            class_6880<class_1320> attr = getAttributeByName(name);
            if (attr != null) {
                return attr;
            }
        }

        return null;
    }

    /**
     * Gets the actual EntityAttribute value from a RegistryEntry.
     *
     * @param entry The attribute registry entry
     * @return The EntityAttribute value, or null if not available
     */
    public static class_1320 getValue(class_6880<class_1320> entry) {
        if (entry == null) {
            return null;
        }
        return entry.comp_349();
    }

    /**
     * Clears all caches.
     */
    public static void clearCaches() {
        // Sizes are read before clearing. Concurrent inserts can make the logged counts differ
        // from what was actually removed.
        int idCacheSize = attributeIdCache.size();
        int identifierCacheSize = identifierCache.size();

        attributeIdCache.clear();
        identifierCache.clear();

        AttributificationLogger.info("Cleared AttributeUtils caches (attributeId: " + idCacheSize + " entries, identifier: " + identifierCacheSize + " entries)");
    }
}
