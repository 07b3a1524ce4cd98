package net.minecraft;

import java.util.Optional;

/**
 * Stand-in for the game's registry entry: one object per registered value, compared by reference; not the game's code.
 */
public final class class_6880<T> {
    private final class_5321<T> key;
    private final T value;

    class_6880(class_5321<T> key, T value) {
        this.key = key;
        this.value = value;
    }

    public Optional<class_5321<T>> method_40230() {
        return Optional.of(key);
    }

    public T comp_349() {
        return value;
    }
}
