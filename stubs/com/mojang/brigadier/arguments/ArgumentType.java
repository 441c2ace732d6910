package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Stand-in for Brigadier's ArgumentType (Brigadier is not served here): turns the text of an
 * argument into its value.
 */
public interface ArgumentType<T> {
    /**
     * Gets the text as a string, not through Brigadier's StringReader.
     */
    T parse(String text) throws CommandSyntaxException;

    /**
     * A greedy type takes the rest of the line; any other takes one word.
     */
    default boolean isGreedy() {
        return false;
    }
}
