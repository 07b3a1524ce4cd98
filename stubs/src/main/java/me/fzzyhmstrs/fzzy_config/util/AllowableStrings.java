package me.fzzyhmstrs.fzzy_config.util;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Stand-in for FzzyConfig's allowed strings: which are accepted, and which are suggested. Not FzzyConfig's code.
 */
public record AllowableStrings(Predicate<String> predicate, Supplier<List<String>> supplier) {
}
