package com.quanorex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * BotManager - Verwaltet die Liste aller aktiven Bots während der Server-Sitzung.
 * 
 * Verantwortlichkeiten:
 * - Spieler ↔ Bots Mapping pflegen (wer besitzt welche Bots)
 * - Spawn/Kill Operationen (Bots erstellen und entfernen)
 * - Daten verwalten (Position, Besitzer, Limits)
 * - Persistenz (Bots in Datei speichern/laden)
 * - Konfiguration (Limits, Einstellungen)
 * - Auto-Cleanup (alle Bots entfernen, wenn länger kein Spieler online war)
 * 
 * Keine Bewegungslogik, keine Bot-Verhaltensweisen - nur Management!
 */
public class BotManager {

    // -------------------- Helper Methods --------------------
    /**
     * Ermittelt den Namen des Besitzers basierend auf der UUID.
     * 
     * @param server Server-Instanz
     * @param ownerUUID Die UUID des Besitzers
     * @return Der Name des Besitzers oder "Unknown" falls nicht online
     */
    public static String getOwnerName(net.minecraft.server.MinecraftServer server, UUID ownerUUID) {
        net.minecraft.server.level.ServerPlayer ownerPlayer = server.getPlayerList().getPlayer(ownerUUID);
        if (ownerPlayer != null) {
            return ownerPlayer.getName().getString();
        }
        // Only online players are looked up. An offline owner gives "Unknown", not the name stored
        // with the bot.
        return "Unknown";
    }

    // -------------------- SpawnResult Enum --------------------
    /**
     * Ergebnis-Enum für Bot-Spawn-Operationen
     */
    public enum SpawnResult {
        SUCCESS,           // Bot erfolgreich gespawnt
        PLAYER_LIMIT,      // Spieler hat bereits zu viele Bots
        SERVER_LIMIT,      // Server-weites Bot-Limit erreicht
        NAME_TOO_LONG,     // Name überschreitet maxNameLength
        NAME_INVALID,      // Name enthält ungültige Zeichen
        ERROR              // Fehler beim Spawn
    }

    // -------------------- Maps & Listen --------------------
    /**
     * Speichert alle Bots: Spieler-UUID → Liste seiner Bots
     */
    private static final Map<UUID, java.util.List<FakePlayerBot>> botMap = new HashMap<>();
    
    // -------------------- Persistenz --------------------
    /**
     * Datei-Pfad für das Speichern und Laden von Bot-Daten zwischen Server-Sitzungen.
     */
    private static final Path BOTS_FILE = Paths.get("bots.jsonl");
    
    /**
     * Datei-Pfad für das Speichern und Laden von Konfigurationseinstellungen.
     */
    private static final Path CONFIGS_FILE = Paths.get("configs.txt");
    
    /**
     * Flag: Wurde Bots von Datei geladen?
     */
    private static boolean loadedFromFile = false;
    
    /**
     * Zähler für automatisches Speichern alle 5 Minuten
     */
    private static int autosaveTickCounter = 0;

    /**
     * Intervall (in Ticks) für Auto-Save: 20 Ticks/Sekunde * 60 * 5 = 6000 Ticks
     */
    private static final int AUTOSAVE_INTERVAL_TICKS = 20 * 60 * 5;
    
    // -------------------- Konfigurationswerte --------------------
    /**
     * Maximale Anzahl von Bots pro Spieler (Standard: 2)
     */
    public static int maxPerPlayer = 2;
    
    /**
     * Maximale Anzahl von Bots auf dem gesamten Server (Standard: 10)
     */
    public static int maxTotal = 10;
    
    /**
     * Maximale Länge für Bot-Namen (Standard: 16 Zeichen)
     */
    public static int maxNameLength = 16;
    
    /**
     * Wenn aktiviert: Alle Bots werden entfernt, wenn 5 Minuten kein Spieler online ist
     */
    public static boolean autoCleanup = false;
    
    /**
     * RGB-Farbe für Bot-Namen im Tab-Menü (Standard: 0xAAAAAA = grau)
     */
    public static int tabColorRGB = 0xAAAAAA;
    
    /**
     * Zeitpunkt (vom System) als der letzte Spieler online war
     * Wird für Auto-Cleanup verwendet
     */
    private static long lastPlayerOnlineTime = System.currentTimeMillis();

    // ==========================================================================================
    // SECTION: Aktivitäts-Tracking (für AutoCleanup)
    // ==========================================================================================

    /**
     * Aktualisiert den Zeitstempel des Servers letzter Online-Zeit.
     */
    public static void updatePlayerOnlineTime() {
        // The cleanup window counts from the last call, so this has to be called while players are
        // online. Before the first call it counts from when the class was loaded.
        lastPlayerOnlineTime = System.currentTimeMillis();
    }

    // ==========================================================================================
    // SECTION: Speichern- und Lade-Operationen
    // ==========================================================================================

    /**
     * Speichert alle aktiven Bots in einer JSON-Lines Datei.
     * 
     * Format: Eine JSON-Zeile pro Bot mit folgenden Daten:
     * - owner: UUID des Besitzers
     * - ownerName: Name des Besitzers (für leichteres Lesen)
     * - name: Bot-Name
     * - dim: Welt/Dimension
     * - x, y, z: Position
     * - yaw, pitch: Blickrichtung
     * 
     * Diese Daten werden von loadBots zum Wiederherstellen verwendet.
     */
    public static void saveBots() {
        try {
            // Only living bots are written. Files.write replaces the whole file, so with no bots
            // the file ends up empty.
            java.util.List<String> lines = new java.util.ArrayList<>();
            for (Map.Entry<UUID, java.util.List<FakePlayerBot>> entry : botMap.entrySet()) {
                UUID owner = entry.getKey();
                for (FakePlayerBot bot : entry.getValue()) {
                    if (!bot.isAlive()) continue;
                    net.fabricmc.fabric.api.entity.FakePlayer fp = bot.getPlayer();
                    net.minecraft.server.level.ServerLevel level = fp.level();
                    String dim = level.dimension().toString();
                    double x = fp.getX(), y = fp.getY(), z = fp.getZ();
                    float yaw = fp.getYRot(), pitch = fp.getXRot();
                    String botName = fp.getName().getString().replace("\"", "\\\"");
                    String ownerName = bot.getOwnerName().replace("\"", "\\\"");
                    // There is no space after the colons. extractJsonValue looks for the exact
                    // text "key": with the value directly behind it.
                    String json = String.format(
                        "{\"owner\":\"%s\",\"ownerName\":\"%s\",\"name\":\"%s\",\"dim\":\"%s\",\"x\":%s,\"y\":%s,\"z\":%s,\"yaw\":%s,\"pitch\":%s}",
                        owner.toString(), ownerName, botName, dim, Double.toString(x), Double.toString(y), Double.toString(z), Float.toString(yaw), Float.toString(pitch)
                    );
                    lines.add(json);
                }
            }
            Files.write(BOTS_FILE, lines, java.nio.charset.StandardCharsets.UTF_8);
            Super_BOTS.LOGGER.info("Bots gespeichert: " + BOTS_FILE.toAbsolutePath().toString());
        } catch (Exception e) {
            // Failures are only logged; the bots in memory are not touched.
            Super_BOTS.LOGGER.error("Fehler beim Speichern der Bots: " + e.getMessage(), e);
        }
    }

    /**
     * Lädt alle Bots aus der gespeicherten JSON-Lines Datei.
     * 
     * Prozess:
     * 1. Datei bots.jsonl auslesen
     * 2. Für jede Zeile: JSON auflösen
     * 3. Bot mit gespeicherten Daten in der Overworld wiederherstellen
     * 4. Bot zum botMap hinzufügen
     * 
     * Wichtig: Nur einmal laden (loadedFromFile Flag)
     * 
     * @param server Server-Instanz
     */
    public static void loadBots(net.minecraft.server.MinecraftServer server) {
        try {
            // Loading runs at most once per session; later calls return here.
            if (loadedFromFile) return;
            // A missing file also counts as loaded, so later calls skip the check.
            if (!Files.exists(BOTS_FILE)) { loadedFromFile = true; return; }
            java.util.List<String> lines = Files.readAllLines(BOTS_FILE, java.nio.charset.StandardCharsets.UTF_8);
            // Whatever the map held before is dropped, so afterwards it holds only the entries
            // read from the file.
            botMap.clear();
            for (String line : lines) {
                if (line == null || line.trim().isEmpty()) continue;
                String ownerStr = extractJsonValue(line, "owner");
                String ownerName = extractJsonValue(line, "ownerName");
                String botName = extractJsonValue(line, "name");
                String xs = extractJsonValue(line, "x");
                String ys = extractJsonValue(line, "y");
                String zs = extractJsonValue(line, "z");
                String yaws = extractJsonValue(line, "yaw");
                String pitches = extractJsonValue(line, "pitch");
                // Lines without owner, name or a coordinate are skipped. Missing yaw and pitch
                // default to 0, and a missing owner name becomes "Unknown".
                if (ownerStr == null || botName == null || xs == null || ys == null || zs == null) continue;
                // A malformed UUID or number throws here and ends the load for all later lines. In
                // that case loadedFromFile stays false.
                UUID owner = UUID.fromString(ownerStr);
                double x = Double.parseDouble(xs);
                double y = Double.parseDouble(ys);
                double z = Double.parseDouble(zs);
                float yaw = yaws != null ? Float.parseFloat(yaws) : 0f;
                float pitch = pitches != null ? Float.parseFloat(pitches) : 0f;
                if (ownerName == null) ownerName = "Unknown";
                botMap.putIfAbsent(owner, new java.util.ArrayList<>());
                java.util.List<FakePlayerBot> bots = botMap.get(owner);
                // Numbers follow file order per owner: the third line for an owner gets bot number
                // 3.
                int botNumber = bots.size() + 1;
                // Every restored bot is placed in the overworld.
                net.minecraft.server.level.ServerLevel level = server.overworld();
                FakePlayerBot bot = new FakePlayerBot(owner, level, botNumber, botName, x, y, z, yaw, pitch, ownerName);
                bots.add(bot);
            }
            // This is set only after every line has been processed.
            loadedFromFile = true;
            Super_BOTS.LOGGER.info("Bots geladen von: " + BOTS_FILE.toAbsolutePath().toString());
        } catch (Exception e) {
            Super_BOTS.LOGGER.error("Fehler beim Laden der Bots: " + e.getMessage(), e);
        }
    }
    
    // ==================== CONFIG SPEICHERN/LADEN ====================
    /**
     * Speichert alle Konfigurationswerte in einer Text-Datei.
     * 
     * Gespeicherte Werte:
     * - maxPerPlayer: Max Bots pro Spieler
     * - maxTotal: Max Bots auf Server
     * - maxNameLength: Max Namenslänge
     * - autoCleanup: Auto-Entfernung aktiviert?
     * - tabColorRGB: Tab-Farbe als Hex-Wert
     * 
     * Format:
     * ```
     * key=value
     * ```
     */
    public static void saveConfigs() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("maxPerPlayer=").append(maxPerPlayer).append("\n");
            sb.append("maxTotal=").append(maxTotal).append("\n");
            sb.append("maxNameLength=").append(maxNameLength).append("\n");
            sb.append("autoCleanup=").append(autoCleanup).append("\n");
            // The color is written as six hex digits with leading zeros, so 0x00FF00 becomes
            // "0x00FF00" and 0xAAAAAA becomes "0xAAAAAA".
            sb.append("tabColorRGB=").append(String.format("0x%06X", tabColorRGB)).append("\n");
            Files.write(CONFIGS_FILE, sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            Super_BOTS.LOGGER.info("Konfiguration gespeichert: " + CONFIGS_FILE.toAbsolutePath().toString());
        } catch (Exception e) {
            Super_BOTS.LOGGER.error("Fehler beim Speichern der Konfiguration: " + e.getMessage(), e);
        }
    }
    
    /**
     * Lädt die Konfigurationswerte aus der Text-Datei.
     * 
     * Verarbeitung:
     * - Jede Zeile mit "key=value" format parsen
     * - Korrekte Datentypen konvertieren (Integer, Boolean, etc.)
     */
    public static void loadConfigs() {
        try {
            // Without a file the current values stay in place and no file is created.
            if (!Files.exists(CONFIGS_FILE)) {
                Super_BOTS.LOGGER.info("Keine Konfigurationsdatei gefunden. Standard-Werte werden verwendet.");
                return;
            }
            
            java.util.List<String> lines = Files.readAllLines(CONFIGS_FILE, java.nio.charset.StandardCharsets.UTF_8);
            for (String line : lines) {
                // Only a '#' in the first column marks a comment. An indented '#' line goes on to
                // the key check and matches no key.
                if (line == null || line.trim().isEmpty() || line.startsWith("#")) continue;
                
                // The limit of 2 splits at the first '=' only, so a value may itself contain '='.
                String[] parts = line.split("=", 2);
                if (parts.length != 2) continue;
                
                String key = parts[0].trim();
                String value = parts[1].trim();
                
                try {
                    // Unknown keys match no case and are ignored.
                    switch (key) {
                        case "maxPerPlayer":
                            maxPerPlayer = Integer.parseInt(value);
                            break;
                        case "maxTotal":
                            maxTotal = Integer.parseInt(value);
                            break;
                        case "maxNameLength":
                            maxNameLength = Integer.parseInt(value);
                            break;
                        case "autoCleanup":
                            // This never throws. Any value other than "true", in any case, sets
                            // false.
                            autoCleanup = Boolean.parseBoolean(value);
                            break;
                        case "tabColorRGB":
                            // Both "0xAAAAAA" and "AAAAAA" parse to 11184810. Values above
                            // 7FFFFFFF do not fit an int and throw.
                            String hexValue = value.replace("0x", "").replace("0X", "");
                            tabColorRGB = Integer.parseInt(hexValue, 16);
                            break;
                    }
                } catch (NumberFormatException nfe) {
                    // A bad value keeps the previous setting, and the remaining lines are still
                    // read.
                    Super_BOTS.LOGGER.warn("Ungültiger Konfigurationswert: " + line);
                }
            }
            
            Super_BOTS.LOGGER.info("Konfiguration geladen von: " + CONFIGS_FILE.toAbsolutePath().toString());
        } catch (Exception e) {
            Super_BOTS.LOGGER.error("Fehler beim Laden der Konfiguration: " + e.getMessage(), e);
        }
    }
    
    // ==================== HELPER: JSON PARSEN ====================
    /**
     * Hilfsmethode zum Extrahieren von JSON-Werten ohne externe Library.
     * Erwartet das von saveBots geschriebene Format ("key":value ohne Leerzeichen).
     * 
     * Unterstützt:
     * - String-Werte ("value")
     * - Numerische Werte (123.45)
     * 
     * Beispiel:
     * ```
     * String name = extractJsonValue(jsonString, "name");
     * int value = Integer.parseInt(extractJsonValue(jsonString, "value"));
     * ```
     * 
     * @param json JSON-String
     * @param key Schlüssel zu extrahieren
     * @return Extrahierter Wert oder null
     */
    private static String extractJsonValue(String json, String key) {
        try {
            // The leading quote keeps "name" from matching inside "ownerName", where the text
            // reads Name": with no quote in front. The trailing colon keeps "owner" from matching
            // "ownerName".
            String pattern = '"' + key + "\":";
            int idx = json.indexOf(pattern);
            if (idx == -1) return null;
            int start = idx + pattern.length();
            if (start >= json.length()) return null;
            char c = json.charAt(start);
            // A string value ends at the next double quote after the opening one.
            if (c == '"') {
                int end = json.indexOf('"', start + 1);
                if (end == -1) return null;
                return json.substring(start + 1, end);
            } else {
                int end = start;
                while (end < json.length() && (Character.isDigit(json.charAt(end)) || json.charAt(end) == '.' || json.charAt(end) == '-')) end++;
                return json.substring(start, end);
            }
        } catch (Exception e) {
            // Any exception while scanning gives null, the same as a missing key.
            return null;
        }
    }


    // ==========================================================================================
    // SECTION: Spawn-Operationen
    // ==========================================================================================

    /**
     * Spawnt einen Bot aus gegebenen Daten.
     * 
     * Unterschied zu normalem spawnBot:
     * - Verwendet die übergebene Position und Blickrichtung
     * - Keine Limit- oder Namens-Checks
     * - Speichert die Bot-Datei nicht
     * 
     * @param server Server-Instanz
     * @param ownerUUID UUID des Besitzers
     * @param botName Bot-Name
     * @param x X-Position
     * @param y Y-Position
     * @param z Z-Position
     * @param yaw Blickrichtung Horizontal
     * @param pitch Blickrichtung Vertikal
     * @return SpawnResult (meist SUCCESS)
     */
    public static SpawnResult spawnBotFromData(net.minecraft.server.MinecraftServer server, UUID ownerUUID, String botName, double x, double y, double z, float yaw, float pitch) {
        // No limit or name checks run here and nothing is saved, so bots added this way can exceed
        // maxPerPlayer and maxTotal. Dead bots are not pruned first, so they still count toward
        // the bot number.
        try {
            // Stelle sicher dass Spieler im Map existiert
            botMap.putIfAbsent(ownerUUID, new java.util.ArrayList<>());
            java.util.List<FakePlayerBot> bots = botMap.get(ownerUUID);
            
            // Berechne die nächste freie Bot-Nummer
            int botNumber = bots.size() + 1;
            
            // Hole Overworld als Standard-Welt
            net.minecraft.server.level.ServerLevel level = server.overworld();
            
            // Erstelle den Bot
            FakePlayerBot bot = new FakePlayerBot(ownerUUID, level, botNumber, botName, x, y, z, yaw, pitch);
            bots.add(bot);
            
            return SpawnResult.SUCCESS;
        } catch (Exception e) {
            Super_BOTS.LOGGER.error("Fehler beim Spawnen aus Daten: " + e.getMessage(), e);
            return SpawnResult.ERROR;
        }
    }

    /**
     * Spawnt einen neuen Bot für einen Spieler.
     * 
     * Prozess:
     * 1. Spieler-UUID erfassen
     * 2. Veraltete Bots entfernen (tote Bots aus Liste)
     * 3. Limit-Checks:
     *    - maxPerPlayer
     *    - maxTotal
     * 4. Namenslänge und erlaubte Zeichen prüfen
     * 5. Bot mit FakePlayerBot-Klasse erstellen
     * 6. Bot zu Spieler-Liste hinzufügen
     * 7. Bots speichern (saveBots)
     * 
     * @param owner Spieler oder ServerPlayer
     * @param customName Benutzerdefinierter Name oder null für Auto-Name
     * @return SpawnResult mit Details über Erfolg/Fehler
     */
    public static SpawnResult spawnBot(net.minecraft.server.level.ServerPlayer owner, String customName) {
        UUID playerUUID = owner.getUUID();

        // Stelle sicher dass Spieler im Map existiert
        botMap.putIfAbsent(playerUUID, new java.util.ArrayList<>());
        // This list is the one stored in the map, so the pruning and adding below change the map
        // directly.
        java.util.List<FakePlayerBot> bots = botMap.get(playerUUID);

        // Entferne tote Bots
        bots.removeIf(bot -> !bot.isAlive());

        // Prüfe maxPerPlayer-Limit
        if (bots.size() >= maxPerPlayer) {
            // The player limit is checked first, so a player at their own limit gets PLAYER_LIMIT
            // even when the server is full too. With maxPerPlayer at 0 no bot can be spawned.
            return SpawnResult.PLAYER_LIMIT;
        }

        // Prüfe globales maxTotal-Limit
        if (getTotalBotCount() >= maxTotal) {
            // Counting also removes dead bots from every owner's list.
            return SpawnResult.SERVER_LIMIT;
        }

        // Berechne den Namen (Auto-Name: Spielername gekürzt, damit "_BOT<n>" in maxNameLength passt)
        String suffix = "_BOT" + (bots.size() + 1);
        // Example: for a second bot the suffix is "_BOT2" (5 chars). With maxNameLength 16, at
        // most 11 chars of the owner name are kept, so a 14-char name gives its first 11 chars
        // plus "_BOT2" = 16. If maxNameLength is shorter than the suffix, the name is the suffix
        // alone and fails the length check.
        String ownerName = owner.getName().getString();
        // An empty custom name is treated like null. Custom names are never shortened.
        String botName = customName != null && !customName.isEmpty()
            ? customName
            : ownerName.substring(0, Math.max(0, Math.min(ownerName.length(), maxNameLength - suffix.length()))) + suffix;

        // Prüfe Namenslänge
        if (botName.length() > maxNameLength) {
            return SpawnResult.NAME_TOO_LONG;
        }

        // Validiere Namen (nur alphanumerisch + Unterstrich)
        if (!botName.matches("[a-zA-Z0-9_]+")) {
            // An auto-name can fail here only if the owner name holds characters outside this set.
            return SpawnResult.NAME_INVALID;
        }

        // Berechne die nächste freie Bot-Nummer
        int botNumber = bots.size() + 1;

        try {
            // Erstelle den Bot
            FakePlayerBot bot = new FakePlayerBot(owner, botNumber, botName);
            bots.add(bot);
            // The file is rewritten after every successful spawn.
            saveBots();
            return SpawnResult.SUCCESS;
        } catch (Exception e) {
            Super_BOTS.LOGGER.error("Fehler: " + e.getMessage(), e);
            return SpawnResult.ERROR;
        }
    }

    /**
     * Spawnt einen Bot für einen bestimmten Spieler (auch wenn offline).
     * 
     * Besonders nützlich für:
     * - Wenn Position manuell festgelegt werden soll
     * - Für Offline-Spieler (nutzt NameToIdCache)
     * 
     * @param server Server-Instanz
     * @param username Spieler-Name (z.B. "Steve")
     * @param botName Bot-Name
     * @param x X-Position
     * @param y Y-Position
     * @param z Z-Position
     * @return SpawnResult mit Details
     */
    public static SpawnResult spawnBotAsUsername(net.minecraft.server.MinecraftServer server, String username, String botName, double x, double y, double z) {
        UUID playerUUID;
        // An online player takes precedence over the name cache.
        net.minecraft.server.level.ServerPlayer onlinePlayer = server.getPlayerList().getPlayerByName(username);
        
        if (onlinePlayer != null) {
            // Spieler ist online - verwende direkte UUID
            playerUUID = onlinePlayer.getUUID();
        } else {
            // Spieler ist offline - nutze NameToIdCache um UUID zu finden
            net.minecraft.server.players.UserNameToIdResolver nameToIdCache = server.services().nameToIdCache();
            if (nameToIdCache == null) {
                Super_BOTS.LOGGER.error("NameToIdCache nicht verfügbar!");
                return SpawnResult.ERROR;
            }
            Optional<net.minecraft.server.players.NameAndId> profileOpt = nameToIdCache.get(username);
            // A name missing from the cache is reported as ERROR, not as a separate result.
            if (profileOpt.isEmpty()) {
                Super_BOTS.LOGGER.error("Spieler '" + username + "' nicht im Cache!");
                return SpawnResult.ERROR;
            }
            playerUUID = profileOpt.get().id();
        }

        // Stelle sicher dass Spieler im Map existiert
        botMap.putIfAbsent(playerUUID, new java.util.ArrayList<>());
        java.util.List<FakePlayerBot> bots = botMap.get(playerUUID);

        // Entferne tote Bots
        bots.removeIf(bot -> !bot.isAlive());

        // Prüfe maxPerPlayer-Limit
        if (bots.size() >= maxPerPlayer) {
            return SpawnResult.PLAYER_LIMIT;
        }

        // Prüfe globales maxTotal-Limit
        if (getTotalBotCount() >= maxTotal) {
            return SpawnResult.SERVER_LIMIT;
        }

        // Prüfe Namenslänge
        if (botName.length() > maxNameLength) {
            return SpawnResult.NAME_TOO_LONG;
        }

        // Validiere Namen
        if (!botName.matches("[a-zA-Z0-9_]+")) {
            return SpawnResult.NAME_INVALID;
        }

        // Berechne die nächste freie Bot-Nummer
        int botNumber = bots.size() + 1;

        try {
            // Hole Overworld als Standard-Welt
            net.minecraft.server.level.ServerLevel level = server.overworld();

            // Erstelle den Bot an der angegebenen Position
            FakePlayerBot bot = new FakePlayerBot(playerUUID, level, botNumber, botName, x, y, z);
            bots.add(bot);
            saveBots();
            return SpawnResult.SUCCESS;
        } catch (Exception e) {
            Super_BOTS.LOGGER.error("Fehler: " + e.getMessage(), e);
            return SpawnResult.ERROR;
        }
    }

    // ==========================================================================================
    // SECTION: Entfernen von Bots (Remove/Delete Operationen)
    // ==========================================================================================

    /**
     * Entfernt einen Bot eines Spielers nach Namen.
     * 
     * @param player Der Spieler (ServerPlayer)
     * @param botName Name des zu entfernenden Bots
     * @return true wenn Bot gefunden und entfernt wurde, false sonst
     */
    public static boolean killBotByName(net.minecraft.server.level.ServerPlayer player, String botName) {
        UUID playerUUID = player.getUUID();
        // For an owner without an entry this is a new list that is not stored in the map, and the
        // result is false.
        java.util.List<FakePlayerBot> bots = botMap.getOrDefault(playerUUID, new java.util.ArrayList<>());

        // Entferne veraltete Bots (die bereits entfernt wurden)
        bots.removeIf(bot -> !bot.isAlive());

        // Suche Bot nach Namen (case-insensitive)
        for (FakePlayerBot bot : new java.util.ArrayList<>(bots)) {
            // The loop runs over a copy because the list is changed inside it. Names match
            // case-insensitively, and only the first match is removed.
            if (bot.getPlayer().getName().getString().equalsIgnoreCase(botName)) {
                // The bot is removed in the world before it leaves the list.
                bot.remove();
                bots.remove(bot);
                saveBots();
                return true;
            }
        }

        return false;
    }

    /**
     * Entfernt einen Bot eines Spielers nach Nummer.
     * 
     * @param player Der Spieler
     * @param botNumber Nummer des Bots (1 für ersten, 2 für zweiten, etc.)
     * @return 1 wenn erfolgreich entfernt, 0 sonst
     */
    public static int killBot(net.minecraft.server.level.ServerPlayer player, int botNumber) {
        UUID playerUUID = player.getUUID();
        java.util.List<FakePlayerBot> bots = botMap.getOrDefault(playerUUID, new java.util.ArrayList<>());

        // Entferne veraltete Bots
        bots.removeIf(bot -> !bot.isAlive());

        // Prüfe ob Bot-Nummer gültig ist
        if (botNumber < 1 || botNumber > bots.size()) {
            return 0;
        }

        // The number is the position after dead bots are pruned, not the number given at spawn.
        // After bot 1 of two is killed, the former bot 2 becomes number 1.
        FakePlayerBot bot = bots.get(botNumber - 1);
        bot.remove();
        bots.remove(bot);
        saveBots();
        return 1;
    }

    /**
     * Entfernt ALLE Bots eines Spielers.
     * 
     * @param player Der Spieler
     * @return Anzahl der entfernten Bots
     */
    public static int killAllBots(net.minecraft.server.level.ServerPlayer player) {
        UUID playerUUID = player.getUUID();
        java.util.List<FakePlayerBot> bots = botMap.getOrDefault(playerUUID, new java.util.ArrayList<>());

        // Entferne veraltete Bots
        bots.removeIf(bot -> !bot.isAlive());

        // Counted after pruning, so dead bots are not included.
        int count = bots.size();

        for (FakePlayerBot bot : new java.util.ArrayList<>(bots)) {
            bot.remove();
        }

        bots.clear();
        saveBots();
        return count;
    }

    /**
     * Entfernt ALLE Bots auf dem gesamten Server.
     * 
     * Warnung: Diese Operation ist destruktiv und kann nicht rückgängig gemacht werden.
     * 
     * @return Anzahl aller entfernten Bots
     */
    public static int killAllBotsServer() {
        int count = 0;

        // Owner keys stay in the map with empty lists.
        for (java.util.List<FakePlayerBot> bots : botMap.values()) {
            for (FakePlayerBot bot : new java.util.ArrayList<>(bots)) {
                bot.remove();
                count++;
            }
            bots.clear();
        }

        // The file is written even when nothing was removed.
        saveBots();
        return count;
    }

    /**
     * Entfernt einen Bot anhand seines FakePlayer-Objekts aus der Liste des Besitzers.
     * 
     *  - NUR die Bot-Liste bearbeiten
     *  - Bots.jsonl wird aktualisiert wenn der Besitzer eine Bot-Liste hat
     * 
     * @param ownerUUID UUID des Besitzers
     * @param fakePlayer Das FakePlayer-Objekt das entfernt werden soll
     */
    public static void removeBotByFakePlayer(UUID ownerUUID, net.fabricmc.fabric.api.entity.FakePlayer fakePlayer) {
        java.util.List<FakePlayerBot> bots = botMap.get(ownerUUID);
        if (bots != null) {
            // Matching is by object identity. The bot's own remove() is not called here, and the
            // file is saved even when nothing matched. An owner without a list causes no save.
            bots.removeIf(bot -> bot.getPlayer() == fakePlayer);
            saveBots();
        }
    }

    /**
     * Berechnet die Gesamtzahl aller aktiven Bots auf dem Server.
     * 
     * @return Anzahl aller lebenden Bots
     */
    public static int getTotalBotCount() {
        int total = 0;
        for (java.util.List<FakePlayerBot> bots : botMap.values()) {
            // Counting prunes dead bots from every list as a side effect.
            bots.removeIf(bot -> !bot.isAlive());
            total += bots.size();
        }
        return total;
    }

    // ==================== DATEN-GETTER ====================
    /**
     * Gibt die interne Bot-Map zurück.
     */
    public static Map<UUID, java.util.List<FakePlayerBot>> getBotMap() {
        // This is the live map; changes made by callers show up in the manager and in the next
        // save.
        return botMap;
    }
    
    /**
     * Holt alle Bots eines bestimmten Spielers.
     * 
     * @param playerUUID UUID des Spielers
     * @return Liste der Bots des Spielers
     */
    public static java.util.List<FakePlayerBot> getBots(UUID playerUUID) {
        // A known owner gets the live list. An unknown owner gets a new empty list that is not
        // stored, so adding to it has no effect on the manager.
        return botMap.getOrDefault(playerUUID, new java.util.ArrayList<>());
    }

    // ==========================================================================================
    // SECTION: Ticks & Auto-Operationen
    // ==========================================================================================

    /**
     * Auto-Cleanup-Logik: Entfernt alle Bots wenn:
     * 
     * Conditions:
     * 1. autoCleanup-Flag ist gesetzt
     * 2. Kein Spieler war für 5 Minuten online
     * 
     * Funktion: Früh abbrechen wenn autoCleanup aus (Performance)
     */
    public static void tickAutoCleanup() {
        if (!autoCleanup) return;

        // 5 * 60 * 1000 = 300000 ms.
        final long fiveMinutes = 5 * 60 * 1000;

        // This stays true until updatePlayerOnlineTime runs again, so every call in between clears
        // all bots and writes the file.
        if (System.currentTimeMillis() - lastPlayerOnlineTime > fiveMinutes) {
            int count = killAllBotsServer();

            if (count > 0) {
                Super_BOTS.LOGGER.info("AutoCleanup: " + count + " Bots entfernt.");
            }
        }
    }

    /**
     * Auto-Save-Logik: Speichert alle Bots regelmäßig.
     * 
     * Implementierung:
     * - Zähler wird bei jedem Aufruf inkrementiert
     * - Wenn Zähler >= Intervall (5 Minuten in Ticks)
     * - Wird saveBots() aufgerufen
     * - Zähler wird zurückgesetzt
     * 
     * Intervall: 20 Ticks/Sekunde × 60 Sekunden × 5 Minuten = 6000 Ticks
     */
    public static void tickAutoSave() {
        // This counts calls. 6000 calls equal five minutes only with one call per tick at 20 ticks
        // per second.
        autosaveTickCounter++;

        if (autosaveTickCounter >= AUTOSAVE_INTERVAL_TICKS) {
            saveBots();
            // saveBots catches its own errors, so the counter is always reset.
            autosaveTickCounter = 0;
        }
    }
    
    // ==========================================================================================
    // SECTION: Getter für Status
    // ==========================================================================================
    
    /**
     * Gibt zurück, ob Bots von Datei geladen wurden.
     */
    public static boolean isLoadedFromFile() {
        return loadedFromFile;
    }
    
    /**
     * Gibt den absoluten Pfad des Bot-Speicherdatei zurück.
     */
    public static String getBotsFilePath() {
        return BOTS_FILE.toAbsolutePath().toString();
    }
}
