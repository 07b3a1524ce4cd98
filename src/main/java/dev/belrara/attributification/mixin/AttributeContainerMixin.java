package dev.belrara.attributification.mixin;

import dev.belrara.attributification.AttributeUnifier;
import dev.belrara.attributification.Attributifaction;
import dev.belrara.attributification.AttributificationLogger;
import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.util.AttributeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1324;
import net.minecraft.class_5131;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Redirects lookups and values on class_5131 for attributes that the unifier maps.
 */
@Mixin(class_5131.class)
public class AttributeContainerMixin {

    /**
     * Per-thread guard shared by all four handlers. They call back into this container, and the
     * flag sends those nested calls to vanilla instead of recursing. remove() in finally resets it
     * even when an exception is thrown.
     */
    @Unique
    private static final ThreadLocal<Boolean> isProcessing = ThreadLocal.withInitial(() -> false);

    /**
     * Shared by every container, on the client and the server threads alike, so it is
     * synchronized. Unmapped attributes are stored as mapping to themselves, so later calls skip
     * the unifier. Entries last until the registered clear callback runs.
     */
    @Unique
    private static final Map<class_6880<class_1320>, class_6880<class_1320>> lookupCache =
            Collections.synchronizedMap(new HashMap<>());

    // Register cache clear callback
    static {
        // This runs in the static initializer, so the callback is registered once, when the mixin
        // class loads.
        Attributifaction.registerCacheClearCallback(() -> {
            int size = lookupCache.size();
            lookupCache.clear();
            AttributificationLogger.info("Cleared AttributeContainerMixin lookup cache (" + size + " entries)");
        });
    }

    /**
     * Intercepts getCustomInstance and returns the target attribute's instance for redirected attributes.
     */
    @Inject(method = "getCustomInstance", at = @At("HEAD"), cancellable = true)
    private void redirectAttribute(class_6880<class_1320> attribute,
                                   CallbackInfoReturnable<class_1324> cir) {
        // Prevent re-entry
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            class_6880<class_1320> target = getTargetAttribute(attribute);

            // Cached identity entries mean "no redirect", so this compares by reference.
            if (target != null && target != attribute) {
                class_5131 self = (class_5131) (Object) this;
                class_1324 targetInstance = self.method_45329(target);

                // If the container has no instance for the target, vanilla returns the source's
                // own instance.
                if (targetInstance != null) {
                    AttributificationLogger.info("[AttributeContainer] Redirected getCustomInstance: " +
                            AttributeUtils.getAttributeId(attribute) + " -> " + AttributeUtils.getAttributeId(target));

                    // Return the target instance
                    cir.setReturnValue(targetInstance);
                }
            }
        } finally {
            isProcessing.remove();
        }
    }

    /**
     * Intercepts hasAttribute check to ensure it works with redirected attributes.
     */
    @Inject(method = "hasAttribute", at = @At("HEAD"), cancellable = true)
    private void redirectHasAttribute(class_6880<class_1320> attribute,
                                      CallbackInfoReturnable<Boolean> cir) {
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            class_6880<class_1320> target = getTargetAttribute(attribute);

            if (target != null && target != attribute) {
                class_5131 self = (class_5131) (Object) this;
                cir.setReturnValue(self.method_45331(target));
            }
        } finally {
            isProcessing.remove();
        }
    }

    /**
     * Intercepts getValue to return a value derived from the mapped target attribute.
     */
    @Inject(method = "getValue", at = @At("HEAD"), cancellable = true)
    private void redirectGetValue(class_6880<class_1320> attribute,
                                  CallbackInfoReturnable<Double> cir) {
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
            if (unifier == null) {
                return; // Let vanilla handle it
            }

            String sourceId = AttributeUtils.getAttributeId(attribute);
            if (sourceId == null || !unifier.shouldUnify(sourceId)) {
                return; // Let vanilla handle it
            }

            AttributeMappingEntry mapping = unifier.getMapping(sourceId);
            if (mapping == null) {
                return; // Let vanilla handle it
            }

            class_5131 self = (class_5131) (Object) this;

            // Handle only visual change - no value redirection
            if (mapping.isOnlyVisualChange()) {
                return; // Let vanilla handle it
            }

            // Handle full replacement - return frozen BASE value
            if (mapping.isFullReplacement()) {
                // The source's method_26856 value is returned. Because the flag is set, that
                // nested call is not redirected.
                double baseValue = self.method_26856(attribute);
                AttributificationLogger.info("[AttributeContainer] Full replacement: " + sourceId +
                        " frozen at base value " + baseValue);
                cir.setReturnValue(baseValue);
                return;
            }

            // Get target attribute
            class_6880<class_1320> target = AttributeUtils.getFirstAvailableAttribute(mapping.getTargetAttributes());
            // A mapping whose first available target is the source itself falls through to
            // vanilla.
            if (target == null || target == attribute) {
                return; // Let vanilla handle it
            }

            // Get the actual value from the target attribute instance
            double targetValue = self.method_26852(target);

            // Handle unidirectional differently
            if (mapping.isUnidirectional()) {
                AttributificationLogger.info("[AttributeContainer] Unidirectional: " + sourceId +
                        " = " + targetValue + " (direct from " + AttributeUtils.getAttributeId(target) + ")");
                cir.setReturnValue(targetValue);
                return;
            }

            // Apply bidirectional conversion
            targetValue -= mapping.getSubtractValue();
            // Subtraction comes before multiplication. For example, target 10, subtract 2 and
            // equivalence 0.5 give (10-2)*0.5 = 4; the reverse order would give 3.
            targetValue *= mapping.getEquivalence();

            AttributificationLogger.info("[AttributeContainer] Virtual value: " + sourceId +
                    " = " + targetValue + " (from " + AttributeUtils.getAttributeId(target) + ")");
            cir.setReturnValue(targetValue);
        } finally {
            isProcessing.remove();
        }
    }

    /**
     * Intercepts getBaseValue to return a base value derived from the mapped target attribute.
     */
    @Inject(method = "getBaseValue", at = @At("HEAD"), cancellable = true)
    private void redirectGetBaseValue(class_6880<class_1320> attribute,
                                      CallbackInfoReturnable<Double> cir) {
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
            if (unifier == null) {
                return; // Let vanilla handle it
            }

            String sourceId = AttributeUtils.getAttributeId(attribute);
            if (sourceId == null || !unifier.shouldUnify(sourceId)) {
                return; // Let vanilla handle it
            }

            AttributeMappingEntry mapping = unifier.getMapping(sourceId);
            if (mapping == null) {
                return; // Let vanilla handle it
            }

            // Handle only visual change - no value redirection
            if (mapping.isOnlyVisualChange()) {
                return; // Let vanilla handle it
            }

            // Full replacement handled by getValue, return normal base
            if (mapping.isFullReplacement()) {
                // Full replacement leaves the base value to vanilla, and only the getValue handler
                // replaces it.
                return; // Let vanilla handle getValue
            }

            // Get target attribute
            class_6880<class_1320> target = AttributeUtils.getFirstAvailableAttribute(mapping.getTargetAttributes());
            if (target == null || target == attribute) {
                return; // Let vanilla handle it
            }

            // Get the BASE value from the target attribute instance
            class_5131 self = (class_5131) (Object) this;
            double targetBaseValue = self.method_26856(target);

            // Handle unidirectional differently
            if (mapping.isUnidirectional()) {
                cir.setReturnValue(targetBaseValue);
                return;
            }

            // Apply bidirectional conversion to base value
            targetBaseValue -= mapping.getSubtractValue();
            targetBaseValue *= mapping.getEquivalence();

            cir.setReturnValue(targetBaseValue);
        } finally {
            isProcessing.remove();
        }
    }

    /**
     * Gets the target attribute for redirection, but NOT for unidirectional mappings.
     * For unidirectional mappings, we want to keep the source attribute exactly as-is.
     * @param attribute = the attribute to find the target for
     */
    @Unique
    private class_6880<class_1320> getTargetAttribute(class_6880<class_1320> attribute) {
        // Check cache first
        class_6880<class_1320> cachedResult = lookupCache.get(attribute);
        // Every stored value is non-null, so a null here only means the attribute is not cached
        // yet.
        if (cachedResult != null) {
            return cachedResult;
        }

        AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
        if (unifier == null) {
            // This identity entry stays until the cache is cleared, even after a unifier becomes
            // available.
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        String sourceId = AttributeUtils.getAttributeId(attribute);
        if (sourceId == null || !unifier.shouldUnify(sourceId)) {
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        AttributeMappingEntry mapping = unifier.getMapping(sourceId);
        if (mapping == null) {
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        // CRITICAL: Don't redirect for only visual change
        if (mapping.isOnlyVisualChange()) {
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        // CRITICAL: Don't redirect for full replacement
        if (mapping.isFullReplacement()) {
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        // CRITICAL: For unidirectional, don't redirect - keep original
        if (mapping.isUnidirectional()) {
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        // Get the effective target
        class_6880<class_1320> target = AttributeUtils.getFirstAvailableAttribute(mapping.getTargetAttributes());
        if (target == null || target == attribute) {
            lookupCache.put(attribute, attribute);
            return attribute;
        }

        lookupCache.put(attribute, target);
        return target;
    }

}
