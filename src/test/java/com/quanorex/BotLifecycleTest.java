/*
 * Runs the bot mod through whole server lives. Servers start, stop and start again reading
 * bots.jsonl back, and tick loops drive falling, facing, damage inside a block, the periodic save
 * and auto cleanup. Time moves only through tick(n), one server tick per call. The idle clock for
 * cleanup is moved with lastPlayerOnlineMinutesAgo, which sets BotManager's lastPlayerOnlineTime
 * by reflection.
 */
package com.quanorex;

import static com.quanorex.StandInServer.BOTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The start, a bot's life and the housekeeping, through the stand-in server's ticks. */
class BotLifecycleTest {

    @Test
    void restartBringsSavedBotsBackWithNameOwnerPositionAndFacing() throws Exception {
        StandInServer first = StandInServer.fresh();
        first.type("join Steve 3 0 7", "as Steve bot spawn Alice", "leave Steve", "join Alex 13 0 7");
        // One tick turns Alice toward the only real player, Alex, 10 blocks away at x 13. The yaw
        // is saved as 270, which points along +x.
        first.tick(1);
        first.type("stop");
        String saved = Files.readString(BOTS);
        assertTrue(saved.contains("\"name\":\"Alice\"") && saved.contains("\"yaw\":270.0"), saved);

        StandInServer second = new StandInServer();
        assertTrue(second.printed().contains("[Server] §eAlice joined the game"));
        assertTrue(second.type("bot list").contains("§fAlice §7| Besitzer: §bSteve §7| Pos: §e3, 0, 7"));
        second.type("stop");
        // A start and stop with no change rewrites bots.jsonl exactly as before, so loading keeps
        // name, owner, position and yaw.
        assertEquals(saved, Files.readString(BOTS));
    }

    @Test
    void firstBotOnNewServerIsNotDoubled() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "as Steve bot spawn Alice");
        server.tick(20);

        // A split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // exact number of join messages. Twenty ticks must not add a second Alice.
        assertEquals(1, server.printed().split("\\[Server] §eAlice joined the game", -1).length - 1);
        assertTrue(server.type("bot list").contains("(1/10)"));
        server.type("as Steve bot remove Alice");
        assertTrue(server.type("bot list").contains("Keine aktiven Bots."));
    }

    @Test
    void botFallsAndFacesNearestRealPlayer() throws Exception {
        StandInServer server = StandInServer.fresh();
        // Steve is 10 blocks away and Alex 40, so Alice, spawned at 0 5 0, should face Steve along
        // +x.
        server.type("join Steve 10 0 0", "join Alex -40 0 0", "bot spawn-as Steve Alice 0 5 0");
        server.tick(40);
        server.type("stop");

        String saved = Files.readString(BOTS);
        // The regex keeps only the number after "y". From a start at 5, the bot must have fallen
        // below 1 within 40 ticks.
        double y = Double.parseDouble(saved.replaceAll(".*\"y\":([-0-9.]+).*\\s*", "$1"));
        assertTrue(y < 1, saved);
        assertTrue(saved.contains("\"yaw\":270.0"), saved);
    }

    @Test
    void botInsideABlockIsHurtUntilItDiesAndLeaves() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "bot spawn-as Steve Mole 0 -3 0", "bot spawn-as Steve Alice 0 5 0");
        // Mole starts at y -3, inside a block. It is still listed after 380 ticks and gone 21
        // ticks later, while Alice stays.
        server.tick(380);
        assertTrue(server.type("bot list").contains("Mole"));

        server.tick(21);
        assertTrue(server.printed().contains("[Server] §eMole left the game"));
        String list = server.type("bot list");
        assertFalse(list.contains("Mole"));
        assertTrue(list.contains("Alice"));
        assertFalse(Files.readString(BOTS).contains("Mole"));
    }

    @Test
    void botsAreSavedEvery6000Ticks() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve 0 5 0", "as Steve bot spawn Alice");
        String spawned = Files.readString(BOTS);
        // The spawn writes y 5.0 at once, before the bot falls.
        assertTrue(spawned.contains("\"y\":5.0"), spawned);

        server.tick(5999);
        // 5999 ticks leave the file as the spawn wrote it. The 6000th tick saves the fallen
        // position.
        assertEquals(spawned, Files.readString(BOTS));
        server.tick(1);
        assertNotEquals(spawned, Files.readString(BOTS));
    }

    @Test
    void autoCleanupRemovesBotsOnlyAfterFiveMinutesWithoutRealPlayers() throws Exception {
        StandInServer server = StandInServer.fresh();
        server.type("join Steve", "as Steve bot spawn Alice");
        server.lastPlayerOnlineMinutesAgo(6);
        server.tick(1);
        // Each check moves the clock six minutes back and ticks once, so only the condition under
        // test differs.
        assertTrue(server.type("bot list").contains("Alice"), "autoCleanup is off by default");

        server.type("bot config autoCleanup on");
        server.lastPlayerOnlineMinutesAgo(6);
        server.tick(1);
        assertTrue(server.type("bot list").contains("Alice"), "a real player is online");

        server.type("leave Steve");
        server.tick(1);
        // Without moving the clock again, one tick after Steve leaves still keeps Alice. Only with
        // the clock six minutes back and no real player online does a tick remove her.
        assertTrue(server.type("bot list").contains("Alice"), "not yet five minutes");
        server.lastPlayerOnlineMinutesAgo(6);
        server.tick(1);
        assertTrue(server.type("bot list").contains("Keine aktiven Bots."));
    }
}
