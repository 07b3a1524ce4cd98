package net.minecraft.component.type;

/**
 * Stand-in for the game's equipment slot group of an item's attribute modifiers; not the game's code.
 */
public enum AttributeModifierSlot {
    MAINHAND
}
