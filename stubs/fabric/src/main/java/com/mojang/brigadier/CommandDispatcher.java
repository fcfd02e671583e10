// Stand-in for Brigadier's CommandDispatcher: walks the registered tree word by word.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public class CommandDispatcher<S> {
    private static final Pattern WORD = Pattern.compile("\"[^\"]*\"|\\S+");

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        Matcher words = WORD.matcher(input);
        while (words.find()) {
            ArgumentBuilder<S, ?> next = null;
            // Unlike Brigadier, which prefers a matching literal and tries the other branches,
            // this takes the first accepting child in registration order; failures throw
            // IllegalArgumentException, not CommandSyntaxException.
            for (ArgumentBuilder<S, ?> child : children) {
                Object value = child.parse(words.group());
                if (value != null) {
                    if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                        arguments.put(argument.getName(), value);
                    }
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new IllegalArgumentException("Unknown or incomplete command: " + input);
            }
            node = next;
            children = next.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
