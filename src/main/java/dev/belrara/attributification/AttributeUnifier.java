package dev.belrara.attributification;

import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.config.AttributificationConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2960;

/**
 * Core class that manages attribute unification logic with performance optimizations.
 */
public class AttributeUnifier {
    /**
     * The config is held by reference, but the lookup maps are filled only in the constructor, so
     * later edits to its mappings are not seen until a new unifier is built.
     */
    private final AttributificationConfig config;
    
    // Cache for faster lookups
    private final Map<String, AttributeMappingEntry> sourceToMapping;
    private final Map<String, AttributeMappingEntry> targetToMapping;
    
    // Modifiers redirected to each target attribute (target -> modifiers)
    private final Map<String, Set<class_2960>> redirectedModifiers = new HashMap<>();

    // Redirected modifier -> source attribute it came from
    private final Map<class_2960, String> modifierSourceMap = new HashMap<>();
    
    public AttributeUnifier(AttributificationConfig config) {
        this.config = config;
        this.sourceToMapping = new HashMap<>();
        this.targetToMapping = new HashMap<>();

        rebuildCache();
    }
    
    /**
     * Rebuilds the internal cache based on the current configuration.
     */
    private void rebuildCache() {
        sourceToMapping.clear();
        targetToMapping.clear();

        // When two mappings share a source, or list the same target, the later mapping in config
        // order wins.
        for (AttributeMappingEntry mapping : config.getMappings()) {
            // Source → mapping
            sourceToMapping.put(mapping.getSourceAttribute(), mapping);

            // All targets map to this mapping (for reverse lookups)
            for (String targetId : mapping.getTargetAttributes()) {
                targetToMapping.put(targetId, mapping);
            }
        }
    }
    
    /**
     * Checks if an attribute should be unified.
     * Returns true only if the attribute is in mappings.
     */
    public boolean shouldUnify(String attributeId) {
        // Only source attributes count; an attribute that appears only as a target returns false.
        return sourceToMapping.containsKey(attributeId);
    }
    
    /**
     * Gets the mapping for a source attribute.
     */
    public AttributeMappingEntry getMapping(String sourceAttribute) {
        return sourceToMapping.get(sourceAttribute);
    }
    
    /**
     * Gets the mapping for a target attribute (reverse lookup).
     */
    public AttributeMappingEntry getMappingByTarget(String targetAttribute) {
        return targetToMapping.get(targetAttribute);
    }
    
    /**
     * Checks if an attribute is a mapped target.
     */
    public boolean isTargetAttribute(String attributeId) {
        return targetToMapping.containsKey(attributeId);
    }
    
    /**
     * Tracks a modifier that was redirected from source to target.
     *
     * @param sourceAttributeId The original source attribute ID
     * @param targetAttributeId The target attribute ID where modifier was redirected
     * @param modifierId The modifier ID that was redirected
     */
    public synchronized void trackRedirectedModifier(String sourceAttributeId, String targetAttributeId, class_2960 modifierId) {
        // The set of tracked targets grows on the first redirect to a target and shrinks again in
        // untrackRedirectedModifier once that target's set is empty.
        redirectedModifiers
            .computeIfAbsent(targetAttributeId, k -> new HashSet<>())
            .add(modifierId);
        
        // With a null source, the modifier is tracked under its target but is never returned by
        // getModifiersBySource.
        if (sourceAttributeId != null) {
            modifierSourceMap.put(modifierId, sourceAttributeId);
        }
    }
    
    /**
     * Untracks a modifier when it's removed from target attribute.
     *
     * @param targetAttributeId The target attribute ID
     * @param modifierId The modifier ID to untrack
     */
    public synchronized void untrackRedirectedModifier(String targetAttributeId, class_2960 modifierId) {
        Set<class_2960> modifiers = redirectedModifiers.get(targetAttributeId);
        if (modifiers != null) {
            modifiers.remove(modifierId);
            if (modifiers.isEmpty()) {
                redirectedModifiers.remove(targetAttributeId);
            }
        }

        // The source map is keyed by modifier alone, so this drops the source even if the same
        // modifier is still tracked under another target.
        modifierSourceMap.remove(modifierId);
    }
    
    /**
     * Gets all redirected modifiers for a target attribute.
     *
     * @param targetAttributeId The target attribute ID
     * @return Set of modifier IDs that were redirected to this target
     */
    public synchronized Set<class_2960> getRedirectedModifiers(String targetAttributeId) {
        // Returns a copy so callers can iterate it without holding this lock while other threads
        // track or untrack modifiers.
        return new HashSet<>(redirectedModifiers.getOrDefault(targetAttributeId, Collections.emptySet()));
    }
    
    /**
     * Gets all redirected modifiers that came from a specific source attribute.
     *
     * @param sourceAttributeId The source attribute ID to match
     * @return Set of modifier IDs that came from this source via redirection
     */
    public synchronized Set<class_2960> getModifiersBySource(String sourceAttributeId) {
        Set<class_2960> result = new HashSet<>();
        for (Map.Entry<class_2960, String> entry : modifierSourceMap.entrySet()) {
            // Scans every redirected modifier. Stored values are never null because tracking skips
            // a null source.
            if (entry.getValue().equals(sourceAttributeId)) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    public synchronized String getModifierSource(class_2960 modifierId) {
        return modifierSourceMap.get(modifierId);
    }
    
    public AttributificationConfig getConfig() {
        return config;
    }
}
