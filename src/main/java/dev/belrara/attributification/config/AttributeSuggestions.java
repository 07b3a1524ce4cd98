package dev.belrara.attributification.config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import me.fzzyhmstrs.fzzy_config.util.AllowableStrings;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

/**
 * Provides suggestions for attribute identifiers in the config UI.
 *
 * This class centralizes the logic for generating autocomplete suggestions
 * for attribute identifier fields.
 */
public final class AttributeSuggestions {

    /**
     * Throwing here, not just being private, also stops instantiation through reflection.
     */
    private AttributeSuggestions() {
        // Utility class - prevent instantiation
        throw new UnsupportedOperationException("Utility class");
    }

    /**
     * Creates an AllowableStrings instance with attribute suggestions.
     *
     * @param acceptAny If true, accepts any string. If false, only registered attributes.
     * @return Configured AllowableStrings instance
     */
    public static AllowableStrings create(boolean acceptAny) {
        // Either accept any string (to allow custom/modded attributes)
        // or only attributes present in the registry
        Predicate<String> predicate = acceptAny
            ? value -> true
            : AttributeSuggestions::isValidAttribute;

        // A method reference rather than a built list, so suggestions are read from the registry
        // each time they are requested instead of being fixed when the config is created.
        Supplier<List<String>> supplier = AttributeSuggestions::getAllAttributeIds;

        return new AllowableStrings(predicate, supplier);
    }

    /**
     * Checks if the given string is a valid attribute identifier.
     *
     * Validates that the string represents either a single attribute identifier,
     * or a comma-separated list of attribute identifiers (for duplication).
     *
     * @param id The attribute identifier to validate
     * @return true if valid, false otherwise
     */
    private static boolean isValidAttribute(String id) {
        // Null and empty input are rejected before any parsing.
        if (id == null || id.isEmpty()) {
            return false;
        }

        // Check if this is a comma-separated list (for duplication)
        if (id.contains(",")) {
            // split drops trailing empty strings, so "a,b," is checked as just a and b; an empty
            // part in the middle is still passed to the single-id check.
            String[] parts = id.split(",");
            for (String part : parts) {
                // Trimming lets entries carry a space after each comma, as the multi-target
                // defaults do, e.g. "x:a, y:b".
                String trimmed = part.trim();
                if (!isValidSingleAttribute(trimmed)) {
                    return false;
                }
            }
            return true;
        }

        return isValidSingleAttribute(id);
    }

    /**
     * Validates a single attribute identifier.
     */
    private static boolean isValidSingleAttribute(String id) {
        try {
            class_2960 identifier = class_2960.method_12829(id);
            if (identifier == null) {
                return false;
            }

            // Check if the attribute exists in the registry
            return class_7923.field_41190.method_10250(identifier);

        } catch (Exception e) {
            // Any exception from parsing or the registry lookup counts as invalid instead of
            // escaping into config validation.
            return false;
        }
    }

    /**
     * Gets all registered attribute identifiers from the game registry.
     *
     * @return List of all attribute identifiers as strings, sorted alphabetically
     */
    private static List<String> getAllAttributeIds() {
        // Group attributes by their base name (path without namespace)
        Map<String, List<String>> attributesByName = new LinkedHashMap<>();

        for (class_1320 attribute : class_7923.field_41190) {
            class_2960 key = class_7923.field_41190.method_10221(attribute);
            if (key != null) {
                String fullId = key.toString();
                String name = key.method_12832(); // Just the attribute name without namespace

                attributesByName.computeIfAbsent(name, k -> new ArrayList<>()).add(fullId);
            }
        }

        // Add all fully-qualified identifiers, sorted alphabetically
        List<String> allIds = new ArrayList<>();
        for (List<String> ids : attributesByName.values()) {
            allIds.addAll(ids);
        }
        // Natural String order on the full id, so entries sort by namespace first: "a:z" comes
        // before "b:a".
        allIds.sort(String::compareTo);

        return allIds;
    }

    /**
     * Gets a map of all attributes grouped by namespace for organized display.
     *
     * @return Map of namespace -> list of attribute IDs
     */
    public static Map<String, List<String>> getAttributesByNamespace() {
        // Insertion-ordered, so namespaces keep the order they are first met in the registry; only
        // the list inside each namespace is sorted.
        Map<String, List<String>> byNamespace = new LinkedHashMap<>();

        for (class_1320 attribute : class_7923.field_41190) {
            class_2960 key = class_7923.field_41190.method_10221(attribute);
            if (key != null) {
                String namespace = key.method_12836();
                byNamespace.computeIfAbsent(namespace, k -> new ArrayList<>())
                          .add(key.toString());
            }
        }

        // Sort each namespace group
        for (List<String> ids : byNamespace.values()) {
            ids.sort(String::compareTo);
        }

        return byNamespace;
    }
}
