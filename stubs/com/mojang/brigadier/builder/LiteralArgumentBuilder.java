package com.mojang.brigadier.builder;

import java.util.Map;

/**
 * Stand-in for Brigadier's LiteralArgumentBuilder (Brigadier is not served here): matches one
 * word exactly.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public int parse(String input, Map<String, Object> arguments) {
        return firstWord(input).equals(literal) ? literal.length() : -1;
    }
}
