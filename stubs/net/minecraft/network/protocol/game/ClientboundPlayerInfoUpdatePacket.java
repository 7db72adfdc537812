// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket (stubs/: Minecraft is a host program no registry serves):
// a tab list entry.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public record ClientboundPlayerInfoUpdatePacket(Action action, UUID id, Component displayName) {
    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this(action, player.getUUID(), player.getTabListDisplayName());
    }

    public enum Action {
        ADD_PLAYER, UPDATE_LISTED, UPDATE_DISPLAY_NAME
    }
}
