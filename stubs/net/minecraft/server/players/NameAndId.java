// Stand-in for Minecraft's NameAndId (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
