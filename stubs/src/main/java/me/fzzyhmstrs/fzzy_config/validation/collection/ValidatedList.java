package me.fzzyhmstrs.fzzy_config.validation.collection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Stand-in for FzzyConfig's list setting: a mutable list of sections. Not FzzyConfig's code.
 */
public class ValidatedList<T> extends ArrayList<T> {
    private final transient Supplier<T> newElement;

    public ValidatedList(List<T> values, Supplier<T> newElement) {
        super(values);
        this.newElement = newElement;
    }

    /** A new element, to be filled from the file. */
    public T newElement() {
        return newElement.get();
    }
}
