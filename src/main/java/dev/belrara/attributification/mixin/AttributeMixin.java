package dev.belrara.attributification.mixin;

import dev.belrara.attributification.AttributeUnifier;
import dev.belrara.attributification.Attributifaction;
import dev.belrara.attributification.config.AttributeMappingEntry;
import dev.belrara.attributification.util.AttributeUtils;

import net.minecraft.class_1320;
import net.minecraft.class_6880;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces a class_1320 translation key with the key of the mapping's first available target.
 */
@Mixin(class_1320.class)
public class AttributeMixin {

    /**
     * target.method_26830() re-enters this same injection on another attribute. The flag makes
     * that nested call return the target's own key, so mappings never chain.
     */
    @Unique
    private static final ThreadLocal<Boolean> isProcessing = ThreadLocal.withInitial(() -> false);

    /**
     * Intercepts getTranslationKey() to use the translation from the target attribute.
     * Cancels the original method call when redirecting.
     */
    @Inject(method = "getTranslationKey", at = @At("HEAD"), cancellable = true)
    private void changeTranslationKey(CallbackInfoReturnable<String> cir) {
        if (Boolean.TRUE.equals(isProcessing.get())) {
            return;
        }

        isProcessing.set(true);
        try {
            // Get the unifier
            AttributeUnifier unifier = Attributifaction.getAttributeUnifier();
            if (unifier == null) {
                return; // Let vanilla handle it
            }

            class_1320 self = (class_1320) (Object) this;

            // Check if we should unify this attribute
            String sourceId = AttributeUtils.getAttributeIdDirect(self);
            if (sourceId == null || !unifier.shouldUnify(sourceId)) {
                return; // Let vanilla handle it
            }

            AttributeMappingEntry mapping = unifier.getMapping(sourceId);
            if (mapping == null) {
                return; // Let vanilla handle it
            }

            // Get the first available target attribute to use its translation
            class_6880<class_1320> targetEntry = AttributeUtils.getFirstAvailableAttribute(mapping.getTargetAttributes());
            if (targetEntry == null) {
                return; // Let vanilla handle it
            }

            class_1320 target = AttributeUtils.getValue(targetEntry);
            // A target that resolves to this same attribute keeps the original key.
            if (target == null || target == self) {
                return; // Let vanilla handle it
            }

            // Return target's translation instead of source's
            cir.setReturnValue(target.method_26830());
        } finally {
            isProcessing.remove();
        }
    }


}
