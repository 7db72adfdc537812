// Stand-in for Minecraft's DamageSource (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.world.damagesource;

public record DamageSource(String type) {
}
