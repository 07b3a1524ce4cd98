package me.fzzyhmstrs.fzzy_config.config;

import java.util.Objects;

/**
 * Stand-in for FzzyConfig's section: its public fields are its settings. Its title and change check are asked by the
 * library's screen and sync, which are not stood in for. Not FzzyConfig's code.
 */
public class ConfigSection {
    public String translationKey() {
        return getClass().getSimpleName();
    }

    public boolean deserializedChanged(Object old, Object newValue) {
        return !Objects.equals(old, newValue);
    }
}
