// Stand-in for Brigadier's ArgumentBuilder (stubs/: no registry here serves Brigadier): a node of the command tree,
// which also parses its part of a typed line.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    protected abstract T getThis();

    /** Takes this node's words off the front of the line; false when they are not this node's. */
    protected abstract boolean parse(Deque<String> words, CommandContext<S> context) throws CommandSyntaxException;

    /** The command that the rest of the line reaches from this node, through the nodes the source may use. */
    public Command<S> find(Deque<String> words, CommandContext<S> context) throws CommandSyntaxException {
        if (words.isEmpty()) {
            if (command == null) {
                throw new CommandSyntaxException("Incomplete command");
            }
            return command;
        }
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command: " + String.join(" ", words));
        for (ArgumentBuilder<S, ?> argument : arguments) {
            if (!argument.requirement.test(context.getSource())) continue;
            Deque<String> rest = new ArrayDeque<>(words);
            try {
                if (argument.parse(rest, context)) {
                    return argument.find(rest, context);
                }
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
