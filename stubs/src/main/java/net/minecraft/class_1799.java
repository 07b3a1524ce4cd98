package net.minecraft;

import java.util.function.BiConsumer;

import net.minecraft.component.type.AttributeModifierSlot;
import net.minecraft.component.type.AttributeModifiersComponent;

/**
 * Stand-in for the game's item stack: only its attribute modifiers; not the game's code.
 */
public class class_1799 {
    private final AttributeModifiersComponent attributeModifiers;

    public class_1799(AttributeModifiersComponent attributeModifiers) {
        this.attributeModifiers = attributeModifiers;
    }

    /** Hands each modifier of the slot to the consumer. */
    public void applyAttributeModifier(AttributeModifierSlot slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        attributeModifiers.applyModifiers(slot, consumer);
    }
}
