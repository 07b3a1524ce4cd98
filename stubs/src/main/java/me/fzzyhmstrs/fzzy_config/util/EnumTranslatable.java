package me.fzzyhmstrs.fzzy_config.util;

/**
 * Stand-in for FzzyConfig's enum whose constants are translated under a prefix; not FzzyConfig's code.
 */
public interface EnumTranslatable {
    String prefix();
}
