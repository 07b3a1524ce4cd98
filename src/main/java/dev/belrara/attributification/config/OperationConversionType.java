package dev.belrara.attributification.config;

/**
 * Conversion operations between Minecraft attribute operations.
 *
 * Used to handle operation type mismatches when merging mods that use different operations.
 */
public enum OperationConversionType {
    /**
     * No operation conversion. Default setting.
     */
    DEFAULT,

    /**
     * Convert ADDITION operation to MULTIPLY_BASE for target attribute.
     */
    ADDITION_TO_MULTIPLY_BASE,

    /**
     * Convert ADDITION operation to MULTIPLY_TOTAL for target attribute.
     */
    ADDITION_TO_MULTIPLY_TOTAL
}
