// Stand-in for Fabric API's ServerLivingEntityEvents (stubs/: no registry here serves Fabric).
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class ServerLivingEntityEvents {
    /** Asked by hurt before any damage; one false cancels it. */
    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>();

    @FunctionalInterface
    public interface AllowDamage {
        boolean allowDamage(ServerPlayer entity, DamageSource source, float amount);
    }
}
