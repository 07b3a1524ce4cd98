package me.fzzyhmstrs.fzzy_config.event.api;

/**
 * Stand-in for FzzyConfig's context of a config update that reached the server; it carries nothing here.
 * Not FzzyConfig's code.
 */
public final class ServerUpdateContext {
}
