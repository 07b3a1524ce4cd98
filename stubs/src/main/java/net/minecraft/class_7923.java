package net.minecraft;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for the game's registries: only the attribute registry; not the game's code.
 */
public final class class_7923 {
    public static final Registry<class_1320> field_41190 = new Registry<>();

    private class_7923() {
    }

    /** A registry: values in registration order, each with one entry object. */
    public static final class Registry<T> implements Iterable<T> {
        private final Map<class_2960, class_6880<T>> entries = new LinkedHashMap<>();

        /** The game's part: registers a value under an identifier and hands out its entry. */
        public synchronized class_6880<T> register(class_2960 id, T value) {
            if (entries.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration: " + id);
            }
            class_6880<T> entry = new class_6880<>(new class_5321<>(id), value);
            entries.put(id, entry);
            return entry;
        }

        /** The identifier of a registered value, or null. */
        public class_2960 method_10221(T value) {
            for (class_6880<T> entry : entries.values()) {
                if (entry.comp_349() == value) {
                    return entry.method_40230().get().method_29177();
                }
            }
            return null;
        }

        public Optional<class_6880<T>> method_55841(class_2960 id) {
            return Optional.ofNullable(entries.get(id));
        }

        public boolean method_10250(class_2960 id) {
            return entries.containsKey(id);
        }

        @Override
        public Iterator<T> iterator() {
            return entries.values().stream().map(class_6880::comp_349).iterator();
        }
    }
}
