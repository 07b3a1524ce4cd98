package me.fzzyhmstrs.fzzy_config.validation.misc;

import me.fzzyhmstrs.fzzy_config.util.AllowableStrings;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

/**
 * Stand-in for FzzyConfig's string setting: takes the strings its AllowableStrings accepts. Not FzzyConfig's code.
 */
public class ValidatedString extends ValidatedField<String> {
    private final AllowableStrings allowableStrings;

    public ValidatedString(String defaultValue, AllowableStrings allowableStrings) {
        super(defaultValue);
        this.allowableStrings = allowableStrings;
    }

    /** What the library's screen suggests and accepts. */
    public AllowableStrings allowableStrings() {
        return allowableStrings;
    }

    @Override
    protected String validate(Object read) {
        return read instanceof String text && allowableStrings.predicate().test(text) ? text : null;
    }
}
