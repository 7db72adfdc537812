// Stand-in for Brigadier's ArgumentType (stubs/: no registry here serves Brigadier): takes its words off the front of a line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Deque;

@FunctionalInterface
public interface ArgumentType<T> {
    T parse(Deque<String> words) throws CommandSyntaxException;
}
