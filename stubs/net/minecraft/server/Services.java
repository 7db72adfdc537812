// Stand-in for Minecraft's Services (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.server;

import net.minecraft.server.players.UserNameToIdResolver;

public record Services(UserNameToIdResolver nameToIdCache) {
}
