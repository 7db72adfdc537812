// Stand-in for Minecraft's PlayerList (stubs/: Minecraft is a host program no registry serves): the players online.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getName().getString().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** No client is connected; what a tab list would show is printed as "[Tab] name". */
    public void broadcastAll(Object packet) {
        // Other packets are dropped; Minecraft sends each packet to every player.
        if (packet instanceof ClientboundPlayerInfoUpdatePacket update
                && update.action() == ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME) {
            server.say("Tab", update.displayName());
        }
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.say("Server", message);
        for (ServerPlayer player : players) {
            player.sendSystemMessage(message);
        }
    }
}
