/*
 * Checks what a class_5131 returns for mapped source attributes after a Fabric start with five
 * dynamic mappings. The attributes are registered once as static fields through Host.attribute.
 * start writes and loads the config, then builds the shared container holding all nine attributes.
 * The tests compare values and instances of sources with those of their targets, and check the
 * translation keys the sources report.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_2960;
import net.minecraft.class_5131;
import net.minecraft.class_6880;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

/** What an entity's attribute container answers for mapped source attributes. */
class ContainerMixinTest {
    /**
     * The number passed to Host.attribute is each attribute's default value, and the expected
     * values below are derived from these numbers.
     */
    static class_6880<class_1320> bidirectional = Host.attribute("c:bi", 1);
    static class_6880<class_1320> bidirectionalTarget = Host.attribute("c:bi_target", 6);
    static class_6880<class_1320> unidirectional = Host.attribute("c:uni", 1);
    static class_6880<class_1320> unidirectionalTarget = Host.attribute("c:uni_target", 7);
    static class_6880<class_1320> fullReplacement = Host.attribute("c:full", 3);
    static class_6880<class_1320> visual = Host.attribute("c:visual", 4);
    static class_6880<class_1320> fallback = Host.attribute("c:fallback", 1);
    static class_6880<class_1320> fallbackTarget = Host.attribute("c:fallback_target", 9);
    /**
     * c:target is shared by the full-replacement mapping and the visual-only mapping.
     */
    static class_6880<class_1320> sharedTarget = Host.attribute("c:target", 40);
    static class_5131 container;

    @BeforeAll
    static void start(@TempDir Path game) throws Exception {
        // c:bi uses equivalence 2.0 and subtractValue 1.0. c:fallback lists c:absent first, which
        // is never registered, before c:fallback_target.
        Host.start(Loader.FABRIC, game, "version = 3\n"
            + Host.mapping("c:bi", "c:bi_target", "equivalence = 2.0", "subtractValue = 1.0")
            + Host.mapping("c:uni", "c:uni_target", "unidirectional = true")
            + Host.mapping("c:full", "c:target", "fullReplacement = true")
            + Host.mapping("c:visual", "c:target", "onlyVisualChange = true")
            + Host.mapping("c:fallback", "c:absent, c:fallback_target"));
        container = new class_5131(List.of(bidirectional, bidirectionalTarget, unidirectional, unidirectionalTarget,
            fullReplacement, visual, fallback, fallbackTarget, sharedTarget));
    }

    @Test
    void sourceValuesFollowTheMapping() {
        // The bidirectional source reads the target default 6, less subtractValue 1, times
        // equivalence 2: (6 - 1) * 2 = 10 from both method_26852 and method_26856.
        assertEquals((6 - 1) * 2, container.method_26852(bidirectional));
        assertEquals((6 - 1) * 2, container.method_26856(bidirectional));
        // The unidirectional source reads its target's 7 unchanged, with no equivalence or
        // subtract value set.
        assertEquals(7, container.method_26852(unidirectional));
        assertEquals(7, container.method_26856(unidirectional));
        // c:absent is passed over, so the fallback source reads c:fallback_target's 9.
        assertEquals(9, container.method_26852(fallback));
        // The visual-only source keeps its own default 4, not the shared target's 40.
        assertEquals(4, container.method_26852(visual));

        // A modifier of 5 added straight to the full-replacement source's instance leaves its
        // value at the default 3.
        container.method_45329(fullReplacement).method_26835(new class_1322(class_2960.method_60655("test", "full"), 5, class_1322.class_1323.field_6328));
        assertEquals(3, container.method_26852(fullReplacement));
        assertEquals(3, container.method_26856(fullReplacement));
    }

    @Test
    void onlyBidirectionalSourcesAreRedirectedToTheTargetInstance() {
        // Only the bidirectional mappings hand out the target's instance for the source.
        // Unidirectional, visual-only and full-replacement sources keep their own instances.
        assertSame(container.method_45329(bidirectionalTarget), container.method_45329(bidirectional));
        assertSame(container.method_45329(fallbackTarget), container.method_45329(fallback));
        assertNotSame(container.method_45329(unidirectionalTarget), container.method_45329(unidirectional));
        assertNotSame(container.method_45329(sharedTarget), container.method_45329(visual));
        assertNotSame(container.method_45329(sharedTarget), container.method_45329(fullReplacement));

        // targetsOnly holds no source attributes at all. method_45331 still answers true for the
        // bidirectional source because its target is present, and false for the unidirectional
        // one.
        class_5131 targetsOnly = new class_5131(List.of(bidirectionalTarget, unidirectionalTarget));
        assertTrue(targetsOnly.method_45331(bidirectional));
        assertFalse(targetsOnly.method_45331(unidirectional));
    }

    @Test
    void sourceTranslationKeyBecomesTheTargets() {
        // A mapped source reports its target's key, which Host.attribute builds from the id's
        // path. The fallback source takes the key of the target actually used.
        assertEquals("attribute.name.bi_target", bidirectional.comp_349().method_26830());
        assertEquals("attribute.name.fallback_target", fallback.comp_349().method_26830());
        assertEquals("attribute.name.target", visual.comp_349().method_26830());
        // A target keeps its own key, and an attribute made outside the registry keeps the key it
        // was made with.
        assertEquals("attribute.name.bi_target", bidirectionalTarget.comp_349().method_26830());
        assertEquals("attribute.name.absent", new class_1320("attribute.name.absent", 0).method_26830());
    }
}
