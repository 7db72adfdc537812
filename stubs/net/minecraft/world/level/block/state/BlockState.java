// Stand-in for Minecraft's BlockState (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.world.level.block.state;

/**
 * isSolid is a fixed constructor value in this stub, unlike Minecraft, which derives it from the
 * block's state.
 */
public record BlockState(boolean isSolid) {
}
