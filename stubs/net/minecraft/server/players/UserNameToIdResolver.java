// Stand-in for Minecraft's name cache (stubs/: Minecraft is a host program no registry serves): every player that
// ever joined, by name in any case, kept in usercache.json in the folder the server runs in.
package net.minecraft.server.players;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class UserNameToIdResolver {
    private static final Path FILE = Path.of("usercache.json");
    private final Map<String, NameAndId> known = new HashMap<>();

    public UserNameToIdResolver() {
        try {
            if (Files.exists(FILE)) {
                for (NameAndId player : new Gson().fromJson(Files.readString(FILE), NameAndId[].class)) {
                    known.put(player.name().toLowerCase(Locale.ROOT), player);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void add(NameAndId player) {
        known.put(player.name().toLowerCase(Locale.ROOT), player);
        try {
            Files.writeString(FILE, new Gson().toJson(known.values()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Optional<NameAndId> get(String name) {
        return Optional.ofNullable(known.get(name.toLowerCase(Locale.ROOT)));
    }
}
