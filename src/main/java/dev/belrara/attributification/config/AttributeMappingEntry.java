/*
 * Holds one source-to-target attribute mapping as a config section whose values sit in validated
 * wrappers; the getters unwrap them for AttributeUnifier, which keys its lookup maps on
 * getSourceAttribute and on each name from getTargetAttributes. The target string is split on
 * commas and the parsed list is cached against the last raw value seen. translationKey turns the
 * current values into a short label for the config screen, and deserializedChanged compares every
 * field of two entries to decide whether a reload changed anything.
 */
package dev.belrara.attributification.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.fzzyhmstrs.fzzy_config.annotations.Comment;
import me.fzzyhmstrs.fzzy_config.annotations.Translation;
import me.fzzyhmstrs.fzzy_config.config.ConfigSection;
import me.fzzyhmstrs.fzzy_config.util.AllowableStrings;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedBoolean;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedString;
import me.fzzyhmstrs.fzzy_config.validation.number.ValidatedDouble;
import me.fzzyhmstrs.fzzy_config.validation.number.ValidatedNumber;

@Translation(prefix = "attributification.config.mapping")
public class AttributeMappingEntry extends ConfigSection {
    
    /**
     * Placeholders put in by the no-arg constructor; isDefaultMapping, formatSource and
     * formatTarget treat them like an empty string, so a freshly added entry reads as new or shows
     * "???" instead of these names.
     */
    private static final String DEFAULT_SOURCE = "modid:attribute_name";
    private static final String DEFAULT_TARGET = "modid:target_attribute";

    private static final AllowableStrings ATTRIBUTE_SUGGESTIONS = AttributeSuggestions.create(true);
    
    /**
     * The predicate accepts only these three exact, case-sensitive strings, and the supplier
     * offers the same three as suggestions.
     */
    private static final AllowableStrings OPERATION_CONVERSION_SUGGESTIONS = new AllowableStrings(
        s -> s.equals("DEFAULT") || s.equals("ADDITION_TO_MULTIPLY_BASE") || s.equals("ADDITION_TO_MULTIPLY_TOTAL"),
        () -> List.of("DEFAULT", "ADDITION_TO_MULTIPLY_BASE", "ADDITION_TO_MULTIPLY_TOTAL")
    );

    /**
     * These initial values are replaced by both constructors, so they only take effect if an
     * instance is built some other way.
     */
    @Comment("Source attribute")
    public ValidatedString sourceAttribute = new ValidatedString("", ATTRIBUTE_SUGGESTIONS);

    @Comment("Target attribute (comma-separated for fallback)")
    public ValidatedString targetAttribute = new ValidatedString("", ATTRIBUTE_SUGGESTIONS);

    /**
     * Bounded from 0.0 up to Double.MAX_VALUE and edited through a textbox; the same bounds apply
     * to conversionEquivalence and subtractValue.
     */
    @Comment("Virtual display multiplier")
    public ValidatedDouble equivalence = new ValidatedDouble(1.0, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);

    @Comment("Modifier conversion divisor (0 = use equivalence)")
    public ValidatedDouble conversionEquivalence = new ValidatedDouble(0.0, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);

    @Comment("Direct redirection (no virtual value)")
    public ValidatedBoolean unidirectional = new ValidatedBoolean(false);

    @Comment("Visual rename only")
    public ValidatedBoolean onlyVisualChange = new ValidatedBoolean(false);

    @Comment("Freeze source, only target works")
    public ValidatedBoolean fullReplacement = new ValidatedBoolean(false);

    @Comment("Subtract from target for display")
    public ValidatedDouble subtractValue = new ValidatedDouble(0.0, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);

    @Comment("Operation conversion")
    public ValidatedString operationConversion = new ValidatedString("DEFAULT", OPERATION_CONVERSION_SUGGESTIONS);

    /**
     * Last raw target string parsed and its result; both start null, so the first
     * getTargetAttributes call always parses.
     */
    private String cachedTargetAttributeValue;
    private List<String> cachedTargetAttributesList;

    /**
     * Fills every field with the placeholder or neutral default (equivalence 1.0, all flags false,
     * operation "DEFAULT"), so translationKey reports the entry as new until a source or target is
     * set.
     */
    public AttributeMappingEntry() {
        this.sourceAttribute = new ValidatedString(DEFAULT_SOURCE, ATTRIBUTE_SUGGESTIONS);
        this.targetAttribute = new ValidatedString(DEFAULT_TARGET, ATTRIBUTE_SUGGESTIONS);
        this.equivalence = new ValidatedDouble(1.0, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);
        this.conversionEquivalence = new ValidatedDouble(0.0, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);
        this.unidirectional = new ValidatedBoolean(false);
        this.onlyVisualChange = new ValidatedBoolean(false);
        this.fullReplacement = new ValidatedBoolean(false);
        this.subtractValue = new ValidatedDouble(0.0, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);
        this.operationConversion = new ValidatedString("DEFAULT", OPERATION_CONVERSION_SUGGESTIONS);
    }

    /**
     * Example: source "a:x", target "b:y", equivalence 2.0 and unidirectional set gives "a:x → b:y
     * [×2.0] [→]"; only when both names are empty or placeholders is the fixed "new" key returned.
     */
    @Override
    public String translationKey() {
        String source = getSourceAttribute();
        String target = getTargetAttribute();
        
        if (isDefaultMapping(source, target)) {
            return "attributification.config.mapping.new";
        }
        
        return buildMappingSummary(source, target);
    }
    
    private boolean isDefaultMapping(String source, String target) {
        return (source == null || source.isEmpty() || source.equals(DEFAULT_SOURCE))
            && (target == null || target.isEmpty() || target.equals(DEFAULT_TARGET));
    }
    
    private String buildMappingSummary(String source, String target) {
        StringBuilder summary = new StringBuilder();
        summary.append(formatSource(source));
        summary.append(" → ");
        summary.append(formatTarget(target));
        appendModifiers(summary);
        return summary.toString();
    }
    
    private String formatSource(String source) {
        return source != null && !source.isEmpty() && !source.equals(DEFAULT_SOURCE) 
            ? source : "???";
    }
    
    private String formatTarget(String target) {
        if (target == null || target.isEmpty() || target.equals(DEFAULT_TARGET)) {
            return "???";
        }
        // Names longer than 30 characters keep their first 27 plus "...", so the label is exactly
        // 30 long; a 40-character target becomes 27 + 3 characters.
        return target.length() > 30 ? target.substring(0, 27) + "..." : target;
    }
    
    private void appendModifiers(StringBuilder summary) {
        // An exact comparison with 1.0, then one decimal place, so 1.04 still adds " [×1.0]" while
        // 1.0 adds nothing.
        if (getEquivalence() != 1.0) {
            summary.append(" [×").append(String.format("%.1f", getEquivalence())).append("]");
        }
        if (isUnidirectional()) summary.append(" [→]");
        if (isFullReplacement()) summary.append(" [R]");
        if (isOnlyVisualChange()) summary.append(" [V]");
    }

    /**
     * Used by the JSON migration in Attributifaction; a null operationConversion becomes
     * "DEFAULT", while every other argument is wrapped as given.
     */
    public AttributeMappingEntry(String sourceAttribute, String targetAttribute, double equivalence, 
                                 double conversionEquivalence, boolean unidirectional, 
                                 boolean onlyVisualChange, boolean fullReplacement, double subtractValue, String operationConversion) {
        this.sourceAttribute = new ValidatedString(sourceAttribute, ATTRIBUTE_SUGGESTIONS);
        this.targetAttribute = new ValidatedString(targetAttribute, ATTRIBUTE_SUGGESTIONS);
        this.equivalence = new ValidatedDouble(equivalence, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);
        this.conversionEquivalence = new ValidatedDouble(conversionEquivalence, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);
        this.unidirectional = new ValidatedBoolean(unidirectional);
        this.onlyVisualChange = new ValidatedBoolean(onlyVisualChange);
        this.fullReplacement = new ValidatedBoolean(fullReplacement);
        this.subtractValue = new ValidatedDouble(subtractValue, Double.MAX_VALUE, 0.0, ValidatedNumber.WidgetType.TEXTBOX);
        this.operationConversion = new ValidatedString(
            operationConversion != null ? operationConversion : "DEFAULT", 
            OPERATION_CONVERSION_SUGGESTIONS
        );
    }

    public String getSourceAttribute() {
        return sourceAttribute.get();
    }

    public String getTargetAttribute() {
        return targetAttribute.get();
    }

    /**
     * Splits on commas, trims each piece and drops empty ones: " a:x, b:y,,c:z " gives [a:x, b:y,
     * c:z]. While the raw string is unchanged the same list instance is returned, so callers share
     * it. A null target leaves the cached key null, so it is re-parsed on every call and yields an
     * empty list.
     */
    public List<String> getTargetAttributes() {
        String targetValue = targetAttribute.get();
        
        if (cachedTargetAttributeValue != null && cachedTargetAttributeValue.equals(targetValue)) {
            return cachedTargetAttributesList;
        }
        
        cachedTargetAttributeValue = targetValue;
        cachedTargetAttributesList = new ArrayList<>();
        
        if (targetValue != null && !targetValue.isEmpty()) {
            String[] parts = targetValue.split(",");
            for (String part : parts) {
                String trimmed = part.trim();
                if (!trimmed.isEmpty()) {
                    cachedTargetAttributesList.add(trimmed);
                }
            }
        }
        
        return cachedTargetAttributesList;
    }

    public double getEquivalence() {
        return equivalence.get();
    }

    public double getConversionEquivalence() {
        // Zero means the display equivalence is reused: conversion 0 with equivalence 2.5 returns
        // 2.5, conversion 4 returns 4.
        double conv = conversionEquivalence.get();
        return conv != 0.0 ? conv : equivalence.get();
    }

    public boolean isUnidirectional() {
        return unidirectional.get();
    }

    public boolean isOnlyVisualChange() {
        return onlyVisualChange.get();
    }

    public boolean isFullReplacement() {
        return fullReplacement.get();
    }

    public double getSubtractValue() {
        return subtractValue.get();
    }

    public String getOperationConversion() {
        return operationConversion.get();
    }

    public OperationConversionType getOperationConversionType() {
        // Null, empty or any string that is not an exact constant name (valueOf is case-sensitive,
        // so "default" fails) falls back to DEFAULT instead of throwing.
        String opConv = operationConversion.get();
        if (opConv == null || opConv.isEmpty()) {
            return OperationConversionType.DEFAULT;
        }
        try {
            return OperationConversionType.valueOf(opConv);
        } catch (IllegalArgumentException e) {
            return OperationConversionType.DEFAULT;
        }
    }

    @Override
    public String toString() {
        // Flags are appended only when set; subtract 2 with operation "ADDITION_TO_MULTIPLY_BASE"
        // yields "a:x -> b:y (x1.00) [Subtract:2.0] [ADDITION_TO_MULTIPLY_BASE]".
        String flags = "";
        if (isUnidirectional()) flags += " [→]";
        if (isOnlyVisualChange()) flags += " [Visual]";
        if (isFullReplacement()) flags += " [Replace]";
        if (getSubtractValue() != 0) flags += String.format(" [Subtract:%.1f]", getSubtractValue());
        if (!getOperationConversion().equals("DEFAULT")) flags += " [" + getOperationConversion() + "]";

        return String.format("%s -> %s (x%.2f)%s",
                getSourceAttribute(),
                getTargetAttribute(),
                getEquivalence(),
                flags);
    }

    @Override
    public boolean deserializedChanged(Object old, Object newValue) {
        // If either side is null or not a mapping entry the values cannot be compared field by
        // field, so the change is always reported.
        if (!isValidComparison(old, newValue)) {
            return true;
        }
        
        AttributeMappingEntry oldEntry = (AttributeMappingEntry) old;
        AttributeMappingEntry newEntry = (AttributeMappingEntry) newValue;
        
        return hasFieldChanges(oldEntry, newEntry);
    }
    
    private boolean isValidComparison(Object old, Object newValue) {
        return old != null && newValue != null 
            && old instanceof AttributeMappingEntry 
            && newValue instanceof AttributeMappingEntry;
    }
    
    /**
     * Compares raw stored values, so setting conversionEquivalence from 0 to a number equal to
     * equivalence counts as a change although getConversionEquivalence returns the same result.
     */
    private boolean hasFieldChanges(AttributeMappingEntry oldEntry, AttributeMappingEntry newEntry) {
        return !Objects.equals(oldEntry.sourceAttribute.get(), newEntry.sourceAttribute.get()) ||
               !Objects.equals(oldEntry.targetAttribute.get(), newEntry.targetAttribute.get()) ||
               !Objects.equals(oldEntry.equivalence.get(), newEntry.equivalence.get()) ||
               !Objects.equals(oldEntry.conversionEquivalence.get(), newEntry.conversionEquivalence.get()) ||
               !Objects.equals(oldEntry.unidirectional.get(), newEntry.unidirectional.get()) ||
               !Objects.equals(oldEntry.onlyVisualChange.get(), newEntry.onlyVisualChange.get()) ||
               !Objects.equals(oldEntry.fullReplacement.get(), newEntry.fullReplacement.get()) ||
               !Objects.equals(oldEntry.subtractValue.get(), newEntry.subtractValue.get()) ||
               !Objects.equals(oldEntry.operationConversion.get(), newEntry.operationConversion.get());
    }

}
