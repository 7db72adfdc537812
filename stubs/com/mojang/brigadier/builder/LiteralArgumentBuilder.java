// Stand-in for Brigadier's LiteralArgumentBuilder (stubs/: no registry here serves Brigadier): a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

import java.util.Deque;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected boolean parse(Deque<String> words, CommandContext<S> context) {
        if (!literal.equals(words.peek())) return false;
        words.pop();
        return true;
    }
}
