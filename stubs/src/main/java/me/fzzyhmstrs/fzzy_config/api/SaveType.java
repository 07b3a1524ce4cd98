package me.fzzyhmstrs.fzzy_config.api;

/**
 * Stand-in for FzzyConfig's way of saving a config: OVERWRITE writes the file over on every load; not FzzyConfig's code.
 */
public enum SaveType {
    OVERWRITE
}
