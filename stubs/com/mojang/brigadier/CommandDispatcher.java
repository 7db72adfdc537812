// Stand-in for Brigadier's CommandDispatcher (stubs/: no registry here serves Brigadier): holds the registered
// command trees and runs a typed line through them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** The host's way to run a typed line: parses it against the registered trees and runs the command it reaches. */
    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        return root.find(new ArrayDeque<>(List.of(line.trim().split("\\s+"))), context).run(context);
    }
}
