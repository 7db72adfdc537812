// Stand-in for the dedicated server's start with Fabric's loader (stubs/: neither is served by a registry here): calls
// the main entrypoints of fabric.mod.json, starts the server, ticks it 20 times a second and runs console lines:
//   join NAME [X Y Z]   a real player joins          leave NAME        that player leaves
//   as NAME COMMAND      NAME types /COMMAND          stop              stops the server (so does the end of the input)
//   anything else        a command typed at the console, with operator rights
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.server.players.NameAndId;

public class Main {
    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(System.out);
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String typed = line;
                    server.execute(() -> console(server, typed));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            server.execute(server::stop);
        });
        console.setDaemon(true);
        console.start();
        while (server.isRunning()) {
            server.tick();
            Thread.sleep(50);
        }
    }

    /** Fabric's loader calls each main entrypoint of fabric.mod.json; then the server starts. */
    public static MinecraftServer start(PrintStream out) throws Exception {
        try (Reader modJson = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(modJson).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
        MinecraftServer server = new MinecraftServer(out);
        CommandRegistrationCallback.EVENT.listeners().forEach(callback -> callback.register(server.getDispatcher(), null, null));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(server));
        return server;
    }

    public static void console(MinecraftServer server, String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> server.stop();
                case "join" -> join(server, words);
                case "leave" -> {
                    ServerPlayer player = online(server, words[1]);
                    server.getPlayerList().getPlayers().remove(player);
                    player.discard();
                    server.getPlayerList().broadcastSystemMessage(Component.literal("§e" + words[1] + " left the game"), false);
                }
                case "as" -> run(server, online(server, words[1]), line.trim().split("\\s+", 3)[2]);
                default -> run(server, null, line);
            }
        } catch (RuntimeException e) {
            server.say("Server", Component.literal("Error: " + e.getMessage()));
        }
    }

    private static void join(MinecraftServer server, String[] words) {
        String name = words[1];
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server.overworld(), new GameProfile(id, name));
        if (words.length > 4) {
            player.snapTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0, 0);
        }
        server.getPlayerList().getPlayers().add(player);
        server.services().nameToIdCache().add(new NameAndId(id, name));
        server.overworld().addFreshEntity(player);
        server.getPlayerList().broadcastSystemMessage(Component.literal("§e" + name + " joined the game"), false);
    }

    private static ServerPlayer online(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    /** Runs a command for a player, or for the console (null); a line that does not parse goes back to who typed it. */
    private static void run(MinecraftServer server, ServerPlayer player, String command) {
        CommandSourceStack source = new CommandSourceStack(server, player, new Permissions(player == null ? Permissions.COMMANDS_MODERATOR : 0));
        try {
            server.getDispatcher().execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendSuccess(() -> Component.literal(e.getMessage()), false);
        }
    }
}
