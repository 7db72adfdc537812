// Stand-in for Minecraft's dedicated server (stubs/: Minecraft is a host program no registry serves): one flat
// overworld, its players, the command dispatcher, queued tasks and the tick that fires Fabric's events.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.PrintStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.UserNameToIdResolver;

public class MinecraftServer {
    private final PrintStream out;
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld = new ServerLevel(this);
    private final Services services = new Services(new UserNameToIdResolver());
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private boolean running = true;

    public MinecraftServer(PrintStream out) {
        this.out = out;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Services services() {
        return services;
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs the task on the server thread, at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tick() {
        for (int queued = tasks.size(); queued > 0 && running; queued--) {
            tasks.poll().run();
        }
        if (!running) return;
        ServerTickEvents.START_SERVER_TICK.listeners().forEach(listener -> listener.accept(this));
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.accept(this));
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        if (!running) return;
        running = false;
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.accept(this));
    }

    /** Prints a message with the name of the one it is sent to. */
    public void say(String recipient, Component message) {
        out.println("[" + recipient + "] " + message);
    }
}
