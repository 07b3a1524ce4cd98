package me.fzzyhmstrs.fzzy_config.validation.number;

import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

/**
 * Stand-in for FzzyConfig's number setting; not FzzyConfig's code.
 */
public abstract class ValidatedNumber<T extends Number> extends ValidatedField<T> {
    protected ValidatedNumber(T defaultValue) {
        super(defaultValue);
    }

    /** How the library's screen edits it. */
    public enum WidgetType {
        TEXTBOX
    }
}
