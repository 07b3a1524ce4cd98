/*
 * Checks AttributeSuggestions against the registry class_7923.field_41190. Three ids in two
 * namespaces are registered once before the tests. Then the suggestion list, its grouping by
 * namespace and the validating predicate are tested.
 */
package dev.belrara.attributification.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1320;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Suggestions come from the game's attribute registry. */
class AttributeSuggestionsTest {
    @BeforeAll
    static void register() {
        // The zz_suggest id is registered before the aa_suggest ones, so the sorted result has to
        // differ from registration order.
        for (String id : new String[] {"zz_suggest:a", "aa_suggest:z", "aa_suggest:b"}) {
            class_7923.field_41190.register(class_2960.method_60654(id), new class_1320("attribute.name.suggest", 0));
        }
    }

    @Test
    void suggestionsAreTheSortedRegistryIds() {
        // create(true) supplies every registered id sorted as plain strings, and the three ids
        // above must be among them.
        List<String> suggested = AttributeSuggestions.create(true).supplier().get();
        List<String> sorted = new ArrayList<>(suggested);
        sorted.sort(String::compareTo);
        assertEquals(sorted, suggested);
        assertTrue(suggested.containsAll(List.of("aa_suggest:b", "aa_suggest:z", "zz_suggest:a")));
        // Grouping by namespace keeps each group sorted: b comes before z.
        assertEquals(List.of("aa_suggest:b", "aa_suggest:z"), AttributeSuggestions.getAttributesByNamespace().get("aa_suggest"));
    }

    @Test
    void onlyRegisteredIdsPassWhenAnyIsNotAccepted() {
        // create(false) accepts a comma-separated text only if every entry is a registered id. A
        // trailing comma passes; an empty entry between commas, an unregistered id, text that is
        // no id, or an empty string fails.
        Predicate<String> registered = AttributeSuggestions.create(false).predicate();
        assertTrue(registered.test("aa_suggest:b"));
        assertTrue(registered.test("aa_suggest:b, zz_suggest:a,"));
        assertFalse(registered.test("aa_suggest:b, aa_suggest:missing"));
        assertFalse(registered.test("aa_suggest:b,,zz_suggest:a"));
        assertFalse(registered.test("Not An Id"));
        assertFalse(registered.test(""));
        // create(true) accepts any text, even one that is no id.
        assertTrue(AttributeSuggestions.create(true).predicate().test("Not An Id"));
    }
}
