/*
 * Takes only a TOML boolean, so a quoted "true" keeps the current value.
 */
package me.fzzyhmstrs.fzzy_config.validation.misc;

import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;

/**
 * Stand-in for FzzyConfig's boolean setting; not FzzyConfig's code.
 */
public class ValidatedBoolean extends ValidatedField<Boolean> {
    public ValidatedBoolean(boolean defaultValue) {
        super(defaultValue);
    }

    @Override
    protected Boolean validate(Object read) {
        return read instanceof Boolean value ? value : null;
    }
}
