/*
 * Checks how modifiers aimed at a mapped target are converted, both when added to a class_1324
 * directly and when an item's AttributeModifiersComponent hands them out. start loads six dynamic
 * mappings once. valueWith builds a fresh single-attribute container for each case, so cases never
 * share modifiers. Afterwards the unifier is asked which modifiers it tracked and under which
 * source.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5131;
import net.minecraft.class_6880;
import net.minecraft.component.type.AttributeModifierSlot;
import net.minecraft.component.type.AttributeModifiersComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

/** How modifiers reaching a target attribute, from entities and from items, are converted. */
class ModifierMixinTest {
    /**
     * Short names for the three operations, as the expected values below use them.
     */
    static final class_1322.class_1323 ADD = class_1322.class_1323.field_6328;
    static final class_1322.class_1323 MULTIPLY_BASE = class_1322.class_1323.field_6330;
    static final class_1322.class_1323 MULTIPLY_TOTAL = class_1322.class_1323.field_6331;
    static class_6880<class_1320> equivalence = Host.attribute("m:eq", 0);
    static class_6880<class_1320> equivalenceTarget = Host.attribute("m:eq_target", 10);
    /**
     * The sources m:conv, m:base and m:total are never registered, because modifiers are only
     * added to their targets.
     */
    static class_6880<class_1320> conversionTarget = Host.attribute("m:conv_target", 0);
    static class_6880<class_1320> baseTarget = Host.attribute("m:base_target", 10);
    static class_6880<class_1320> totalTarget = Host.attribute("m:total_target", 10);
    static class_6880<class_1320> full = Host.attribute("m:full", 0);
    static class_6880<class_1320> fullTarget = Host.attribute("m:full_target", 0);
    static class_6880<class_1320> visual = Host.attribute("m:visual", 0);
    static class_6880<class_1320> visualTarget = Host.attribute("m:visual_target", 0);
    static class_6880<class_1320> plain = Host.attribute("m:plain", 0);
    /**
     * ids numbers the modifiers so that each one gets a distinct id, including across tests.
     */
    static int ids;

    @BeforeAll
    static void start(@TempDir Path game) throws Exception {
        Host.start(Loader.FABRIC, game, "version = 3\n"
            + Host.mapping("m:eq", "m:eq_target", "equivalence = 4.0")
            + Host.mapping("m:conv", "m:conv_target", "equivalence = 4.0", "conversionEquivalence = 2.0")
            + Host.mapping("m:base", "m:base_target", "operationConversion = \"ADDITION_TO_MULTIPLY_BASE\"")
            + Host.mapping("m:total", "m:total_target", "operationConversion = \"ADDITION_TO_MULTIPLY_TOTAL\"")
            + Host.mapping("m:full", "m:full_target", "fullReplacement = true")
            + Host.mapping("m:visual", "m:visual_target", "onlyVisualChange = true"));
    }

    static class_1322 modifier(double amount, class_1322.class_1323 operation) {
        return new class_1322(class_2960.method_60655("test", "modifier_" + ids++), amount, operation);
    }

    /**
     * Builds a container holding only target, adds each modifier with method_26835, and returns
     * the resulting value.
     */
    static double valueWith(class_6880<class_1320> target, class_1322... modifiers) {
        class_1324 instance = new class_5131(List.of(target)).method_45329(target);
        for (class_1322 modifier : modifiers) {
            instance.method_26835(modifier);
        }
        return instance.getValue();
    }

    @Test
    void modifiersOnATargetAreConvertedAndTracked() {
        class_1322 added = modifier(8, ADD);
        // The 8 added to m:eq_target is divided by equivalence 4 to give 2, and the 0.5 base
        // multiplier then applies: (10 + 2) * 1.5 = 18.
        assertEquals((10 + 8 / 4.0) * 1.5, valueWith(equivalenceTarget, added, modifier(0.5, MULTIPLY_BASE)));
        // Under ADDITION_TO_MULTIPLY_BASE the two additions of 0.5 act as base multipliers: 10 +
        // 10 * (0.5 + 0.5) = 20.
        assertEquals(10 + 10 * (0.5 + 0.5), valueWith(baseTarget, modifier(0.5, ADD), modifier(0.5, ADD)));
        // Under ADDITION_TO_MULTIPLY_TOTAL each 0.5 becomes its own factor: 10 * 1.5 * 1.5 = 22.5.
        assertEquals(10 * 1.5 * 1.5, valueWith(totalTarget, modifier(0.5, ADD), modifier(0.5, ADD)));
        // Full-replacement and visual-only targets take the 8 as it is.
        assertEquals(8, valueWith(fullTarget, modifier(8, ADD)));
        assertEquals(8, valueWith(visualTarget, modifier(8, ADD)));

        // A modifier added with method_26837 is divided by conversionEquivalence 2 rather than
        // equivalence 4: 8 / 2 = 4.
        class_1324 persistent = new class_5131(List.of(conversionTarget)).method_45329(conversionTarget);
        persistent.method_26837(modifier(8, ADD));
        assertEquals(8 / 2.0, persistent.getValue());

        AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
        // The unifier files the modifiers that reached m:eq_target under the source m:eq as well,
        // and getModifierSource maps the added modifier's comp_2447 back to m:eq.
        assertEquals(2, unifier.getRedirectedModifiers("m:eq_target").size());
        assertEquals(unifier.getRedirectedModifiers("m:eq_target"), unifier.getModifiersBySource("m:eq"));
        assertEquals("m:eq", unifier.getModifierSource(added.comp_2447()));
        // The full-replacement target's one modifier is tracked under m:full.
        assertEquals(1, unifier.getModifiersBySource("m:full").size());
    }

    @Test
    void itemModifiersAreAppliedAsTheMappingSays() {
        class_1322 visualModifier = modifier(3, ADD);
        class_1322 plainModifier = modifier(1, MULTIPLY_BASE);
        class_1322 untouchedOperation = modifier(0.5, MULTIPLY_TOTAL);
        // The item carries five MAINHAND entries placed on sources: two on m:eq, and one each on
        // m:full, m:visual and the unmapped m:plain.
        List<AttributeModifiersComponent.Entry> item = new ArrayList<>();
        for (Map.Entry<class_6880<class_1320>, class_1322> entry : List.of(Map.entry(equivalence, modifier(8, ADD)),
                Map.entry(equivalence, untouchedOperation), Map.entry(full, modifier(3, ADD)),
                Map.entry(visual, visualModifier), Map.entry(plain, plainModifier))) {
            item.add(new AttributeModifiersComponent.Entry(entry.getKey(), entry.getValue(), AttributeModifierSlot.MAINHAND));
        }
        List<class_6880<class_1320>> attributes = new ArrayList<>();
        List<class_1322> applied = new ArrayList<>();

        // The callback records each attribute and modifier the item hands out, in order.
        new class_1799(new AttributeModifiersComponent(item)).applyAttributeModifier(AttributeModifierSlot.MAINHAND, (attribute, modifier) -> {
            attributes.add(attribute);
            applied.add(modifier);
        });

        // Entries on m:eq go to m:eq_target and the visual one to m:visual_target, while m:plain
        // stays itself. The full-replacement entry is not handed out at all.
        assertEquals(List.of(equivalenceTarget, equivalenceTarget, visualTarget, plain), attributes);
        // The added 8 is divided by equivalence 4 to 2.0 and keeps its operation and id, while the
        // MULTIPLY_TOTAL 0.5 passes through unchanged.
        assertEquals(List.of(ADD, MULTIPLY_TOTAL), applied.subList(0, 2).stream().map(class_1322::comp_2450).toList());
        assertEquals(List.of(2.0, 0.5), applied.subList(0, 2).stream().map(class_1322::comp_2449).toList());
        assertEquals(item.get(0).modifier().comp_2447(), applied.get(0).comp_2447());
        // Modifiers left unconverted are handed out as the very same objects.
        assertSame(visualModifier, applied.get(2));
        assertSame(plainModifier, applied.get(3));

        // When only the first entry is applied to an instance of m:eq_target, the 8 is divided
        // once and not again on being added: 10 + 8 / 4 = 12.
        class_5131 entity = new class_5131(List.of(equivalenceTarget));
        new class_1799(new AttributeModifiersComponent(item.subList(0, 1))).applyAttributeModifier(AttributeModifierSlot.MAINHAND,
            (attribute, modifier) -> entity.method_45329(attribute).method_26835(modifier));
        assertEquals(10 + 8 / 4.0, entity.method_26852(equivalenceTarget));
    }
}
