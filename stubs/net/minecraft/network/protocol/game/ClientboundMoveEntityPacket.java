// Stand-in for Minecraft's ClientboundMoveEntityPacket (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.network.protocol.game;

public class ClientboundMoveEntityPacket {
    public record Rot(int id, byte yaw, byte pitch, boolean onGround) {
    }
}
