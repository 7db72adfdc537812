// Stand-in for Fabric API's FakePlayer (stubs/: no registry here serves Fabric): a server player with no client.
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** No client reads it. */
    @Override
    public void sendSystemMessage(Component message) {
    }
}
