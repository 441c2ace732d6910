package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

/**
 * Stand-in for Brigadier's RequiredArgumentBuilder (Brigadier is not served here): a named
 * argument that its type parses from one word, or from the rest of the line for a greedy type.
 */
public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    public int parse(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        String text = type.isGreedy() ? input : firstWord(input);
        if (text.isEmpty() && !type.isGreedy()) {
            return -1;
        }
        arguments.put(name, type.parse(text));
        return text.length();
    }
}
