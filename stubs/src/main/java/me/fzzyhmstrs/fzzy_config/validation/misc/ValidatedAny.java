package me.fzzyhmstrs.fzzy_config.validation.misc;

import java.util.List;

import me.fzzyhmstrs.fzzy_config.validation.collection.ValidatedList;

/**
 * Stand-in for FzzyConfig's setting of any section type; here only the maker of lists of it. Not FzzyConfig's code.
 */
public class ValidatedAny<T> {
    private final T defaultValue;

    public ValidatedAny(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** A list of such sections; an element read from the file is made with the section's no-arg constructor. */
    @SuppressWarnings("unchecked")
    public ValidatedList<T> toList(List<T> values) {
        return new ValidatedList<>(values, () -> {
            try {
                return (T) defaultValue.getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
