// Stand-in for Minecraft's ClientboundRotateHeadPacket (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.network.protocol.game;

import net.minecraft.server.level.ServerPlayer;

public record ClientboundRotateHeadPacket(ServerPlayer entity, byte yaw) {
}
