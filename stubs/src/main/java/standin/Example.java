/*
 * Parses the arguments in order, so each ATTR+AMOUNT must follow its ATTR=BASE, and a bad argument
 * prints the usage and exits with status 2. Modifier ids are numbered by position, such as
 * example:modifier_0, so they never clash on one instance. A repeated ATTR=BASE replaces the
 * earlier base. For example, "fabric speed=0.1 speed+0.05 item:speed+0.2" reads speed as
 * minecraft:speed. It prints one tooltip line for the item modifier and a value of 0.1 + 0.05,
 * since the item's 0.2 is never added.
 */
package standin;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_5131;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.component.type.AttributeModifierSlot;
import net.minecraft.component.type.AttributeModifiersComponent;

/**
 * The stand-in host's example: it does the game's part and no more. It starts the mod under a loader stand-in, with
 * the working directory as the game directory, registers each ATTR=BASE attribute and gives one entity's container an
 * instance of it, adds each ATTR+AMOUNT as an add-value modifier to the instance the container hands out (the way an
 * equipped item's modifier reaches the entity too), lists one item stack's item:ATTR+AMOUNT modifiers as its tooltip
 * does, adding nothing to the container, and prints what the container and the attributes answer.
 */
public final class Example {
    private static final String USAGE = "usage: <fabric|neoforge> ATTR=BASE... ATTR+AMOUNT... item:ATTR+AMOUNT...";

    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Map<class_2960, Double> attributes = new LinkedHashMap<>();
        List<Map.Entry<class_2960, Double>> modifiers = new ArrayList<>();
        List<Map.Entry<class_2960, Double>> itemModifiers = new ArrayList<>();
        Loader loader;
        try {
            loader = args.length > 0 && args[0].matches("fabric|neoforge") ? Loader.valueOf(args[0].toUpperCase()) : null;
            if (loader == null) {
                throw new IllegalArgumentException("the first argument names the loader");
            }
            for (int i = 1; i < args.length; i++) {
                boolean onItem = args[i].startsWith("item:");
                String spec = onItem ? args[i].substring(5) : args[i];
                int equals = spec.indexOf('=');
                int plus = spec.lastIndexOf('+');
                if (!onItem && equals > 0) {
                    attributes.put(identifier(spec.substring(0, equals)), number(spec.substring(equals + 1)));
                } else if (plus > 0) {
                    class_2960 attribute = identifier(spec.substring(0, plus));
                    if (!attributes.containsKey(attribute)) {
                        throw new IllegalArgumentException("no ATTR=BASE before " + args[i]);
                    }
                    (onItem ? itemModifiers : modifiers).add(Map.entry(attribute, number(spec.substring(plus + 1))));
                } else {
                    throw new IllegalArgumentException("not ATTR=BASE, ATTR+AMOUNT or item:ATTR+AMOUNT: " + args[i]);
                }
            }
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.err.println(USAGE);
            System.exit(2);
            return;
        }

        loader.start(Path.of("").toAbsolutePath());
        Map<class_2960, class_6880<class_1320>> entries = new LinkedHashMap<>();
        attributes.forEach((id, base) -> entries.put(id, class_7923.field_41190.register(id, new class_1320("attribute.name." + id.method_12832(), base))));
        class_5131 container = new class_5131(entries.values());
        for (int i = 0; i < modifiers.size(); i++) {
            container.method_45329(entries.get(modifiers.get(i).getKey())).method_26835(addValue("modifier_", i, modifiers.get(i).getValue()));
        }
        List<AttributeModifiersComponent.Entry> item = new ArrayList<>();
        for (Map.Entry<class_2960, Double> modifier : itemModifiers) {
            item.add(new AttributeModifiersComponent.Entry(entries.get(modifier.getKey()),
                addValue("item_", item.size(), modifier.getValue()), AttributeModifierSlot.MAINHAND));
        }
        new class_1799(new AttributeModifiersComponent(item)).applyAttributeModifier(AttributeModifierSlot.MAINHAND, (attribute, modifier) ->
            System.out.println("item tooltip lists " + attribute.method_40230().get().method_29177() + " "
                + modifier.comp_2450() + " " + modifier.comp_2449()));
        entries.forEach((id, entry) -> System.out.println(id + ": value " + container.method_26852(entry) + ", base value "
            + container.method_26856(entry) + ", translation key " + entry.comp_349().method_26830()));
    }

    private static class_1322 addValue(String prefix, int index, double amount) {
        return new class_1322(class_2960.method_60655("example", prefix + index), amount, class_1322.class_1323.field_6328);
    }

    private static class_2960 identifier(String text) {
        class_2960 id = class_2960.method_12829(text);
        if (id == null) {
            throw new IllegalArgumentException("not an identifier: " + text);
        }
        return id;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + text);
        }
    }
}
