package dev.belrara.attributification.config;

import me.fzzyhmstrs.fzzy_config.util.EnumTranslatable;

import org.jetbrains.annotations.NotNull;

/**
 * Logging level configuration for debugging.
 *
 * Controls the verbosity of log output:
 * - NONE: No logging
 * - ERRORS: Only error messages
 * - WARNINGS: Errors and warnings
 * - ALL: All log messages including info and debug
 */
public enum LogLevel implements EnumTranslatable {
    /**
     * No logging output.
     */
    NONE,

    /**
     * Only error messages are logged.
     */
    ERRORS,

    /**
     * Error and warning messages are logged.
     */
    WARNINGS,

    /**
     * All log messages including info and debug are logged.
     */
    ALL;

    @Override
    public @NotNull String prefix() {
        // Used as the translation key prefix for these constants.
        return "attributification.config.logLevel";
    }

    /**
     * Checks if error logging is enabled at this level.
     */
    public boolean shouldLogError() {
        // Every level except NONE logs errors.
        return this != NONE;
    }

    /**
     * Checks if warning logging is enabled at this level.
     */
    public boolean shouldLogWarning() {
        // These checks name constants explicitly rather than compare declaration order, so a new
        // level must be added here to log warnings.
        return this == WARNINGS || this == ALL;
    }

    /**
     * Checks if info/debug logging is enabled at this level.
     */
    public boolean shouldLogInfo() {
        return this == ALL;
    }
}
