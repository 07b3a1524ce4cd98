/*
 * Checks how AttributeUnifier resolves lookups built from a config, and how it keeps its record of
 * redirected modifiers. The first test fills an AttributificationConfig with one static and two
 * dynamic mappings and asserts the lookups by source and by target. The second tracks modifiers
 * under a target and a source, then untracks one.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.config.AttributificationConfig;
import dev.belrara.attributification.config.StaticAttributeMappingEntry;

import java.util.Set;

import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** Lookups when mappings share a source or a target: the later one in config order wins. */
class AttributeUnifierTest {
    /**
     * Builds a dynamic mapping with equivalence 1.0, conversion equivalence 0.0, all three flags
     * false, subtract value 0.0 and operation DEFAULT, so only source and target differ between
     * calls.
     */
    static AttributeMappingEntry mapping(String source, String target) {
        return new AttributeMappingEntry(source, target, 1.0, 0.0, false, false, false, 0.0, "DEFAULT");
    }

    @Test
    void laterMappingWinsForSharedSourceOrTarget() {
        AttributificationConfig config = new AttributificationConfig();
        // Clears any dynamic mappings the new config starts with, so only the two added below take
        // part in the lookups.
        config.dynamicMappings.clear();
        // The static mapping lists two targets in one comma-separated string, and each is
        // registered as a target of u:static.
        config.staticMappings.add(new StaticAttributeMappingEntry("u:static", "u:first, u:shared"));
        AttributeMappingEntry overridesStatic = mapping("u:static", "u:second");
        AttributeMappingEntry sharesTarget = mapping("u:other", "u:shared");
        config.dynamicMappings.add(overridesStatic);
        config.dynamicMappings.add(sharesTarget);

        AttributeUnifier unifier = new AttributeUnifier(config);

        // The dynamic mapping for u:static comes after the static one, so it wins the source
        // lookup. The static mapping's own target u:first still resolves back to it.
        assertEquals(overridesStatic, unifier.getMapping("u:static"));
        assertEquals(sharesTarget, unifier.getMappingByTarget("u:shared"));
        assertEquals("u:static", unifier.getMappingByTarget("u:first").getSourceAttribute());
        assertTrue(unifier.isTargetAttribute("u:second"));
        // u:shared is only a target, never a source, so it is not unified.
        assertFalse(unifier.shouldUnify("u:shared"));
    }

    @Test
    void untrackingDropsTheModifierFromTargetAndSource() {
        AttributeUnifier unifier = new AttributeUnifier(new AttributificationConfig());
        class_2960 modifier = class_2960.method_60655("test", "tracked");
        unifier.trackRedirectedModifier("u:source", "u:target", modifier);
        // A null source still files the modifier under u:target, so the sourceless modifier is
        // what remains there after the untrack below.
        unifier.trackRedirectedModifier(null, "u:target", class_2960.method_60655("test", "sourceless"));
        assertEquals(Set.of(modifier), unifier.getModifiersBySource("u:source"));

        // Untracking by target and modifier also removes the modifier from its source's set, which
        // is left empty rather than null.
        unifier.untrackRedirectedModifier("u:target", modifier);

        assertEquals(Set.of(class_2960.method_60655("test", "sourceless")), unifier.getRedirectedModifiers("u:target"));
        assertEquals(Set.of(), unifier.getModifiersBySource("u:source"));
    }
}
