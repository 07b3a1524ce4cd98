/*
 * Checks the config entry classes on their own, without starting a loader. It covers the titles
 * translationKey builds, deserializedChanged comparisons, the allowed operation conversion names
 * and their fallback, the zero rule for conversionEquivalence, and the splitting of target lists.
 */
package dev.belrara.attributification.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.fzzyhmstrs.fzzy_config.util.AllowableStrings;

import org.junit.jupiter.api.Test;

/** What the config screen shows and checks, and the mapping rules the jobs rest on. */
class ConfigEntryTest {
    /**
     * Sets all three boolean flags to the same value and subtractValue to 0.0.
     */
    static AttributeMappingEntry entry(String source, String target, double equivalence, double conversionEquivalence,
                                       boolean flags, String operation) {
        return new AttributeMappingEntry(source, target, equivalence, conversionEquivalence, flags, flags, flags, 0.0, operation);
    }

    @Test
    void titlesSummariseTheMapping() {
        String target = "long:target_attribute_name_over_thirty";
        // An empty entry, or one with empty source and target, returns the key for a new mapping
        // instead of a summary.
        assertEquals("attributification.config.mapping.new", new AttributeMappingEntry().translationKey());
        assertEquals("attributification.config.mapping.new", entry("", "", 1.0, 0.0, false, "DEFAULT").translationKey());
        // The title shows ??? in place of the target modid:target_attribute.
        assertEquals("a:src → ???", entry("a:src", "modid:target_attribute", 1.0, 0.0, false, "DEFAULT").translationKey());
        // A 38-character target is cut to its first 27 characters plus an ellipsis. The
        // equivalence then follows to one decimal place, and each set flag adds its own tag.
        assertEquals("a:src → " + target.substring(0, 27) + "... [×" + String.format("%.1f", 2.0) + "] [→] [R] [V]",
            entry("a:src", target, 2.0, 0.0, true, "DEFAULT").translationKey());
        // A shorter target is shown whole, and equivalence 1.0 with no flags adds no tags.
        assertEquals("a:src → b:target_of_exactly_30_chars", entry("a:src", "b:target_of_exactly_30_chars", 1.0, 0.0, false, "DEFAULT").translationKey());

        assertEquals("attributification.config.staticMapping.new", new StaticAttributeMappingEntry().translationKey());
        // A missing source shows ??? on the left of a static title.
        assertEquals("??? → b:y", new StaticAttributeMappingEntry("", "b:y").translationKey());
        // Static titles cut long targets the same way but carry no tags.
        assertEquals("a:x → " + target.substring(0, 27) + "...", new StaticAttributeMappingEntry("a:x", target).translationKey());
    }

    @Test
    void deserializedChangedComparesEveryValue() {
        AttributeMappingEntry mapping = entry("a:x", "b:y", 1.0, 0.0, false, "DEFAULT");
        // The comparison covers the operation, the flags and the entry type, and a null old value
        // counts as a change.
        assertFalse(mapping.deserializedChanged(mapping, entry("a:x", "b:y", 1.0, 0.0, false, "DEFAULT")));
        assertTrue(mapping.deserializedChanged(mapping, entry("a:x", "b:y", 1.0, 0.0, false, "ADDITION_TO_MULTIPLY_BASE")));
        assertTrue(mapping.deserializedChanged(mapping, entry("a:x", "b:y", 1.0, 0.0, true, "DEFAULT")));
        assertTrue(mapping.deserializedChanged(null, mapping));
        assertTrue(mapping.deserializedChanged(mapping, new StaticAttributeMappingEntry("a:x", "b:y")));

        StaticAttributeMappingEntry fixed = new StaticAttributeMappingEntry("a:x", "b:y");
        assertFalse(fixed.deserializedChanged(fixed, new StaticAttributeMappingEntry("a:x", "b:y")));
        assertTrue(fixed.deserializedChanged(fixed, new StaticAttributeMappingEntry("a:x", "b:y, c:z")));
        assertTrue(fixed.deserializedChanged(fixed, mapping));
    }

    @Test
    void operationConversionAcceptsAndSuggestsItsThreeNames() {
        // The operation field's allowed strings list the three names in this order and match
        // case-sensitively.
        AllowableStrings allowed = new AttributeMappingEntry().operationConversion.allowableStrings();
        assertEquals(List.of("DEFAULT", "ADDITION_TO_MULTIPLY_BASE", "ADDITION_TO_MULTIPLY_TOTAL"), allowed.supplier().get());
        for (String name : allowed.supplier().get()) {
            assertTrue(allowed.predicate().test(name));
        }
        assertFalse(allowed.predicate().test("addition_to_multiply_base"));
    }

    @Test
    void operationConversionFallsBackToDefault() {
        assertEquals(OperationConversionType.ADDITION_TO_MULTIPLY_TOTAL,
            entry("a:x", "b:y", 1.0, 0.0, false, "ADDITION_TO_MULTIPLY_TOTAL").getOperationConversionType());
        // Empty, lower-case or unknown names read as DEFAULT, and a null name is stored as
        // DEFAULT.
        for (String unknown : new String[] {"", "addition_to_multiply_total", "SIDEWAYS"}) {
            assertEquals(OperationConversionType.DEFAULT, entry("a:x", "b:y", 1.0, 0.0, false, unknown).getOperationConversionType());
        }
        assertEquals("DEFAULT", entry("a:x", "b:y", 1.0, 0.0, false, null).getOperationConversion());
    }

    @Test
    void conversionEquivalenceZeroMeansTheEquivalence() {
        // A conversion equivalence of 0.0 stands for the equivalence, 2.5 here; any other value is
        // used as given.
        assertEquals(2.5, entry("a:x", "b:y", 2.5, 0.0, false, "DEFAULT").getConversionEquivalence());
        assertEquals(4.0, entry("a:x", "b:y", 2.5, 4.0, false, "DEFAULT").getConversionEquivalence());
    }

    @Test
    void targetListsDropBlanksAndKeepOrder() {
        // Targets are trimmed, blanks between or after commas are dropped and order is kept, and
        // an empty string gives an empty list. The static entry also keeps the duplicate a:x.
        assertEquals(List.of("a:x", "b:y", "c:z"), entry("s:s", " a:x, b:y,,c:z ,", 1.0, 0.0, false, "DEFAULT").getTargetAttributes());
        assertEquals(List.of(), entry("s:s", "", 1.0, 0.0, false, "DEFAULT").getTargetAttributes());
        assertEquals(List.of("a:x", "a:x", "b:y"), new StaticAttributeMappingEntry("s:s", "a:x, ,a:x,b:y,").getTargetAttributes());
    }
}
