package dev.belrara.attributification.config;

import me.fzzyhmstrs.fzzy_config.annotations.Comment;
import me.fzzyhmstrs.fzzy_config.annotations.Translation;
import me.fzzyhmstrs.fzzy_config.config.ConfigSection;

/**
 * Debug and logging configuration section.
 *
 * Controls logging verbosity level for troubleshooting.
 */
@Translation(prefix = "attributification.config.debug")
public class DebugSection extends ConfigSection {

    /**
     * Defaults to ERRORS, so only errors are logged until the level is raised.
     */
    @Comment("Logging level: NONE, ERRORS, WARNINGS, ALL")
    public LogLevel logLevel = LogLevel.ERRORS;
}
