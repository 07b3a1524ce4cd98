package dev.belrara.attributification.mixin;

import dev.belrara.attributification.AttributeUnifier;
import dev.belrara.attributification.Attributifaction;
import dev.belrara.attributification.AttributificationLogger;
import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.util.AttributeUtils;

import java.util.function.BiConsumer;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Mixin for ItemStack to intercept attribute application and apply attribute unification.
 * This mixin wraps the attributeModifierApplier consumer when AttributeModifiersComponent.applyModifiers()
 * is called, allowing us to intercept and transform attributes before they are applied.
 */
@Mixin(class_1799.class)
public class ItemStackMixin {

    /**
     * Per-thread flag, true only while a wrapped consumer runs. A nested applyAttributeModifier
     * call on the same thread, made from inside processModifier, gets the vanilla consumer back.
     * That avoids a second wrap and a second conversion.
     */
    @Unique
    private static final ThreadLocal<Boolean> isProcessing = ThreadLocal.withInitial(() -> false);

    /**
     * Modify the second argument (attributeModifierApplier) of applyModifiers()
     * by wrapping it with our attribute interception logic.
     */
    @ModifyArg(
        method = "applyAttributeModifier",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/component/type/AttributeModifiersComponent;applyModifiers(Lnet/minecraft/component/type/AttributeModifierSlot;Ljava/util/function/BiConsumer;)V"
        ),
        index = 1 // BiConsumer parameter
    )
    private BiConsumer<class_6880<class_1320>, class_1322> wrapConsumerForTooltip(
        BiConsumer<class_6880<class_1320>, class_1322> original
    ) {
        // Do not wrap again while a modifier is already being processed
        if (isProcessing.get()) {
            return original;
        }

        // Fetched once per call. The returned lambda uses this one unifier for every modifier.
        // With no unifier, the vanilla consumer is used unchanged.
        AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
        if (unifier == null) {
            return original;
        }

        return (attribute, modifier) -> {
            isProcessing.set(true);
            try {
                processModifier(attribute, modifier, original, unifier);
            } finally {
                // remove() instead of set(false): withInitial yields false again on the next get.
                // The finally clears the flag even if the applier throws.
                isProcessing.remove();
            }
        };
    }

    /**
     * Process and potentially transform an attribute modifier before applying it.
     *
     * @param originalAttribute The original attribute
     * @param originalModifier The original modifier
     * @param applier The original applier consumer
     * @param unifier The attribute unifier
     */
    @Unique
    private void processModifier(
        class_6880<class_1320> originalAttribute,
        class_1322 originalModifier,
        BiConsumer<class_6880<class_1320>, class_1322> applier,
        AttributeUnifier unifier
    ) {
        String sourceAttrId = AttributeUtils.getAttributeId(originalAttribute);

        // An entry with no registry key gives a null id. Such entries, and ids the unifier does
        // not unify, go to the applier unchanged.
        if (sourceAttrId == null || !unifier.shouldUnify(sourceAttrId)) {
            // Not unified, apply original
            applier.accept(originalAttribute, originalModifier);
            return;
        }

        // Get target attribute
        AttributeMappingEntry mapping = unifier.getMapping(sourceAttrId);
        if (mapping == null) {
            applier.accept(originalAttribute, originalModifier);
            return;
        }

        // The first name in the list that resolves in the registry wins. If none resolve, the
        // original is applied rather than dropped.
        class_6880<class_1320> targetAttribute = AttributeUtils.getFirstAvailableAttribute(mapping.getTargetAttributes());
        if (targetAttribute == null) {
            applier.accept(originalAttribute, originalModifier);
            return;
        }

        // Apply mapping based on settings
        if (mapping.isFullReplacement()) {
            // Full replacement: Hide from tooltip
            AttributificationLogger.info("[ItemStack] Hiding modifier for fullReplacement: " + sourceAttrId);
            // Returning without calling the applier drops this modifier from this application
            // entirely.
            return;
        } else if (mapping.isOnlyVisualChange()) {
            // Visual change only: Change attribute, keep value
            AttributificationLogger.info("[ItemStack] Visual change only: " + sourceAttrId + " -> " +
                AttributeUtils.getAttributeId(targetAttribute));
            // Same modifier instance, so id, amount and operation stay as they were; only the
            // attribute differs.
            applier.accept(targetAttribute, originalModifier);
        } else {
            // Convert amount and operation
            class_1322 convertedModifier = convertModifier(originalModifier, mapping);
            AttributificationLogger.info("[ItemStack] Converted tooltip: " + sourceAttrId + " -> " +
                AttributeUtils.getAttributeId(targetAttribute) + ", value: " +
                originalModifier.comp_2449() + " -> " + convertedModifier.comp_2449());
            AttributeUtils.applyingConvertedModifier.set(true);
            try {
                applier.accept(targetAttribute, convertedModifier);
            } finally {
                AttributeUtils.applyingConvertedModifier.remove();
            }
        }
    }

    /**
     * Convert a modifier based on the mapping entry settings.
     */
    @Unique
    private class_1322 convertModifier(class_1322 original, AttributeMappingEntry mapping) {
        class_1322.class_1323 op = original.comp_2450();
        double value = original.comp_2449();

        // Convert amount
        if (op == class_1322.class_1323.field_6328) {
            // Only field_6328 amounts are rescaled. Example: amount 4 with equivalence 20 becomes
            // 0.2. Division is on doubles, so an equivalence of 0 yields Infinity or NaN instead
            // of throwing.
            value = value / mapping.getConversionEquivalence();
        }

        // Convert operation
        if (op == class_1322.class_1323.field_6328) {
            // Any other operation keeps both its amount and its operation.
            switch (mapping.getOperationConversionType()) {
                case ADDITION_TO_MULTIPLY_BASE:
                    op = class_1322.class_1323.field_6330;
                    break;
                case ADDITION_TO_MULTIPLY_TOTAL:
                    op = class_1322.class_1323.field_6331;
                    break;
                default:
                    // Keep the same
                    break;
            }
        }

        // Keeps the original modifier's comp_2447 identifier; only the amount and the operation
        // may change.
        return new class_1322(
            original.comp_2447(), // ID
            value, // New value
            op  // New operation
        );
    }
}
