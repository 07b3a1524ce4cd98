package net.minecraft;

/**
 * Stand-in for the game's registry key; not the game's code.
 */
public record class_5321<T>(class_2960 method_29177) {
}
