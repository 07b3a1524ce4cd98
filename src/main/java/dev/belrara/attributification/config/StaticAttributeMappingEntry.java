package dev.belrara.attributification.config;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import me.fzzyhmstrs.fzzy_config.annotations.Comment;
import me.fzzyhmstrs.fzzy_config.annotations.Translation;
import me.fzzyhmstrs.fzzy_config.config.ConfigSection;
import me.fzzyhmstrs.fzzy_config.util.AllowableStrings;
import me.fzzyhmstrs.fzzy_config.validation.misc.ValidatedString;

/**
 * One config row that maps a source attribute id to one or more comma-separated target ids. Its
 * display title is built from the current values.
 */
@Translation(prefix = "attributification.config.staticMapping")
public class StaticAttributeMappingEntry extends ConfigSection {

    // Default value constants
    private static final String DEFAULT_SOURCE = "modid:attribute_name";
    private static final String DEFAULT_TARGET = "modid:target_attribute";

    // Suggestion provider for attribute ids
    private static final AllowableStrings ATTRIBUTE_SUGGESTIONS = AttributeSuggestions.create(true);

    /**
     * Both constructors overwrite this field, so the empty initial value never survives
     * construction.
     */
    @Comment("Source attribute")
    public ValidatedString sourceAttribute = new ValidatedString(
            "",
            ATTRIBUTE_SUGGESTIONS
    );

    /**
     * Both constructors overwrite this field, so the empty initial value never survives
     * construction.
     */
    @Comment("Target attribute")
    public ValidatedString targetAttribute = new ValidatedString(
            "",
            ATTRIBUTE_SUGGESTIONS
    );

    // Cache for parsed target attributes to avoid repeated parsing
    private String cachedTargetAttributeValue;
    /**
     * The list is valid only while cachedTargetAttributeValue equals the current target string.
     * The same list object is returned to every caller, so a caller that modifies it also changes
     * the cache.
     */
    private List<String> cachedTargetAttributesList;

    /**
     * Placeholder ids make a freshly added row show the "new" title until the user edits it.
     */
    public StaticAttributeMappingEntry() {
        this.sourceAttribute = new ValidatedString(DEFAULT_SOURCE, ATTRIBUTE_SUGGESTIONS);
        this.targetAttribute = new ValidatedString(DEFAULT_TARGET, ATTRIBUTE_SUGGESTIONS);
    }

    /**
     * The given ids are stored as passed, without trimming or splitting.
     */
    public StaticAttributeMappingEntry(String sourceAttribute, String targetAttribute) {
        this.sourceAttribute = new ValidatedString(sourceAttribute, ATTRIBUTE_SUGGESTIONS);
        this.targetAttribute = new ValidatedString(targetAttribute, ATTRIBUTE_SUGGESTIONS);
    }

    @Override
    public String translationKey() {
        String source = getSourceAttribute();
        String target = getTargetAttribute();

        // The row counts as new only when both sides are empty or placeholders. A half-filled row
        // gets a summary with ??? on the unset side.
        if (isDefaultMapping(source, target)) {
            return "attributification.config.staticMapping.new";
        }

        return buildMappingSummary(source, target);
    }

    /**
     * Check if this is a default/placeholder mapping
     */
    private boolean isDefaultMapping(String source, String target) {
        return (source == null || source.isEmpty() || source.equals(DEFAULT_SOURCE)) &&
                (target == null || target.isEmpty() || target.equals(DEFAULT_TARGET));
    }

    /**
     * Build a readable summary of the mapping
     */
    private String buildMappingSummary(String source, String target) {
        StringBuilder summary = new StringBuilder();
        summary.append(formatSource(source));
        summary.append(" \u2192 ");
        summary.append(formatTarget(target));
        return summary.toString();
    }

    /**
     * Format source attribute for display
     */
    private String formatSource(String source) {
        return (source != null && !source.isEmpty() && !source.equals(DEFAULT_SOURCE)) ? source : "???";
    }

    /**
     * Format target attribute for display with truncation if needed
     */
    private String formatTarget(String target) {
        if (target == null || target.isEmpty() || target.equals(DEFAULT_TARGET)) {
            return "???";
        }
        // Targets over 30 characters are cut to 27 plus "...". For example, a 35-character list
        // shows as exactly 30 characters, while a 30-character list is shown whole.
        return target.length() > 30 ? target.substring(0, 27) + "..." : target;
    }

    // Helper methods for accessing values
    public String getSourceAttribute() {
        return sourceAttribute.get();
    }

    public String getTargetAttribute() {
        return targetAttribute.get();
    }

    /**
     * Get target attributes as a list (splits by comma if multiple)
     * Places higher priority (first listed) at the beginning of the list
     * Uses caching to avoid repeated parsing of the same string
     */
    public List<String> getTargetAttributes() {
        String targetValue = targetAttribute.get();

        // Check cache first
        if (cachedTargetAttributeValue != null && cachedTargetAttributeValue.equals(targetValue)) {
            return cachedTargetAttributesList;
        }

        // Parse and cache
        cachedTargetAttributeValue = targetValue;
        cachedTargetAttributesList = new ArrayList<>();

        if (targetValue != null && !targetValue.isEmpty()) {
            // Order is kept, so the first listed id stays first and has the highest priority. For
            // example, "a:x, ,b:y," gives [a:x, b:y]. Blank parts are dropped, but duplicates are
            // kept.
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

    @Override
    public String toString() {
        return String.format("%s -> %s", getSourceAttribute(), getTargetAttribute());
    }

    @Override
    public boolean deserializedChanged(Object old, Object newValue) {
        // A null or foreign object counts as changed, so the comparison errs toward reporting a
        // change.
        if (!isValidComparison(old, newValue)) {
            return true; // Default to changed if we can't compare properly
        }

        StaticAttributeMappingEntry oldEntry = (StaticAttributeMappingEntry) old;
        StaticAttributeMappingEntry newEntry = (StaticAttributeMappingEntry) newValue;

        return hasFieldChanges(oldEntry, newEntry);
    }

    /**
     * Validate that both objects can be safely compared
     */
    private boolean isValidComparison(Object old, Object newValue) {
        if (old == null || newValue == null) {
            return false;
        }

        if (!(old instanceof StaticAttributeMappingEntry) || !(newValue instanceof StaticAttributeMappingEntry)) {
            return false;
        }

        return true;
    }

    /**
     * Check if any meaningful fields have changed between entries
     */
    private boolean hasFieldChanges(StaticAttributeMappingEntry oldEntry, StaticAttributeMappingEntry newEntry) {
        // Only the raw strings are compared. "a,b" and "a, b" count as a change even though both
        // parse to the same list.
        return !Objects.equals(oldEntry.sourceAttribute.get(), newEntry.sourceAttribute.get()) ||
                !Objects.equals(oldEntry.targetAttribute.get(), newEntry.targetAttribute.get());
    }
}
