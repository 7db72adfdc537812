// Stand-in for Minecraft's MoverType (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
