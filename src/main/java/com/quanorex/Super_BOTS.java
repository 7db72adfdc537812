/*
 * Mod entry point that registers the bot commands and wires bot management into server events.
 * Configs and bots load when the server starts. At each tick start, loading is retried until
 * BotManager reports it has loaded from file. At each tick end, player online time is updated only
 * while a real player is connected. Then every bot ticks, and BotManager's cleanup and autosave
 * run. Bots are saved again when the server stops.
 */
package com.quanorex;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Super_BOTS implements ModInitializer {
    public static final String MOD_ID = "quanorex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        LOGGER.info("QuanoRex wird geladen...");

        BotCommands.register();

        // Allows damage for every entity. For fake players it also clears the invulnerable flag as
        // the hit arrives.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof FakePlayer) {
                entity.setInvulnerable(false);
                return true;
            }
            return true;
        });

        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            LOGGER.info("Bot data file: " + BotManager.getBotsFilePath());
            BotManager.loadConfigs();
            BotManager.loadBots(server);
        });

        ServerTickEvents.START_SERVER_TICK.register(server -> {
            // Repeats the load on every tick start until BotManager reports it has loaded from
            // file.
            if (!BotManager.isLoadedFromFile()) {
                BotManager.loadBots(server);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            boolean hasRealPlayer = server.getPlayerList().getPlayers().stream()
                    .anyMatch(p -> !(p instanceof FakePlayer));

            if (hasRealPlayer) {
                BotManager.updatePlayerOnlineTime();
            }

            for (List<FakePlayerBot> bots : BotManager.getBotMap().values()) {
                // Iterates a copy of each list, so the pass stays valid if a bot list changes
                // while bots tick.
                for (FakePlayerBot bot : new ArrayList<>(bots)) {
                    bot.tick();
                }
            }

            // Cleanup and autosave run after all bots have ticked for this server tick.
            BotManager.tickAutoCleanup();
            BotManager.tickAutoSave();
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            LOGGER.info("Server wird heruntergefahren. Bots werden gespeichert...");
            BotManager.saveBots();
        });

        LOGGER.info("QuanoRex geladen!");
        LOGGER.info("Bot data file: " + BotManager.getBotsFilePath());
    }
}
