// Stand-in for Minecraft's Vec3Argument (stubs/: Minecraft is a host program no registry serves): three numbers x y z.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public class Vec3Argument {
    public static ArgumentType<Vec3> vec3() {
        return words -> {
            try {
                return new Vec3(Double.parseDouble(words.pop()), Double.parseDouble(words.pop()), Double.parseDouble(words.pop()));
            } catch (RuntimeException e) {
                throw new CommandSyntaxException("Expected three numbers x y z");
            }
        };
    }

    public static Vec3 getVec3(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Vec3.class);
    }
}
