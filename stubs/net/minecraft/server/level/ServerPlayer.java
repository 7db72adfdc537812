// Stand-in for Minecraft's ServerPlayer and what it inherits (stubs/: Minecraft is a host program no registry serves):
// position, facing, health and the flat world's ground; no client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer {
    private static int nextId = 1;

    public float yRotO;
    public float xRotO;
    public int invulnerableTime;
    public boolean verticalCollision;

    private final int id = nextId++;
    private final ServerLevel level;
    private final GameProfile profile;
    private double x, y, z;
    private float yRot, xRot, yHeadRot;
    private boolean onGround, invulnerable, removed;
    private int remainingFireTicks;
    private float health = 20;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        this.level = level;
        this.profile = profile;
    }

    public UUID getUUID() {
        return profile.id();
    }

    public Component getName() {
        return Component.literal(profile.name());
    }

    public ServerLevel level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + 1.62;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public int getId() {
        return id;
    }

    public boolean onGround() {
        return onGround;
    }

    public void snapTo(double x, double y, double z, float yaw, float pitch) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yaw;
        this.xRot = pitch;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    /** Moves by the delta; coming down from above, the ground at y = 0 stops it. */
    public void move(MoverType type, Vec3 delta) {
        verticalCollision = delta.y < 0 && y >= 0 && y + delta.y < 0;
        onGround = verticalCollision;
        x += delta.x;
        y = verticalCollision ? 0 : y + delta.y;
        z += delta.z;
    }

    public double distanceToSqr(double x, double y, double z) {
        return (this.x - x) * (this.x - x) + (this.y - y) * (this.y - y) + (this.z - z) * (this.z - z);
    }

    public boolean isAlive() {
        return !removed && health > 0;
    }

    public void discard() {
        removed = true;
        level.entities.remove(this);
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** The eyes are inside a solid block. */
    public boolean isInWall() {
        return level.getBlockState(BlockPos.containing(x, getEyeY(), z)).isSolid();
    }

    public boolean isSpectator() {
        // Always false in this stub, unlike Minecraft, where it is true for a player in spectator
        // mode.
        return false;
    }

    /**
     * This stub ignores invulnerableTime, unlike Minecraft, where a hit during that cooldown only
     * deals what exceeds the previous hit's damage.
     */
    public boolean hurt(DamageSource source, float amount) {
        for (ServerLivingEntityEvents.AllowDamage listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
            if (!listener.allowDamage(this, source, amount)) return false;
        }
        if (invulnerable || !isAlive()) return false;
        health -= amount;
        if (health <= 0) {
            die(source);
        }
        return true;
    }

    /**
     * Only sets health to zero in this stub; Minecraft's die also drops the player's loot and
     * sends the death message.
     */
    public void die(DamageSource source) {
        health = 0;
    }

    public Component getTabListDisplayName() {
        return getName();
    }

    public void sendSystemMessage(Component message) {
        level.getServer().say(profile.name(), message);
    }
}
