/*
 * Checks that AttributificationLogger filters by the configured LogLevel. For each level the test
 * sets config.debug.logLevel, captures System.err, logs one info message, one warning and two
 * errors (one with a cause), and asserts which of them appear.
 */
package dev.belrara.attributification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.belrara.attributification.config.LogLevel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Loader;

class LoggerTest {
    @Test
    void configuredLevelFiltersMessages(@TempDir Path game) throws Exception {
        Loader.FABRIC.start(game);
        // System.err is saved here and restored in finally, so the capture does not carry over
        // into other tests.
        PrintStream err = System.err;
        try {
            for (LogLevel level : LogLevel.values()) {
                Attributifaction.getConfig().debug.logLevel = level;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                System.setErr(new PrintStream(out, true));
                AttributificationLogger.info("info message");
                AttributificationLogger.warn("warning message");
                AttributificationLogger.error("error message");
                AttributificationLogger.error("error with cause", new IllegalStateException("cause"));
                String logged = out.toString();
                // Info appears only at ALL, and warnings at ALL or WARNINGS. Errors and the
                // cause's exception line appear at every level except NONE. The level name labels
                // any failing assertion.
                assertEquals(level == LogLevel.ALL, logged.contains("info message"), level.name());
                assertEquals(level == LogLevel.ALL || level == LogLevel.WARNINGS, logged.contains("warning message"), level.name());
                assertEquals(level != LogLevel.NONE, logged.contains("error message"), level.name());
                assertEquals(level != LogLevel.NONE, logged.contains("IllegalStateException: cause"), level.name());
            }
        } finally {
            System.setErr(err);
        }
    }
}
