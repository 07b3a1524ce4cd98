package me.fzzyhmstrs.fzzy_config.validation;

/**
 * Stand-in for FzzyConfig's validated setting: a value that takes a new one only when it passes validation.
 * Not FzzyConfig's code.
 */
public abstract class ValidatedField<T> {
    private T value;

    protected ValidatedField(T defaultValue) {
        this.value = defaultValue;
    }

    public T get() {
        return value;
    }

    /** Takes a value read from the file when it is valid; otherwise the current one stays. */
    public void accept(Object read) {
        T valid = validate(read);
        if (valid != null) {
            value = valid;
        }
    }

    /** The read value as this setting's type, or null when it is not valid. */
    protected abstract T validate(Object read);
}
