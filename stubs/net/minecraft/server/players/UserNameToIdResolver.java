// Stand-in for Minecraft's name cache (stubs/: Minecraft is a host program no registry serves): every player that
// joined this run, by name in any case.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class UserNameToIdResolver {
    private final Map<String, NameAndId> known = new HashMap<>();

    public void add(NameAndId player) {
        known.put(player.name().toLowerCase(Locale.ROOT), player);
    }

    public Optional<NameAndId> get(String name) {
        return Optional.ofNullable(known.get(name.toLowerCase(Locale.ROOT)));
    }
}
