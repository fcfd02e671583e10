// Stand-in for Brigadier's StringArgumentType: string() takes one plain word or a "quoted phrase".
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {
    public static StringArgumentType string() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(String word) {
        // Unlike Brigadier, only double quotes are taken and backslash escapes are not undone.
        if (word.length() >= 2 && word.startsWith("\"") && word.endsWith("\"")) {
            return word.substring(1, word.length() - 1);
        }
        return word.matches("[0-9A-Za-z_.+-]+") ? word : null;
    }
}
