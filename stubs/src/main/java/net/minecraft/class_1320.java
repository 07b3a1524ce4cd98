package net.minecraft;

/**
 * Stand-in for the game's attribute: a translation key and a default value; not the game's code.
 */
public class class_1320 {
    private final String translationKey;
    private final double defaultValue;

    public class_1320(String translationKey, double defaultValue) {
        this.translationKey = translationKey;
        this.defaultValue = defaultValue;
    }

    public String method_26830() {
        return translationKey;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
