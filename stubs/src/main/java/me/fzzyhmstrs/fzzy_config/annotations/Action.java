package me.fzzyhmstrs.fzzy_config.annotations;

/**
 * Stand-in for FzzyConfig's action that a changed setting needs; not FzzyConfig's code.
 */
public enum Action {
    RELOG,
    RESTART
}
