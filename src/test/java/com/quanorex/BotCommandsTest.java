/*
 * Drives the /bot commands through StandInServer's console and checks the printed chat text and
 * the bots.jsonl file. A bare line answers with the [Server] prefix. A line starting "as <player>"
 * answers with that player's name as the prefix. Each test starts from StandInServer.fresh(), so
 * no bots, config or name cache carry over. The exception is a second server built with new
 * StandInServer(), which reads what the first one left when it stopped. type returns only what its
 * own lines printed, so each assertion sees just the output of the commands it typed.
 */
package com.quanorex;

import static com.quanorex.StandInServer.BOTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The /bot commands, typed at the stand-in server by players and at its console. */
class BotCommandsTest {

    @Test
    void spawnPutsBotAtPlayersPosition() throws Exception {
        StandInServer server = StandInServer.fresh();
        // "join Steve 3 0 7" puts Steve at x 3, y 0, z 7. A spawn without coordinates places the
        // bot on that spot, as the console's list shows.
        String spawned = server.type("join Steve 3 0 7", "as Steve bot spawn Alice");

        assertTrue(spawned.contains("[Server] §eAlice joined the game"));
        assertTrue(spawned.contains("[Steve] §aBot 1 gespawnt!"));
        // Only the console's list carries the Pos column. The player's view leaves it out, as
        // listShowsPositionsToOperatorsOnly checks.
        assertTrue(server.type("bot list").contains("§fAlice §7| Besitzer: §bSteve §7| Pos: §e3, 0, 7"));
        // The spawn is in bots.jsonl at once, before any tick or stop.
        assertTrue(Files.readString(BOTS).contains("\"name\":\"Alice\""));
    }

    @Test
    void spawnWithoutNameNamesBotAfterPlayer() throws Exception {
        StandInServer server = StandInServer.fresh();
        // With no name given, the bot is named after its owner plus _BOT and a number, here
        // Steve_BOT1.
        assertTrue(server.type("join Steve", "as Steve bot spawn").contains("[Server] §eSteve_BOT1 joined the game"));
        assertTrue(Files.readString(BOTS).contains("\"name\":\"Steve_BOT1\""));
        assertTrue(server.type("as Steve bot remove Steve_BOT1").contains("[Steve] §aBot 'Steve_BOT1' entfernt!"));

        // A long owner name is cut so the bot name fits the limit: LongPlayerName (14 characters)
        // becomes LongPlayerN (11), and adding _BOT1 (5) gives 16, the default maximum.
        assertTrue(server.type("join LongPlayerName", "as LongPlayerName bot spawn").contains("[Server] §eLongPlayerN_BOT1 joined the game"));
    }

    @Test
    void spawnRefusesInvalidNamesAndBotsOverTheLimits() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "join Alex");
        // The word argument accepts a hyphen, so this refusal comes from the mod's own name check,
        // which allows only letters, digits and underscore.
        assertTrue(server.type("as Steve bot spawn Al-ce").contains("[Steve] §cUngültiger Name! Nur a-z, A-Z, 0-9, _ erlaubt."));
        // Seventeen letters, one over the default maximum of 16.
        assertTrue(server.type("as Steve bot spawn ABCDEFGHIJKLMNOPQ").contains("[Steve] §cName zu lang! Max 16 Zeichen."));

        server.type("as Steve bot spawn Alice", "as Steve bot spawn Bob");
        // The default per-player limit is 2, so Steve's third spawn is refused.
        assertTrue(server.type("as Steve bot spawn Carl").contains("[Steve] §cLimit: max 2 Bots pro Spieler!"));

        // Steve's two bots plus Dora make 3, so Emil hits the server limit even though Alex owns
        // only one bot and is under his own limit.
        server.type("bot config maxTotal 3", "as Alex bot spawn Dora");
        assertTrue(server.type("as Alex bot spawn Emil").contains("[Alex] §cServer-Limit von 3 Bots erreicht!"));
        // The list header counts bots against maxTotal, here 3 of 3.
        assertTrue(server.type("bot list").contains("(3/3)"));
    }

    @Test
    void removeTakesOwnBotByNameInAnyCase() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "as Steve bot spawn Alice");

        // aLICE finds Alice regardless of case. The confirmation echoes the name as typed, not as
        // stored.
        String removed = server.type("as Steve bot remove aLICE");
        assertTrue(removed.contains("[Server] §eAlice left the game"));
        assertTrue(removed.contains("[Steve] §aBot 'aLICE' entfernt!"));
        // Removing the only bot leaves bots.jsonl present but empty, since readString would throw
        // on a missing file.
        assertEquals("", Files.readString(BOTS));
    }

    @Test
    void removeByNumberOrAllAndOnlyOwnBots() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "join Alex", "as Steve bot spawn Alice", "as Steve bot spawn Bob");

        // Alex does not own Alice, so he gets the same reply as for a name that exists nowhere.
        assertTrue(server.type("as Alex bot remove Alice").contains("[Alex] §cBot 'Alice' nicht gefunden!"));
        // A number counts the owner's bots from 1 in spawn order, so 2 is Bob and 3 matches
        // nothing.
        assertTrue(server.type("as Steve bot remove 3").contains("[Steve] §cBot '3' nicht gefunden!"));
        assertTrue(server.type("as Steve bot remove 2").contains("[Server] §eBob left the game"));
        // With Bob gone only Alice is left, so all reports 1, and a second all finds none.
        assertTrue(server.type("as Steve bot remove all").contains("[Steve] §aAlle 1 Bots entfernt!"));
        assertTrue(server.type("as Steve bot remove all").contains("[Steve] §cKeine aktiven Bots!"));
    }

    @Test
    void listShowsPositionsToOperatorsOnly() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve 3 0 7");
        // With no bots, the console gets the no-active-bots message.
        assertTrue(server.type("bot list").contains("[Server] §eKeine aktiven Bots."));

        server.type("as Steve bot spawn Alice");
        String seenByPlayer = server.type("as Steve bot list");
        // The header shows 1 bot of the default maxTotal of 10.
        assertTrue(seenByPlayer.contains("[Steve] §6=== Aktive Bots (1/10) ==="));
        // The newline right after the owner proves the player's line has no Pos column.
        assertTrue(seenByPlayer.contains("[Steve] §7- §fAlice §7| Besitzer: §bSteve\n"));
        assertTrue(server.type("bot list").contains("[Server] §7- §fAlice §7| Besitzer: §bSteve §7| Pos: §e3, 0, 7"));
    }

    @Test
    void versionShowsVersionText() throws Exception {
        StandInServer server = StandInServer.fresh();
        assertTrue(server.type("join Steve", "as Steve bot version").contains("version:  1.2"));
    }

    @Test
    void removeallIsForOperatorsAndRemovesEveryBot() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "join Alex", "as Steve bot spawn Alice", "as Alex bot spawn Bob");

        // Operator-only branches are skipped for players when the tree is searched, so a player
        // gets the unknown-command error, not a permission message.
        assertTrue(server.type("as Steve bot removeall").contains("[Steve] Unknown or incomplete command"));
        // The console removes bots of every owner: Steve's Alice and Alex's Bob.
        assertTrue(server.type("bot removeall").contains("[Server] §a2 Bots entfernt!"));
        assertTrue(server.type("bot list").contains("Keine aktiven Bots."));
    }

    @Test
    void serverRebootIsForOperatorsAndDoesNotLoadBotsTwice() throws Exception {
        StandInServer first = StandInServer.fresh();
        first.type("join Steve", "as Steve bot spawn Alice", "stop");
        StandInServer second = new StandInServer();
        second.type("join Steve");

        // The second server already loaded Alice when it started. A manual serverReboot therefore
        // loads 0, and the list still counts one bot.
        assertTrue(second.type("as Steve bot serverReboot").contains("[Steve] Unknown or incomplete command"));
        assertTrue(second.type("bot serverReboot").contains("[Server] §a✓ Bots wiederhergestellt! §r(0 Bots geladen)"));
        assertTrue(second.type("bot list").contains("(1/10)"));
    }

    @Test
    void spawnAsGivesBotToPlayerOnlineOrKnownToNameCache() throws Exception {
        StandInServer server = StandInServer.fresh();
        // Steve joins and leaves, so the name cache knows him while he is offline. Alex stays
        // online.
        server.type("join Steve", "leave Steve", "join Alex");

        assertTrue(server.type("bot spawn-as Steve Guard 1 2 3").contains("[Server] §aBot 'Guard' für Steve gespawnt!"));
        // The lower-case alex still finds the online Alex, and the reply echoes the name as typed.
        assertTrue(server.type("bot spawn-as alex Helper 0 0 0").contains("[Server] §aBot 'Helper' für alex gespawnt!"));
        // Guard, given to the offline Steve, lists its owner as Unknown. Still, Steve can remove
        // it once he rejoins, so the bot stays tied to him.
        assertTrue(server.type("bot list").contains("§fGuard §7| Besitzer: §bUnknown §7| Pos: §e1, 2, 3"));
        assertTrue(server.type("join Steve", "as Steve bot remove Guard").contains("[Steve] §aBot 'Guard' entfernt!"));
    }

    @Test
    void spawnAsRefusesPlayersUnknownNamesAndLimits() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve");

        assertTrue(server.type("as Steve bot spawn-as Steve Guard 0 0 0").contains("[Steve] Unknown or incomplete command"));
        // Nobody is neither online nor in the name cache.
        assertTrue(server.type("bot spawn-as Nobody Guard 0 0 0").contains("§cFehler! Spieler 'Nobody' nie auf dem Server?"));
        assertTrue(server.type("bot spawn-as Steve G-1 0 0 0").contains("[Server] §cUngültiger Name!"));
        assertTrue(server.type("bot spawn-as Steve ABCDEFGHIJKLMNOPQ 0 0 0").contains("[Server] §cName zu lang!"));
        // A and B fill Steve's default limit of 2.
        server.type("bot spawn-as Steve A 0 0 0", "bot spawn-as Steve B 0 0 0");
        assertTrue(server.type("bot spawn-as Steve C 0 0 0").contains("[Server] §cSteve hat das Limit!"));
        server.type("bot config maxTotal 2", "join Alex");
        // A and B already reach maxTotal 2, so Alex meets the server limit while still under his
        // own.
        assertTrue(server.type("bot spawn-as Alex D 0 0 0").contains("[Server] §cServer-Limit erreicht!"));
    }

    @Test
    void configIsSavedAndReadBackAtNextStart() throws Exception {
        StandInServer first = StandInServer.fresh();
        String set = first.type("bot config maxPerPlayer 3", "bot config maxTotal 50", "bot config maxNameLength 8",
                "bot config autoCleanup on", "bot config color 0xff0000", "stop");
        // color takes a 0x-prefixed hex value and prints it back as upper-case #RRGGBB with a
        // preview.
        assertTrue(set.contains("[Server] §aFarbe auf #FF0000 gesetzt! Vorschau: <#FF0000>[BOT] Beispielname"));

        StandInServer second = new StandInServer();
        // bot config with no key prints every setting with its value.
        String shown = second.type("bot config");
        assertTrue(shown.contains("§7maxPerPlayer: §f3"));
        assertTrue(shown.contains("§7maxTotal: §f50"));
        assertTrue(shown.contains("§7maxNameLength: §f8"));
        assertTrue(shown.contains("§7autoCleanup: §f§aon"));
        assertTrue(shown.contains("[Server] <#FF0000>[BOT] Farb-Vorschau"));
        // The saved colour reaches the tab-list name of a bot spawned after the restart.
        assertTrue(second.type("join Steve", "as Steve bot spawn Alice").contains("[Tab] <#FF0000>[BOT] Alice"));
    }

    @Test
    void configRefusesPlayersValuesOutOfRangeAndInvalidColors() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve");

        assertTrue(server.type("as Steve bot config").contains("[Steve] Unknown or incomplete command"));
        // The integer arguments set the ranges: maxPerPlayer 1 to 20, maxTotal 1 to 100,
        // maxNameLength 3 to 16.
        assertTrue(server.type("bot config maxPerPlayer 21").contains("[Server] Integer must be from 1 to 20, found 21"));
        assertTrue(server.type("bot config maxTotal 0").contains("[Server] Integer must be from 1 to 100, found 0"));
        assertTrue(server.type("bot config maxNameLength 2").contains("[Server] Integer must be from 3 to 16, found 2"));
        // XYZ passes the word argument, so this message comes from the mod's own hex check.
        assertTrue(server.type("bot config color XYZ").contains("§cUngültiger Hex-Code!"));
        // No refused value wrote configs.txt, and the colour stays at its default #AAAAAA.
        assertFalse(Files.exists(StandInServer.CONFIGS));
        assertTrue(server.type("bot config").contains("[Server] <#AAAAAA>[BOT] Farb-Vorschau"));
    }
}
