package me.fzzyhmstrs.fzzy_config.api;

/**
 * Stand-in for FzzyConfig's sides a config is registered on; not FzzyConfig's code.
 */
public enum RegisterType {
    BOTH
}
