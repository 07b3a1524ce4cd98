package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the game's attribute container of an entity: one instance per attribute it was given; not the game's code.
 */
public class class_5131 {
    private final Map<class_6880<class_1320>, class_1324> instances = new HashMap<>();

    public class_5131(Iterable<class_6880<class_1320>> attributes) {
        attributes.forEach(attribute -> instances.put(attribute, new class_1324(attribute)));
    }

    /** The instance of an attribute, or null. */
    public class_1324 method_45329(class_6880<class_1320> attribute) {
        return instances.get(attribute);
    }

    public boolean method_45331(class_6880<class_1320> attribute) {
        return instances.containsKey(attribute);
    }

    public double method_26852(class_6880<class_1320> attribute) {
        return instance(attribute).getValue();
    }

    public double method_26856(class_6880<class_1320> attribute) {
        return instance(attribute).getBaseValue();
    }

    private class_1324 instance(class_6880<class_1320> attribute) {
        class_1324 instance = instances.get(attribute);
        if (instance == null) {
            throw new IllegalArgumentException("Can't find attribute " + attribute.method_40230().get().method_29177());
        }
        return instance;
    }
}
