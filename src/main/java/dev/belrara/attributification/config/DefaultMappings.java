/*
 * Builds the list of attribute mappings that the config starts with as its dynamic mappings.
 * AttributificationConfig also falls back to this list when dynamicMappings deserializes as null,
 * or when both lists are empty in a version below 3. createDefaultMappings picks a branch from the
 * loader check. The Fabric branch returns an empty list. The Forge branch calls a series of add
 * methods in a fixed order, each appending AttributeMappingEntry objects built through a few
 * private factory helpers. Those helpers fix every field the caller does not pass, so each entry
 * always carries all nine constructor values. Each call builds a fresh list with no shared state
 * between calls.
 */
package dev.belrara.attributification.config;

import dev.belrara.attributification.Attributifaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Default attribute mappings for known mods.
 *
 * These mappings are used as the initial dynamic mappings of the config.
 */
public class DefaultMappings {

    /**
     * Everything here is static, so the private constructor only keeps callers from creating
     * instances; unlike AttributeSuggestions it does not throw.
     */
    private DefaultMappings() {
        // Utility class
    }

    /**
     * Creates the default mapping list based on the current mod loader.
     *
     * @return List of default attribute mappings for the current loader
     */
    public static List<AttributeMappingEntry> createDefaultMappings() {
        // The loader check runs on every call rather than being cached here, and the returned list
        // is a new mutable ArrayList that the config then wraps through ValidatedAny.toList.
        return Attributifaction.isFabric() ? getFabricDefaults() : getForgeDefaults();
    }

    /**
     * Fabric-specific default mappings.
     *
     * @return List of Fabric default mappings (currently empty)
     */
    public static List<AttributeMappingEntry> getFabricDefaults() {
        // A new empty list is returned each time, so a caller adding entries to it cannot affect
        // the result of a later call; on Fabric the config therefore starts with no dynamic
        // mappings at all.
        return new ArrayList<>();
    }

    /**
     * Forge-specific default mappings.
     *
     * @return List of Forge default mappings
     */
    public static List<AttributeMappingEntry> getForgeDefaults() {
        // Entries keep the order of the calls below, and that order carries into the config's
        // dynamicMappings and into getMappings, where they follow any static mappings.
        List<AttributeMappingEntry> defaults = new ArrayList<>();

        // Spell Power Attributes
        addSpellPowerMappings(defaults);

        // Spell Haste Attributes
        addSpellHasteMappings(defaults);

        // Spell Resistance Attributes
        addSpellResistanceMappings(defaults);

        // Spell Critical Attributes
        addSpellCriticalMappings(defaults);

        // Ranged Weapon Attributes
        addRangedWeaponMappings(defaults);

        // Eidolon Attributes
        addEidolonMappings(defaults);

        // MoreRPGClasses Attributes
        addMoreRPGClassesMappings(defaults);

        // ObscureAPI Attributes
        addObscureAPIMappings(defaults);

        // TurtleCore Attributes
        addTurtleCoreMappings(defaults);

        // GTBCS Spell Library Attributes
        addGTBCSSpellLibMappings(defaults);

        // Goety Attributes
        addGoetyMappings(defaults);

        // ARS Nouveau Attributes
        addArsNouveauMappings(defaults);

        // Lodestone Attributes
        addLodestoneMappings(defaults);

        // ObscureAPI Spell Attributes
        addObscureAPISpellMappings(defaults);

        // Wizard's Reborn Attributes
        addWizardsRebornMappings(defaults);

        // Base value conversion mappings
        addBaseValueConversionMappings(defaults);

        // The list can hold several entries with the same target, for example
        // irons_spellbooks:holy_spell_power from both spell_power:holy and spell_power:healing, so
        // no target is unique here.
        return defaults;
    }

    /**
     * Spell Power Attributes - Scaling damage for each school.
     */
    private static void addSpellPowerMappings(List<AttributeMappingEntry> defaults) {
        // Fire
        defaults.add(mapping(
            "spell_power:fire",
            "irons_spellbooks:fire_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Frost to Ice
        defaults.add(mapping(
            "spell_power:frost",
            "irons_spellbooks:ice_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Lightning
        defaults.add(mapping(
            "spell_power:lightning",
            "irons_spellbooks:lightning_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Arcane to Ender
        defaults.add(mapping(
            "spell_power:arcane",
            "irons_spellbooks:ender_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Holy
        defaults.add(mapping(
            "spell_power:holy",
            "irons_spellbooks:holy_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Soul to Eldritch
        defaults.add(mapping(
            "spell_power:soul",
            "irons_spellbooks:eldritch_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Water: maps to multiple targets
        defaults.add(mapping(
            "spell_power:water",
            "traveloptics:aqua_spell_power, irons_spellbooks:nature_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Earth/Geo: maps to multiple targets
        defaults.add(mapping(
            "spell_power:earth",
            "gtbcs_geomancy_plus:geo_spell_power, irons_spellbooks:nature_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Air to Evocation
        defaults.add(mapping(
            "spell_power:air",
            "irons_spellbooks:evocation_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Healing: maps to holy spell power
        defaults.add(mapping(
            "spell_power:healing",
            "irons_spellbooks:holy_spell_power",
            3.0,
            20.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    /**
     * Spell Haste Attribute - Reduces cast time.
     */
    private static void addSpellHasteMappings(List<AttributeMappingEntry> defaults) {
        // Unlike the spell power entries, which pass 3.0 and 20.0, haste passes 100.0 for both
        // equivalence and conversionEquivalence, keeping it bidirectional with
        // ADDITION_TO_MULTIPLY_BASE.
        defaults.add(mapping(
            "spell_power:haste",
            "irons_spellbooks:cast_time_reduction",
            100.0,
            100.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    /**
     * Spell Resistance Attribute - Resistance to all enemy spells.
     */
    private static void addSpellResistanceMappings(List<AttributeMappingEntry> defaults) {
        // The conversionEquivalence of 0.1 here is the smallest value any default passes for that
        // field; its target irons_spellbooks:spell_resist is shared with the lodestone,
        // obscure_api and wizards_reborn entries.
        defaults.add(mapping(
            "spell_power:resistance.generic",
            "irons_spellbooks:spell_resist",
            1.0,
            0.1,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    /**
     * Spell Critical Attributes.
     */
    private static void addSpellCriticalMappings(List<AttributeMappingEntry> defaults) {
        // Critical damage and critical chance below take identical numbers: equivalence 1.0,
        // conversionEquivalence 100.0, bidirectional, ADDITION_TO_MULTIPLY_BASE.
        defaults.add(mapping(
            "spell_power:critical_damage",
            "attributeslib:crit_damage",
            1.0,
            100.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Only source and target differ from the entry above, so a change to one ratio usually has
        // to be repeated here to keep the pair consistent.
        defaults.add(mapping(
            "spell_power:critical_chance",
            "attributeslib:crit_chance",
            1.0,
            100.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    /**
     * Ranged Weapon Attributes.
     */
    private static void addRangedWeaponMappings(List<AttributeMappingEntry> defaults) {
        // Draw Speed
        defaults.add(visualMapping(
            "ranged_weapon:haste",
            "attributeslib:draw_speed",
            100.0,
            true
        ));

        // Arrow Damage
        defaults.add(mapping(
            "ranged_weapon:damage",
            "attributeslib:arrow_damage",
            0.0,
            100.0,
            true,
            "ADDITION_TO_MULTIPLY_TOTAL"
        ));
    }

    /**
     * Eidolon Attributes.
     */
    private static void addEidolonMappings(List<AttributeMappingEntry> defaults) {
        // Chanting Speed
        defaults.add(simpleMapping(
            "eidolon:chanting_speed",
            "irons_spellbooks:cast_time_reduction"
        ));

        // Magic Power
        defaults.add(simpleMapping(
            "eidolon:magic_power",
            "irons_spellbooks:spell_power"
        ));
    }

    /**
     * MoreRPGClasses Attributes.
     */
    private static void addMoreRPGClassesMappings(List<AttributeMappingEntry> defaults) {
        // Lifesteal
        defaults.add(fullReplacementMapping(
            "more_rpg_classes:lifesteal_modifier",
            "attributeslib:life_steal",
            true
        ));
    }

    /**
     * ObscureAPI Attributes.
     */
    private static void addObscureAPIMappings(List<AttributeMappingEntry> defaults) {
        // Each ObscureAPI entry goes through fullReplacementMapping with unidirectional true, and
        // several share targets with TurtleCore and GTBCS entries, such as
        // attributeslib:crit_chance.
        defaults.add(fullReplacementMapping("obscure_api:critical_hit", "attributeslib:crit_chance", true));
        defaults.add(fullReplacementMapping("obscure_api:critical_damage", "attributeslib:crit_damage", true));
        defaults.add(fullReplacementMapping("obscure_api:dodge", "attributeslib:dodge_chance", true));
        defaults.add(fullReplacementMapping("obscure_api:penetration", "attributeslib:armor_pierce", true));
        defaults.add(fullReplacementMapping("obscure_api:healing_power", "attributeslib:healing_received", true));
    }

    /**
     * TurtleCore Attributes.
     */
    private static void addTurtleCoreMappings(List<AttributeMappingEntry> defaults) {
        // Seven TurtleCore attributes become unidirectional full replacements, while cooldown
        // reduction below uses simpleMapping, so it keeps the default flags and operation.
        defaults.add(fullReplacementMapping("turtlecore:critical_damage", "attributeslib:crit_damage", true));
        defaults.add(fullReplacementMapping("turtlecore:critical_chance", "attributeslib:crit_chance", true));
        defaults.add(fullReplacementMapping("turtlecore:dodge_chance", "attributeslib:dodge_chance", true));
        defaults.add(fullReplacementMapping("turtlecore:life_steal", "attributeslib:life_steal", true));
        defaults.add(fullReplacementMapping("turtlecore:armor_penetration", "attributeslib:armor_pierce", true));
        defaults.add(fullReplacementMapping("turtlecore:ranged_damage_bonus", "attributeslib:arrow_damage", true));
        defaults.add(fullReplacementMapping("turtlecore:healing_effectiveness", "attributeslib:healing_received", true));

        // Cooldown reduction
        defaults.add(simpleMapping("turtlecore:cooldown_reduction", "irons_spellbooks:cooldown_reduction"));
    }

    /**
     * GTBCS Spell Library Attributes.
     */
    private static void addGTBCSSpellLibMappings(List<AttributeMappingEntry> defaults) {
        // These two reuse the crit targets already fed by spell_power, obscure_api and turtlecore
        // sources, so the final list holds four entries ending in attributeslib:crit_damage.
        defaults.add(fullReplacementMapping("gtbcs_spell_lib:spell_crit_damage", "attributeslib:crit_damage", true));
        defaults.add(fullReplacementMapping("gtbcs_spell_lib:spell_crit_chance", "attributeslib:crit_chance", true));
    }

    /**
     * Goety Attributes.
     */
    private static void addGoetyMappings(List<AttributeMappingEntry> defaults) {
        // Casting Speed
        defaults.add(simpleMapping(
            "goety:casting_speed",
            "irons_spellbooks:cast_time_reduction"
        ));
    }

    /**
     * ARS Nouveau Attributes.
     */
    private static void addArsNouveauMappings(List<AttributeMappingEntry> defaults) {
        // Spell Damage
        defaults.add(mapping(
            "ars_nouveau:ars_nouveau.perk.spell_damage",
            "irons_spellbooks:spell_power",
            1.0,
            1.0,
            false,
            "DEFAULT"
        ));

        // Mana Regen
        defaults.add(mapping(
            "ars_nouveau:ars_nouveau.perk.mana_regen",
            "irons_spellbooks:mana_regen",
            1.0,
            100.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Max Mana
        defaults.add(mapping(
            "ars_nouveau:ars_nouveau.perk.max_mana",
            "irons_spellbooks:max_mana",
            1.0,
            100.0,
            false,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    /**
     * Lodestone Attributes.
     */
    private static void addLodestoneMappings(List<AttributeMappingEntry> defaults) {
        // Magic Resistance
        defaults.add(simpleMapping(
            "lodestone:magic_resistance",
            "irons_spellbooks:spell_resist"
        ));

        // Magic Proficiency
        defaults.add(simpleMapping(
            "lodestone:magic_proficiency",
            "irons_spellbooks:spell_power"
        ));
    }

    /**
     * ObscureAPI Spell Attributes.
     */
    private static void addObscureAPISpellMappings(List<AttributeMappingEntry> defaults) {
        // This is a plain simpleMapping even though its ObscureAPI siblings above are full
        // replacements, so it keeps the flags false and the DEFAULT operation.
        defaults.add(simpleMapping("obscure_api:magic_resistance", "irons_spellbooks:spell_resist"));
    }

    /**
     * Wizard's Reborn Attributes.
     */
    private static void addWizardsRebornMappings(List<AttributeMappingEntry> defaults) {
        // Magic Armor affects spell resist
        defaults.add(mapping(
            "wizards_reborn:magic_armor",
            "irons_spellbooks:spell_resist",
            1.0,
            20.0,
            true,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    /**
     * Base Value Conversion - Convert flat bonuses to base stat.
     */
    private static void addBaseValueConversionMappings(List<AttributeMappingEntry> defaults) {
        // Turtle Core Magic Amp
        defaults.add(mapping(
            "turtlecore:magic_amp",
            "irons_spellbooks:spell_power",
            1.0,
            1.0,
            false,
            0.0,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // GTBCS Spell Lib Spell Damage
        defaults.add(mapping(
            "gtbcs_spell_lib:spell_damage",
            "irons_spellbooks:spell_power",
            1.0,
            1.0,
            false,
            0.0,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Iter Spell Power (subtract 1 before merging)
        defaults.add(mapping(
            "iter_rpg:spellcasting_power",
            "irons_spellbooks:spell_power",
            1.0,
            1.0,
            false,
            1.0,
            "ADDITION_TO_MULTIPLY_BASE"
        ));

        // Wizard's Reborn Spell Modifier (subtract 1 before merging)
        defaults.add(mapping(
            "wizards_reborn:magic_modifier",
            "irons_spellbooks:spell_power",
            1.0,
            1.0,
            false,
            1.0,
            "ADDITION_TO_MULTIPLY_BASE"
        ));
    }

    // =========================================================================
    // Helper methods for creating mapping entries
    // =========================================================================

    private static AttributeMappingEntry simpleMapping(String source, String target) {
        // The values equivalence 1.0, conversionEquivalence 0.0, all three flags false,
        // subtractValue 0.0 and DEFAULT are the same ones AttributificationConfig.getMappings uses
        // when converting a static mapping. A simple default entry therefore matches what a static
        // mapping of the same pair would produce.
        return new AttributeMappingEntry(source, target, 1.0, 0.0, false, false, false, 0.0, "DEFAULT");
    }

    /**
     * The caller chooses the two ratios, direction and operation, while onlyVisualChange and
     * fullReplacement stay false and subtractValue stays 0.0. The operation is passed as a string
     * spelled like an OperationConversionType constant, and nothing in this method checks that
     * spelling.
     */
    private static AttributeMappingEntry mapping(
            String source,
            String target,
            double equivalence,
            double conversionEquivalence,
            boolean unidirectional,
            String operationConversion) {
        // Arguments follow the AttributeMappingEntry constructor order also used in getMappings:
        // source, target, equivalence, conversionEquivalence, unidirectional, onlyVisualChange,
        // fullReplacement, subtractValue, operationConversion.
        return new AttributeMappingEntry(
            source,
            target,
            equivalence,
            conversionEquivalence,
            unidirectional,
            false,  // onlyVisualChange
            false,  // fullReplacement
            0.0,    // subtractValue
            operationConversion
        );
    }

    /**
     * Java picks this overload by its seven arguments, where subtractValue sits between
     * unidirectional and the operation string. Only addBaseValueConversionMappings calls it. The
     * turtlecore and gtbcs entries pass 0.0, which yields the same entry as the six-argument
     * overload. The iter_rpg and wizards_reborn entries pass 1.0.
     */
    private static AttributeMappingEntry mapping(
            String source,
            String target,
            double equivalence,
            double conversionEquivalence,
            boolean unidirectional,
            double subtractValue,
            String operationConversion) {
        // The body matches the other overload except that subtractValue is passed through instead
        // of fixed at 0.0.
        return new AttributeMappingEntry(
            source,
            target,
            equivalence,
            conversionEquivalence,
            unidirectional,
            false,  // onlyVisualChange
            false,  // fullReplacement
            subtractValue,
            operationConversion
        );
    }

    /**
     * Here onlyVisualChange is forced true, with conversionEquivalence 0.0 and the DEFAULT
     * operation. The only caller is ranged_weapon:haste, passing equivalence 100.0 and
     * unidirectional true.
     */
    private static AttributeMappingEntry visualMapping(
            String source,
            String target,
            double equivalence,
            boolean unidirectional) {
        // fullReplacement stays false here, so a visual entry never also carries the full
        // replacement flag.
        return new AttributeMappingEntry(
            source,
            target,
            equivalence,
            0.0,  // conversionEquivalence
            unidirectional,
            true,   // onlyVisualChange (visual mapping)
            false,  // fullReplacement
            0.0,    // subtractValue
            "DEFAULT"
        );
    }

    /**
     * The equivalence is fixed at 1.0 and fullReplacement is set true, while conversionEquivalence
     * is 0.0, which the inline note marks as not applicable. Every call in this class passes true
     * for unidirectional.
     */
    private static AttributeMappingEntry fullReplacementMapping(
            String source,
            String target,
            boolean unidirectional) {
        // Since both flags are set in this one place, fullReplacement true and onlyVisualChange
        // false always come together for these entries.
        return new AttributeMappingEntry(
            source,
            target,
            1.0,    // equivalence
            0.0,    // conversionEquivalence (N/A)
            unidirectional,
            false,  // onlyVisualChange
            true,   // fullReplacement
            0.0,    // subtractValue
            "DEFAULT"
        );
    }
}
