// Stand-in for Minecraft's permissions (stubs/: Minecraft is a host program no registry serves): a source's level.
package net.minecraft.server.permissions;

public record Permissions(int level) {
    /** What operators and the console have. */
    public static final int COMMANDS_MODERATOR = 2;

    public boolean hasPermission(int required) {
        return level >= required;
    }
}
