package dev.belrara.attributification;

import dev.belrara.attributification.config.LogLevel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralized logging utility with configurable log levels.
 * Filters log messages based on the configured log level in AttributificationConfig.
 */
public final class AttributificationLogger {
    private static final Logger LOGGER = LoggerFactory.getLogger("Attributification");
    
    private AttributificationLogger() {
        // Prevent instantiation
    }
    
    /**
     * Gets the current log level from config.
     */
    private static LogLevel getLogLevel() {
        // Before init sets the config, getConfig() returns null. The resulting exception is caught
        // below, so early messages use WARNINGS.
        try {
            return Attributifaction.getConfig().debug.logLevel;
        } catch (Exception e) {
            // If config is not loaded yet, default to WARNINGS
            return LogLevel.WARNINGS;
        }
    }
    
    /**
     * Logs an informational message if log level allows it.
     */
    public static void info(String message) {
        if (getLogLevel().shouldLogInfo()) {
            LOGGER.info(message);
        }
    }
    
    /**
     * Logs a warning message if log level allows it.
     */
    public static void warn(String message) {
        if (getLogLevel().shouldLogWarning()) {
            LOGGER.warn(message);
        }
    }
    
    /**
     * Logs an error message if log level allows it.
     */
    public static void error(String message) {
        if (getLogLevel().shouldLogError()) {
            LOGGER.error(message);
        }
    }
    
    /**
     * Logs an error message with throwable if log level allows it.
     */
    public static void error(String message, Throwable throwable) {
        // The throwable goes through the same level filter, so a suppressed error drops its stack
        // trace too.
        if (getLogLevel().shouldLogError()) {
            LOGGER.error(message, throwable);
        }
    }
}
