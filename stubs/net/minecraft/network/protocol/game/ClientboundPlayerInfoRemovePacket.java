// Stand-in for Minecraft's ClientboundPlayerInfoRemovePacket (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.UUID;

public record ClientboundPlayerInfoRemovePacket(List<UUID> ids) {
}
