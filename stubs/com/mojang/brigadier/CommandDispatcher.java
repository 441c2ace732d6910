package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): a small command
 * parser that walks the registered literals and arguments along the typed input and runs the
 * command of the node where the input ends.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        String rest = input;
        boolean more = true;
        while (more) {
            ArgumentBuilder<S, ?> next = null;
            int used = -1;
            // Takes the first child that matches, in registration order, with no backtracking.
            // Brigadier prefers a matching literal and tries every child before choosing.
            for (ArgumentBuilder<S, ?> child : node.getArguments()) {
                used = child.parse(rest, arguments);
                if (used >= 0) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            // One space separates a node from the next.
            more = used < rest.length();
            rest = more ? rest.substring(used + 1) : "";
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
