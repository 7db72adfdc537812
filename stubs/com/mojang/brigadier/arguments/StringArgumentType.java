// Stand-in for Brigadier's StringArgumentType (stubs/: no registry here serves Brigadier).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType {
    /** One unquoted word: letters, digits and _ - . + */
    public static ArgumentType<String> word() {
        return words -> {
            if (!words.peek().matches("[0-9A-Za-z_.+-]+")) {
                throw new CommandSyntaxException("Expected a word, found " + words.peek());
            }
            return words.pop();
        };
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }
}
