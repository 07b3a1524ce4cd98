package net.minecraft.component.type;

import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_6880;

/**
 * Stand-in for the game's attribute modifiers of an item; not the game's code.
 */
public record AttributeModifiersComponent(List<Entry> modifiers) {

    public record Entry(class_6880<class_1320> attribute, class_1322 modifier, AttributeModifierSlot slot) {
    }

    /** Gives the consumer each modifier of the slot. */
    public void applyModifiers(AttributeModifierSlot slot, BiConsumer<class_6880<class_1320>, class_1322> consumer) {
        for (Entry entry : modifiers) {
            if (entry.slot() == slot) {
                consumer.accept(entry.attribute(), entry.modifier());
            }
        }
    }
}
