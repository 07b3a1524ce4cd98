/*
 * Reads config/NAMESPACE/PATH.toml by reflection into the config's public instance fields,
 * recursing into nested tables and lists of tables. It then calls update with the file's "version"
 * key, or 0 when that key is absent. Whether or not a file existed, it builds a fresh table from
 * the fields, stamped with the class's Version or 0, and writes it over the file.
 */
package me.fzzyhmstrs.fzzy_config.api;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.function.Supplier;

import me.fzzyhmstrs.fzzy_config.annotations.Comment;
import me.fzzyhmstrs.fzzy_config.annotations.Version;
import me.fzzyhmstrs.fzzy_config.config.Config;
import me.fzzyhmstrs.fzzy_config.validation.ValidatedField;
import me.fzzyhmstrs.fzzy_config.validation.collection.ValidatedList;

import net.minecraft.class_2960;

import standin.Loader;

/**
 * Stand-in for FzzyConfig's API: registering a config loads it from its TOML file, then writes the file over. The
 * library's screens and network sync are not stood in for. night-config reads and writes the TOML. Not FzzyConfig's
 * code.
 */
public final class ConfigApi {
    private static final String VERSION = "version";

    private ConfigApi() {
    }

    /** Loads the config from config/NAMESPACE/PATH.toml when it exists, updates it from the file's version, and saves it. */
    public static <T extends Config> T registerAndLoadConfig(Supplier<T> supplier, RegisterType registerType) {
        // The registerType argument is ignored in this stub, whereas FzzyConfig uses it to decide
        // on which sides the config is registered.
        T config = supplier.get();
        class_2960 id = config.getId();
        Path file = Loader.configDirectory().resolve(id.method_12836()).resolve(id.method_12832() + ".toml");
        try {
            if (Files.exists(file)) {
                CommentedConfig toml;
                try (Reader reader = Files.newBufferedReader(file)) {
                    toml = TomlFormat.instance().createParser().parse(reader);
                }
                read(config, toml);
                config.update(toml.getIntOrElse(VERSION, 0));
            }
            CommentedConfig toml = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
            Version version = config.getClass().getAnnotation(Version.class);
            toml.set(VERSION, version != null ? version.version() : 0);
            Files.createDirectories(file.getParent());
            TomlFormat.instance().createWriter().write(write(config, toml), file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return config;
    }

    /** The settings of a section: its public instance fields. */
    private static List<Field> settings(Object section) {
        return Arrays.stream(section.getClass().getFields()).filter(field -> !Modifier.isStatic(field.getModifiers())).toList();
    }

    /** Fills a section from its table; a missing or invalid value leaves the setting as it is. */
    private static void read(Object section, UnmodifiableConfig table) throws ReflectiveOperationException {
        for (Field field : settings(section)) {
            Object read = table.get(List.of(field.getName()));
            Object value = field.get(section);
            if (read == null || value == null) {
                continue;
            }
            if (value instanceof ValidatedField<?> setting) {
                setting.accept(read);
            } else if (value instanceof ValidatedList<?> list && read instanceof List<?> elements) {
                readList(list, elements);
            } else if (value instanceof Enum<?>) {
                for (Object constant : field.getType().getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(read)) {
                        field.set(section, constant);
                    }
                }
            } else if (read instanceof UnmodifiableConfig nested) {
                read(value, nested);
            }
        }
    }

    private static <E> void readList(ValidatedList<E> list, List<?> elements) throws ReflectiveOperationException {
        list.clear();
        for (Object element : elements) {
            if (element instanceof UnmodifiableConfig table) {
                E section = list.newElement();
                read(section, table);
                list.add(section);
            }
        }
    }

    /** Writes a section's settings, with their comments, into the table. */
    private static CommentedConfig write(Object section, CommentedConfig table) throws ReflectiveOperationException {
        for (Field field : settings(section)) {
            Object value = field.get(section);
            List<String> path = List.of(field.getName());
            if (value instanceof ValidatedField<?> setting) {
                table.set(path, setting.get());
            } else if (value instanceof List<?> list) {
                List<CommentedConfig> elements = new ArrayList<>();
                for (Object element : list) {
                    elements.add(write(element, table.createSubConfig()));
                }
                table.set(path, elements);
            } else if (value instanceof Enum<?> constant) {
                table.set(path, constant.name());
            } else if (value != null) {
                table.set(path, write(value, table.createSubConfig()));
            }
            Comment comment = field.getAnnotation(Comment.class);
            if (comment != null) {
                table.setComment(path, comment.value());
            }
        }
        return table;
    }
}
