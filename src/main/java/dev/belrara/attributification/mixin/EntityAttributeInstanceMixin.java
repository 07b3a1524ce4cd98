package dev.belrara.attributification.mixin;

import dev.belrara.attributification.AttributeUnifier;
import dev.belrara.attributification.Attributifaction;
import dev.belrara.attributification.AttributificationLogger;
import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.util.AttributeUtils;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Converts modifiers added to a target attribute's class_1324, according to the mapping that
 * targets it.
 */
@Mixin(class_1324.class)
public abstract class EntityAttributeInstanceMixin {

    @Shadow
    private class_6880<class_1320> field_23700;

    /**
     * The handlers add the converted modifier through method_26835 or method_26837. If that call
     * reaches these injections again, the flag passes it through unconverted, so no modifier is
     * converted twice.
     */
    @Unique
    private static final ThreadLocal<Boolean> isProcessing = ThreadLocal.withInitial(() -> false);

    /**
     * Intercepts modifiers added to a target attribute, converts them using the mapping
     * and adds the converted modifier instead.
     * @param modifier the attribute modifier to convert
     */
    @Inject(method = "addTemporaryModifier", at = @At("HEAD"), cancellable = true)
    private void convertModifierTemp(class_1322 modifier, CallbackInfo ci) {
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            // Try to convert and track
            class_1322 converted = convertAndTrack(modifier);

            // A non-null result is always a newly built modifier, so it differs from the original
            // by reference.
            if (converted != null && converted != modifier) {
                // Cancel and add converted modifier
                ci.cancel();
                class_1324 self = (class_1324) (Object) this;
                self.method_26835(converted);
            }
        } finally {
            isProcessing.remove();
        }
    }

    @Inject(method = "addPersistentModifier", at = @At("HEAD"), cancellable = true)
    private void convertModifierPersist(class_1322 modifier, CallbackInfo ci) {
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            // Try to convert and track
            class_1322 converted = convertAndTrack(modifier);

            if (converted != null && converted != modifier) {
                // Cancel and add converted modifier
                ci.cancel();
                class_1324 self = (class_1324) (Object) this;
                self.method_26837(converted);
            }
        } finally {
            isProcessing.remove();
        }
    }

    /**
     * Tracks modifiers on target attributes and converts them according to the mapping.
     * Returns null if the modifier is not converted.
     */
    @Unique
    private class_1322 convertAndTrack(class_1322 modifier) {
        AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
        if (unifier == null) {
            return null; // Let vanilla handle it
        }

        String targetId = AttributeUtils.getAttributeId(field_23700);
        if (targetId == null) {
            return null; // Let vanilla handle it
        }
        if (!unifier.isTargetAttribute(targetId)) {
            return null; // Not a target attribute, let vanilla handle it
        }

        AttributeMappingEntry mapping = unifier.getMappingByTarget(targetId);
        if (mapping == null) {
            return null; // No mapping found, let vanilla handle it
        }
        // Track this modifier
        unifier.trackRedirectedModifier(mapping.getSourceAttribute(), targetId, modifier.comp_2447());
        AttributificationLogger.info("[EntityAttributeInstance] Tracking modifier " + modifier.comp_2447() + " for " + mapping.getSourceAttribute() + " -> " + targetId);


        // Skip conversion if only visual change or full replacement, or if the item hook has
        // already converted the modifier; the modifier is only tracked
        if (mapping.isOnlyVisualChange() || mapping.isFullReplacement()
                || AttributeUtils.applyingConvertedModifier.get()) {
            // Track but don't convert, let vanilla handle the modifier
            return null;
        }

        // Convert the modifier for direct conversion
        class_1322.class_1323 op = modifier.comp_2450();
        double value = modifier.comp_2449();
        boolean changed = false;

        // Convert addition operations
        if (op == class_1322.class_1323.field_6328) {
            // For example, value 10 with equivalence 2 gives 5. An equivalence of 0 gives
            // Infinity, or NaN when the value is also 0.
            double newValue = value / mapping.getConversionEquivalence();
            // With equivalence 1 the value is unchanged, and a new modifier is built only if the
            // operation changes.
            if (newValue != value) {
                value = newValue;
                changed = true;
                AttributificationLogger.info("[EntityAttributeInstance] Converted value: " + modifier.comp_2449() + " -> " + value + " (÷" + mapping.getConversionEquivalence() + ")");
            }
        }

        // Convert operation only for addition modifiers
        if (op == class_1322.class_1323.field_6328) {
            // Conversion type comes from the mapping
            switch (mapping.getOperationConversionType()) {
                case ADDITION_TO_MULTIPLY_BASE:
                    op = class_1322.class_1323.field_6330;
                    changed = true;
                    AttributificationLogger.info("[EntityAttributeInstance] Converted operation: ADD_VALUE -> ADD_MULTIPLIED_BASE");
                    break;
                case ADDITION_TO_MULTIPLY_TOTAL:
                    op = class_1322.class_1323.field_6331;
                    changed = true;
                    AttributificationLogger.info("[EntityAttributeInstance] Converted operation: ADD_VALUE -> ADD_MULTIPLIED_TOTAL");
                    break;
                default:
                    // Keep as addition
                    break;
            }
        }

        if (changed) {
            // The rebuilt modifier keeps the original comp_2447, so it matches the id that was
            // just tracked.
            return new class_1322(modifier.comp_2447(), value, op);
        }
        return null; // No change, let vanilla handle it
    }
}
