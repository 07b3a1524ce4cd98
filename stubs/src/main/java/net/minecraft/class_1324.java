package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the game's attribute instance: a base value and modifiers; not the game's code.
 * Persistent modifiers are kept like temporary ones, since nothing is saved here.
 */
public class class_1324 {
    private class_6880<class_1320> field_23700;
    private final double baseValue;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_6880<class_1320> attribute) {
        this.field_23700 = attribute;
        this.baseValue = attribute.comp_349().getDefaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    /** Adds a temporary modifier; a second modifier with the same id is refused. */
    public void method_26835(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.comp_2447(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** Adds a persistent modifier; a second modifier with the same id is refused. */
    public void method_26837(class_1322 modifier) {
        method_26835(modifier);
    }

    public double getValue() {
        double added = baseValue;
        double multipliedBase = 0;
        double multipliedTotal = 1;
        for (class_1322 modifier : modifiers.values()) {
            switch (modifier.comp_2450()) {
                case field_6328 -> added += modifier.comp_2449();
                case field_6330 -> multipliedBase += modifier.comp_2449();
                case field_6331 -> multipliedTotal *= 1 + modifier.comp_2449();
            }
        }
        return (added + added * multipliedBase) * multipliedTotal;
    }
}
