// Stand-in for Brigadier's IntegerArgumentType (stubs/: no registry here serves Brigadier).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType {
    public static ArgumentType<Integer> integer(int min, int max) {
        return words -> {
            int value;
            try {
                value = Integer.parseInt(words.pop());
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Expected an integer");
            }
            if (value < min || value > max) {
                // One message covers both bounds, unlike Brigadier, which says the integer must
                // not be less than, or more than, the bound.
                throw new CommandSyntaxException("Integer must be from " + min + " to " + max + ", found " + value);
            }
            return value;
        };
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }
}
