// Stand-in for Minecraft's DamageSources (stubs/: Minecraft is a host program no registry serves).
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource inWall() {
        return new DamageSource("inWall");
    }
}
