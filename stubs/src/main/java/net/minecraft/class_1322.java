package net.minecraft;

/**
 * Stand-in for the game's attribute modifier; not the game's code.
 */
public record class_1322(class_2960 comp_2447, double comp_2449, class_1322.class_1323 comp_2450) {

    /** The operations: field_6328 adds the amount, field_6330 adds amount x base, field_6331 multiplies the total by 1 + amount. */
    public enum class_1323 {
        field_6328,
        field_6330,
        field_6331
    }
}
