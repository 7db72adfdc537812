/*
 * Registers the server-side /bot command tree and turns each subcommand into calls on BotManager,
 * which holds the bots, the limits and the saved settings. register() attaches registerBot to
 * Fabric's command registration event, and registerBot builds a single "bot" literal whose
 * branches spawn, remove, list and reload bots or read and change the settings. Spawning by a
 * player goes through spawnBot, which maps each BotManager.SpawnResult to a chat message. Settings
 * changed under "config" are written to BotManager's static fields and saved at once with
 * saveConfigs, so the new limits apply to the next spawn.
 */
package com.quanorex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.Vec3Argument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members, so the command tree has no per-instance state and all shared state
 * lives in BotManager.
 */
public class BotCommands {

    /**
     * Must be called once during mod setup, before the server builds its commands; the callback
     * then runs registerBot every time a dispatcher is created.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            registerBot(dispatcher);
        });
    }

    /**
     * Returns 0 only when the source is not a player, for example the console or a command block;
     * every other path returns 1, even for a refused spawn or an exception, so the outcome reaches
     * the player only through the chat message.
     */
    private static int spawnBot(CommandSourceStack source, String customName) {
        ServerPlayer player = source.getPlayer();
        if (player == null) return 0;

        try {
            // A null customName, as passed by the plain "/bot spawn" branch, is handed straight to
            // BotManager, which decides how to name the bot.
            BotManager.SpawnResult result = BotManager.spawnBot(player, customName);

            switch (result) {
                case SUCCESS:
                    // The count is the size of the owner's bot list read after the spawn, so it is
                    // a running total and not the bot's own index or name.
                    int botCount = BotManager.getBots(player.getUUID()).size();
                    player.sendSystemMessage(Component.literal("§aBot " + botCount + " gespawnt!"));
                    break;
                case PLAYER_LIMIT:
                    // Limit messages read the current static values, so they follow any change
                    // made through /bot config.
                    player.sendSystemMessage(Component.literal("§cLimit: max " + BotManager.maxPerPlayer + " Bots pro Spieler!"));
                    break;
                case SERVER_LIMIT:
                    player.sendSystemMessage(Component.literal("§cServer-Limit von " + BotManager.maxTotal + " Bots erreicht!"));
                    break;
                case NAME_TOO_LONG:
                    player.sendSystemMessage(Component.literal("§cName zu lang! Max " + BotManager.maxNameLength + " Zeichen."));
                    break;
                case NAME_INVALID:
                    player.sendSystemMessage(Component.literal("§cUngültiger Name! Nur a-z, A-Z, 0-9, _ erlaubt."));
                    break;
                case ERROR:
                    player.sendSystemMessage(Component.literal("§cFehler beim Spawnen!"));
                    break;
            }
        } catch (Exception e) {
            // Any exception from spawning is only logged, and the player gets no message for it.
            Super_BOTS.LOGGER.error("Fehler: " + e.getMessage(), e);
        }

        return 1;
    }

    private static void registerBot(CommandDispatcher<CommandSourceStack> dispatcher) {
        // All branches hang off one "bot" literal; a branch with requires(...) is hidden from and
        // refused to sources without moderator permission, while spawn, remove, list and version
        // stay open to everyone.
        dispatcher.register(
                Commands.literal("bot")
                        // 1. BOT SPAWN
                        .then(Commands.literal("spawn")
                                .then(Commands.argument("name", StringArgumentType.word())
                                        .executes(context -> spawnBot(
                                                context.getSource(),
                                                StringArgumentType.getString(context, "name")
                                        ))
                                )
                                .executes(context -> spawnBot(context.getSource(), null))
                        )

                        // 2. BOT REMOVE
                        .then(Commands.literal("remove")
                                .then(Commands.argument("target", StringArgumentType.word())
                                        .executes(context -> {
                                            // Removal is scoped to the calling player, so a
                                            // non-player source gets 0 and nothing is removed.
                                            ServerPlayer player = context.getSource().getPlayer();
                                            if (player == null) return 0;

                                            String target = StringArgumentType.getString(context, "target");

                                            // Any casing of "all" is taken as the remove-all
                                            // keyword before any name lookup, so "/bot remove ALL"
                                            // clears every bot the player owns.
                                            if (target.equalsIgnoreCase("all")) {
                                                int count = BotManager.killAllBots(player);
                                                player.sendSystemMessage(count > 0 ?
                                                        Component.literal("§aAlle " + count + " Bots entfernt!") :
                                                        Component.literal("§cKeine aktiven Bots!"));
                                            } else {
                                                // A name match is tried first and a number only
                                                // second, so a target such as "2" removes a bot
                                                // named "2" if one exists; otherwise it is parsed
                                                // and passed to killBot as 2.
                                                boolean found = BotManager.killBotByName(player, target);
                                                if (!found) {
                                                    try {
                                                        int num = Integer.parseInt(target);
                                                        // A positive result from killBot counts as a
                                                        // removal; zero or less, or a target that is not a
                                                        // whole number, gives the same "not found" message.
                                                        int result = BotManager.killBot(player, num);
                                                        player.sendSystemMessage(result > 0 ?
                                                                Component.literal("§aBot " + target + " entfernt!") :
                                                                Component.literal("§cBot '" + target + "' nicht gefunden!"));
                                                    } catch (NumberFormatException e) {
                                                        player.sendSystemMessage(Component.literal("§cBot '" + target + "' nicht gefunden!"));
                                                    }
                                                } else {
                                                    player.sendSystemMessage(Component.literal("§aBot '" + target + "' entfernt!"));
                                                }
                                            }
                                            return 1;
                                        })
                                )
                        )

                        // 3. BOT LIST
                        .then(Commands.literal("list")
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();

                                    // The permission check only decides how much detail each line
                                    // shows; the list itself is open to every source, including
                                    // the console.
                                    boolean isOp = source.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_MODERATOR);

                                    int total = BotManager.getTotalBotCount();
                                    // The empty case is settled by the total count, so no header
                                    // is printed when there are no bots.
                                    if (total == 0) {
                                        source.sendSuccess(() -> Component.literal("§eKeine aktiven Bots."), false);
                                        return 1;
                                    }

                                    source.sendSuccess(() -> Component.literal("§6=== Aktive Bots (" + total + "/" + BotManager.maxTotal + ") ==="), false);

                                    // Walks every owner's entry in the bot map, so one listing
                                    // covers the bots of all players, not only the caller's.
                                    for (var entry : BotManager.getBotMap().entrySet()) {
                                        for (FakePlayerBot bot : entry.getValue()) {
                                            // Bots that are no longer alive stay in the map but
                                            // are left out of the listing.
                                            if (!bot.isAlive()) continue;

                                            FakePlayer fp = bot.getPlayer();
                                            String name = fp.getName().getString();
                                            String ownerName = bot.getOwnerName();

                                            // The stored owner name is used when set; null or the
                                            // "Unknown" placeholder falls back to a lookup on the
                                            // server by the owner's UUID.
                                            if (ownerName == null || ownerName.equals("Unknown")) {
                                                ownerName = BotManager.getOwnerName(source.getServer(), bot.getOwnerUUID());
                                            }

                                            // The lambdas passed to sendSuccess may only capture
                                            // effectively final variables, and ownerName may be
                                            // reassigned above, hence this copy.
                                            final String finalOwner = ownerName;

                                            // Moderators also see positions; %.0f rounds each axis
                                            // to a whole number, so x = 12.6 shows as 13 and z =
                                            // -3.4 shows as -3.
                                            if (isOp) {
                                                // OP SICHT
                                                String coords = String.format("%.0f, %.0f, %.0f", fp.getX(), fp.getY(), fp.getZ());
                                                source.sendSuccess(() -> Component.literal(
                                                        "§7- §f" + name +
                                                                " §7| Besitzer: §b" + finalOwner +
                                                                " §7| Pos: §e" + coords
                                                ), false);
                                            } else {
                                                // SPIELER SICHT
                                                source.sendSuccess(() -> Component.literal(
                                                        "§7- §f" + name +
                                                                " §7| Besitzer: §b" + finalOwner
                                                ), false);
                                            }
                                        }
                                    }
                                    return 1;
                                })
                        )

                        // 4. BOT VERSION
                        .then(Commands.literal("version")
                                .executes(context -> {
                                    // Only a player can receive this message; other sources get 0.
                                    ServerPlayer player = context.getSource().getPlayer();
                                    if (player == null) return 0;

                                    String versionMsg = """
                    version:  1.2
                    debug code:
                           debug signature:
                                           ...-- ..--- ...-- --... ..--- . ...-- ----- ...-- ----- --...
                                           ..--- . ...-- ..--- ...-- ----- ...-- ..--- -.... ..--- -----
                                           ...-- .---- ...-- ..... ...-- .- ...-- ..--- ...-- -----
                           key:
                                            32372E30372E323032362031353A3230
                    """;
                                    // The text block is sent as one literal component, and its
                                    // line breaks and indentation are kept as written.
                                    player.sendSystemMessage(Component.literal(versionMsg));
                                    return 1;
                                })
                        )

                        // 5. BOT REMOVEALL (löscht alle Bots)
                        .then(Commands.literal("removeall")
                                .requires(src -> src.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_MODERATOR))
                                .executes(context -> {
                                    // Unlike "remove all", this clears the bots of every owner,
                                    // and the true flag lets the server relay the count to other
                                    // operators.
                                    int count = BotManager.killAllBotsServer();
                                    context.getSource().sendSuccess(() ->
                                            Component.literal("§a" + count + " Bots entfernt!"), true
                                    );
                                    return 1;
                                })
                        )

                        // 6. BOT SERVERREBOOT (holt Bots zurück)
                        .then(Commands.literal("serverReboot")
                                .requires(src -> src.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_MODERATOR))
                                .executes(context -> {
                                    CommandSourceStack source = context.getSource();

                                    // The number reported is the difference in the total before
                                    // and after loading; for example 3 bots before and 5 after
                                    // report 2 loaded.
                                    int countBefore = BotManager.getTotalBotCount();
                                    // Loading runs against the bots already in memory, so the
                                    // result depends on how BotManager.loadBots treats those
                                    // existing entries.
                                    BotManager.loadBots(source.getServer());
                                    int countAfter = BotManager.getTotalBotCount();
                                    int loaded = countAfter - countBefore;

                                    source.sendSuccess(() ->
                                                    Component.literal("§a✓ Bots wiederhergestellt! §r(" + loaded + " Bots geladen)"),
                                            true
                                    );

                                    return 1;
                                })
                        )
                        //BOT SPAWN AS
                        .then(Commands.literal("spawn-as")
                                .requires(src -> src.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_MODERATOR))
                                .then(Commands.argument("username", StringArgumentType.word())
                                        .then(Commands.argument("botname", StringArgumentType.word())
                                                .then(Commands.argument("pos", Vec3Argument.vec3())
                                                        .executes(context -> {
                                                            // Both words are passed to BotManager as typed; the
                                                            // name rules and the limits are checked there and
                                                            // come back as a SpawnResult.
                                                            String username = StringArgumentType.getString(context, "username");
                                                            String botName = StringArgumentType.getString(context, "botname");

                                                            // Holt sich die Position als Vec3
                                                            Vec3 pos = Vec3Argument.getVec3(context, "pos");

                                                            CommandSourceStack source = context.getSource();

                                                            // The bot is created for the named user, not for the
                                                            // operator running the command, so that user's
                                                            // per-player limit is the one that applies.
                                                            BotManager.SpawnResult result = BotManager.spawnBotAsUsername(
                                                                    source.getServer(), username, botName, pos.x, pos.y, pos.z
                                                            );

                                                            switch (result) {
                                                                case SUCCESS:
                                                                    // Only the success message uses true and is relayed
                                                                    // to operators; each failure message stays with the
                                                                    // caller.
                                                                    source.sendSuccess(() -> Component.literal("§aBot '" + botName + "' für " + username + " gespawnt!"), true);
                                                                    break;
                                                                case PLAYER_LIMIT:
                                                                    source.sendSuccess(() -> Component.literal("§c" + username + " hat das Limit!"), false);
                                                                    break;
                                                                case SERVER_LIMIT:
                                                                    source.sendSuccess(() -> Component.literal("§cServer-Limit erreicht!"), false);
                                                                    break;
                                                                case NAME_TOO_LONG:
                                                                    source.sendSuccess(() -> Component.literal("§cName zu lang!"), false);
                                                                    break;
                                                                case NAME_INVALID:
                                                                    source.sendSuccess(() -> Component.literal("§cUngültiger Name!"), false);
                                                                    break;
                                                                case ERROR:
                                                                    // Every ERROR result gets this text, which names a
                                                                    // missing player as the possible cause whatever the
                                                                    // actual failure was.
                                                                    source.sendSuccess(() -> Component.literal("§cFehler! Spieler '" + username + "' nie auf dem Server?"), false);
                                                                    break;
                                                            }

                                                            return 1;
                                                        })))))

                        // ========== 7. CONFIG (nur Operatoren) ==========
                        .then(Commands.literal("config")
                                .requires(src -> src.permissions().hasPermission(net.minecraft.server.permissions.Permissions.COMMANDS_MODERATOR))
                                // Anzeigen
                                .executes(context -> {
                                    // Running "/bot config" with no further word prints the
                                    // current settings and changes nothing.
                                    CommandSourceStack source = context.getSource();
                                    source.sendSuccess(() -> Component.literal("§6=== Bot Konfiguration ==="), false);
                                    source.sendSuccess(() -> Component.literal("§7maxPerPlayer: §f" + BotManager.maxPerPlayer), false);
                                    source.sendSuccess(() -> Component.literal("§7maxTotal: §f" + BotManager.maxTotal), false);
                                    source.sendSuccess(() -> Component.literal("§7maxNameLength: §f" + BotManager.maxNameLength), false);
                                    source.sendSuccess(() -> Component.literal("§7autoCleanup: §f" + (BotManager.autoCleanup ? "§aon" : "§coff")), false);
                                    // The preview line is coloured with the stored RGB value, so
                                    // the operator sees the colour itself and not a number.
                                    source.sendSuccess(() -> Component.literal("[BOT] Farb-Vorschau").withColor(BotManager.tabColorRGB), false);
                                    return 1;
                                })

                                // maxPerPlayer
                                .then(Commands.literal("maxPerPlayer")
                                        .then(Commands.argument("value", IntegerArgumentType.integer(1, 20))
                                                .executes(context -> {
                                                    // Brigadier rejects any value outside 1 to 20 before
                                                    // this runs, so only values in that range are
                                                    // stored.
                                                    int value = IntegerArgumentType.getInteger(context, "value");
                                                    BotManager.maxPerPlayer = value;
                                                    // Each change is saved right after the field is set,
                                                    // so the value survives a restart without a separate
                                                    // save command.
                                                    BotManager.saveConfigs();
                                                    context.getSource().sendSuccess(() -> Component.literal("§amaxPerPlayer: §f" + value), true);
                                                    return 1;
                                                })
                                        )
                                )

                                // maxTotal
                                .then(Commands.literal("maxTotal")
                                        .then(Commands.argument("value", IntegerArgumentType.integer(1, 100))
                                                .executes(context -> {
                                                    // The 1 to 100 range is enforced by the argument
                                                    // type; the new limit is only compared against on
                                                    // later spawns.
                                                    int value = IntegerArgumentType.getInteger(context, "value");
                                                    BotManager.maxTotal = value;
                                                    BotManager.saveConfigs();
                                                    context.getSource().sendSuccess(() -> Component.literal("§amaxTotal: §f" + value), true);
                                                    return 1;
                                                })
                                        )
                                )

                                // maxNameLength
                                .then(Commands.literal("maxNameLength")
                                        .then(Commands.argument("value", IntegerArgumentType.integer(3, 16))
                                                .executes(context -> {
                                                    // The argument type limits this value to 3 through
                                                    // 16.
                                                    int value = IntegerArgumentType.getInteger(context, "value");
                                                    BotManager.maxNameLength = value;
                                                    BotManager.saveConfigs();
                                                    context.getSource().sendSuccess(() -> Component.literal("§amaxNameLength: §f" + value), true);
                                                    return 1;
                                                })
                                        )
                                )

                                // autoCleanup
                                .then(Commands.literal("autoCleanup")
                                        .then(Commands.literal("on")
                                                .executes(context -> {
                                                    // Only the flag is stored and saved here; the
                                                    // cleanup that reads it lives in BotManager.
                                                    BotManager.autoCleanup = true;
                                                    BotManager.saveConfigs();
                                                    context.getSource().sendSuccess(() -> Component.literal("§aAutoCleanup aktiviert!"), true);
                                                    return 1;
                                                })
                                        )
                                        .then(Commands.literal("off")
                                                .executes(context -> {
                                                    // Turning the flag off only changes the stored
                                                    // setting; no bots are affected by this command.
                                                    BotManager.autoCleanup = false;
                                                    BotManager.saveConfigs();
                                                    context.getSource().sendSuccess(() -> Component.literal("§cAutoCleanup deaktiviert!"), true);
                                                    return 1;
                                                })
                                        )
                                )

                                // Color
                                .then(Commands.literal("color")
                                        .then(Commands.argument("hex", StringArgumentType.word())
                                                .executes(context -> {
                                                    // The "hex" argument is a single word, so a value
                                                    // with spaces is split off by the parser before it
                                                    // gets here.
                                                    String hex = StringArgumentType.getString(context, "hex");
                                                    // Every occurrence of "#", "0x" and "0X" is removed,
                                                    // not only a leading one: "#FF0000" and "0xFF0000"
                                                    // both become "FF0000".
                                                    hex = hex.replace("#", "").replace("0x", "").replace("0X", "");

                                                    try {
                                                        // Parsed in base 16, so "FF0000" gives 16711680;
                                                        // text that is not hex, or a value above 7FFFFFFF,
                                                        // throws and leads to the error message below.
                                                        int color = Integer.parseInt(hex, 16);
                                                        BotManager.tabColorRGB = color;
                                                        BotManager.saveConfigs();
                                                        // The upper-cased copy is only for the message and
                                                        // must be a separate final variable so the lambda
                                                        // below can capture it.
                                                        String finalHex = hex.toUpperCase();

                                                        // The confirmation appends a sample line in the new
                                                        // colour as a direct preview of the saved value.
                                                        context.getSource().sendSuccess(() ->
                                                                Component.literal("§aFarbe auf #" + finalHex + " gesetzt! Vorschau: ")
                                                                        .append(Component.literal("[BOT] Beispielname").withColor(color)),
                                                                true
                                                        );
                                                    } catch (NumberFormatException e) {
                                                        // On a parse failure neither the field nor the saved
                                                        // config is changed, so the previous colour stays in
                                                        // effect.
                                                        context.getSource().sendSuccess(() ->
                                                                Component.literal("§cUngültiger Hex-Code! Beispiel: /bot config color #FF0000"),
                                                                false
                                                        );
                                                    }
                                                    return 1;
                                                })
                                        )
                                )
                        )
        );
    }
}
