/*
 * Spawns and maintains a server-side fake player that clients see as a joined, damageable player
 * tied to an owner's UUID. The constructor builds the entity, adds it to the server player list
 * and tab list, then spawns it. tick is called once per server tick by the mod's tick handler. It
 * applies in-wall damage and a simple gravity, turns the bot toward the nearest real player, and
 * keeps a 3x3 chunk area loaded. The shared removed flag stops ticking and makes teardown happen
 * once, whether it starts in remove() or on death. Both paths undo the player-list entry and have
 * BotManager drop and save the bot.
 */
package com.quanorex;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.FakePlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class FakePlayerBot {
    private final FakePlayer fakePlayer;
    private UUID ownerUUID;
    private String ownerName;
    private final int botNumber;
    private final ServerLevel level;
    private final MinecraftServer server;
    /**
     * Angles in degrees last applied and sent to clients. They are kept unchanged when no real
     * player is in range, so the bot holds its last facing.
     */
    private float currentYaw = 0;
    private float currentPitch = 0;
    /**
     * Set by remove() or by the death hook. Once it is true, tick, remove and the death hook all
     * do nothing.
     */
    private boolean removed = false;
    /**
     * Vertical speed in blocks per tick for the gravity in tick. The code never makes it positive.
     */
    private double velocityY = 0;
    /**
     * Counts live ticks and drives the once-per-20-ticks in-wall damage.
     */
    private int tickCounter = 0;

    public FakePlayerBot(ServerPlayer owner, int botNumber, String customName) {
        this(owner.getUUID(), owner.level(), botNumber, customName,
                owner.getX(), owner.getY(), owner.getZ(),
                owner.getYRot(), owner.getXRot(), owner.getName().getString());
    }

    public FakePlayerBot(ServerPlayer owner, int botNumber, String customName, double x, double y, double z) {
        this(owner.getUUID(), owner.level(), botNumber, customName, x, y, z,
                owner.getYRot(), owner.getXRot(), owner.getName().getString());
    }

    /**
     * Without an owner player, the owner name falls back to "Unknown" and yaw and pitch to 0.
     */
    public FakePlayerBot(UUID ownerUUID, ServerLevel level, int botNumber, String customName, double x, double y, double z) {
        this(ownerUUID, level, botNumber, customName, x, y, z, 0, 0, "Unknown");
    }

    public FakePlayerBot(UUID ownerUUID, ServerLevel level, int botNumber, String customName, double x, double y, double z, float yaw, float pitch) {
        this(ownerUUID, level, botNumber, customName, x, y, z, yaw, pitch, "Unknown");
    }

    public FakePlayerBot(UUID ownerUUID, ServerLevel level, int botNumber, String customName, double x, double y, double z, float yaw, float pitch, String ownerName) {
        this.ownerUUID = ownerUUID;
        this.ownerName = ownerName;
        this.botNumber = botNumber;
        this.level = level;
        this.server = level.getServer();
        this.currentYaw = yaw;
        this.currentPitch = pitch;

        // A null or empty custom name falls back to BOT plus the number, so bot 7 becomes "BOT7".
        // The result is then cut to BotManager.maxNameLength characters.
        String botName = (customName != null && !customName.isEmpty()) ? customName : "BOT" + botNumber;
        if (botName.length() > BotManager.maxNameLength) {
            botName = botName.substring(0, BotManager.maxNameLength);
        }

        // Each constructed bot gets a new random profile UUID, independent of the owner's UUID and
        // the bot number.
        GameProfile profile = new GameProfile(UUID.randomUUID(), botName);

        // Anonymous subclass that keeps the entity damageable and burnable and spares it in-wall
        // suffocation while it is a spectator. It shows in the tab list as "[BOT] name" in
        // BotManager.tabColorRGB.
        this.fakePlayer = new FakePlayer(level, profile) {
            public boolean isInvulnerable() {
                return false;
            }

            public boolean isInvulnerableTo(ServerLevel level, DamageSource damageSource) {
                return false;
            }

            public boolean fireImmune() {
                return false;
            }

            @Override
            public boolean isInWall() {
                return !this.isSpectator() && super.isInWall();
            }

            public Component getTabListDisplayName() {
                return Component.literal("[BOT] " + this.getName().getString())
                        .withColor(BotManager.tabColorRGB);
            }

            @Override
            public void die(DamageSource cause) {
                // Normal death handling runs first. Teardown is then queued with server.execute
                // rather than run inside die. The flag keeps it from being queued twice or after
                // remove().
                super.die(cause);
                if (!FakePlayerBot.this.removed) {
                    FakePlayerBot.this.removed = true;
                    FakePlayerBot.this.server.execute(() -> FakePlayerBot.this.removeOnDeath());
                }
            }
        };

        // The bot is placed and any fire ticks are cleared before it is announced or spawned.
        fakePlayer.snapTo(x, y, z, yaw, pitch);
        fakePlayer.setRemainingFireTicks(0);
        // Added straight into the live player list, so anything iterating players sees the bot,
        // including the look-at search in tick. Teardown must take it out again.
        server.getPlayerList().getPlayers().add(fakePlayer);

        // The tab-list entry is sent as add, then mark listed, then set display name. All three go
        // out before the entity is spawned.
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, fakePlayer));
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED, fakePlayer));
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(
                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_DISPLAY_NAME, fakePlayer));

        level.addFreshEntity(fakePlayer);

        // Imitates the yellow join message; §e is the formatting code for yellow.
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§e" + botName + " joined the game"), false);

        Super_BOTS.LOGGER.info("FakePlayer " + botName + " gespawnt!");
    }

    /**
     * Death-path teardown, the same as remove() but without the flag check, since die has already
     * set it. It releases the 3x3 forced chunks around the bot's current chunk, removes the bot
     * from the player list and tab list, discards the entity, and saves the remaining bots.
     */
    private void removeOnDeath() {
        String botName = fakePlayer.getName().getString();

        net.minecraft.world.level.ChunkPos center = net.minecraft.world.level.ChunkPos.containing(fakePlayer.blockPosition());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.setChunkForced(center.x() + dx, center.z() + dz, false);
            }
        }

        server.getPlayerList().getPlayers().remove(fakePlayer);
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(fakePlayer.getUUID())));
        server.getPlayerList().broadcastSystemMessage(Component.literal("§e" + botName + " left the game"), false);

        fakePlayer.discard();
        BotManager.removeBotByFakePlayer(ownerUUID, fakePlayer);
        BotManager.saveBots();

        Super_BOTS.LOGGER.info("FakePlayer " + botName + " gestorben und entfernt!");
    }

    public void tick() {
        // Dead or removed bots are skipped, so after either teardown no more chunks are forced for
        // them.
        if (fakePlayer == null || !fakePlayer.isAlive() || removed) {
            return;
        }

        tickCounter++;
        // Cleared every tick so hurt is never blocked by an invulnerable flag or by the damage
        // cooldown left from the previous hit.
        fakePlayer.setInvulnerable(false);
        fakePlayer.invulnerableTime = 0;

        // On every 20th tick a bot inside a block takes 1 point of in-wall damage, which is once a
        // second at the normal 20 ticks per second.
        if (tickCounter % 20 == 0 && fakePlayer.isInWall()) {
            fakePlayer.hurt(level.damageSources().inWall(), 1.0f);
        }

        // Simple gravity, since the fake player is not moved by a client
        boolean blockBelow = level.getBlockState(fakePlayer.blockPosition().below()).isSolid();
        // Resting on a solid block with no downward speed ends falling. Otherwise speed drops by
        // 0.08 and then keeps 98 percent. From rest that gives -0.0784 on the first tick, then
        // (-0.0784 - 0.08) * 0.98 = -0.1552 blocks per tick.
        if (blockBelow && velocityY <= 0) {
            velocityY = 0;
        } else {
            velocityY -= 0.08;
            velocityY *= 0.98;
        }

        if (velocityY != 0) {
            fakePlayer.move(MoverType.SELF, new Vec3(0, velocityY, 0));
            // A downward collision during the move resets the speed, so it does not keep growing
            // while the bot rests on something.
            if (fakePlayer.verticalCollision && velocityY < 0) {
                velocityY = 0;
            }
        }

        // Look at the nearest real player within 48 blocks
        ServerPlayer nearest = null;
        // Starts at 48 squared (2304), so only players strictly nearer than 48 blocks count.
        // Comparing squared distances avoids a square root per player.
        double nearestDist = 48.0 * 48.0;
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            // Skips the bot itself and every other fake player, so bots never turn toward each
            // other.
            if (p == fakePlayer || p instanceof FakePlayer) continue;
            double dist = p.distanceToSqr(fakePlayer.getX(), fakePlayer.getY(), fakePlayer.getZ());
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = p;
            }
        }

        if (nearest != null) {
            double dx = nearest.getX() - fakePlayer.getX();
            double dy = nearest.getEyeY() - fakePlayer.getEyeY();
            double dz = nearest.getZ() - fakePlayer.getZ();
            double horizDist = Math.sqrt(dx * dx + dz * dz);

            // Yaw comes from the horizontal offset. A target 5 blocks toward negative Z (dx 0, dz
            // -5) gives atan2(0, 5) = 0, plus 180, so 180 degrees. Pitch is negated, so a higher
            // target gives a negative, upward-looking pitch.
            currentYaw = (float) Math.toDegrees(Math.atan2(dx, -dz)) + 180.0f;
            currentPitch = (float) Math.toDegrees(-Math.atan2(dy, horizDist));
        }

        fakePlayer.setYRot(currentYaw);
        fakePlayer.setXRot(currentPitch);
        // The previous-tick rotations are set too, so the old angles don't differ from the new
        // ones.
        fakePlayer.yRotO = currentYaw;
        fakePlayer.xRotO = currentPitch;
        fakePlayer.setYHeadRot(currentYaw);

        // Angles are sent as 1/256 turns
        server.getPlayerList().broadcastAll(new ClientboundMoveEntityPacket.Rot(
                fakePlayer.getId(),
                (byte) (currentYaw * 256 / 360),
                (byte) (currentPitch * 256 / 360),
                fakePlayer.onGround()));
        // The head yaw goes in its own packet, using the same 1/256-turn scale. For example, 90
        // degrees becomes 90 * 256 / 360 = 64.
        server.getPlayerList().broadcastAll(new ClientboundRotateHeadPacket(
                fakePlayer, (byte) (currentYaw * 256 / 360)));

        // Forces the 3x3 chunks around the bot's current chunk every tick, keeping it loaded with
        // no player nearby. Both teardowns release the same pattern around the position at that
        // moment.
        net.minecraft.world.level.ChunkPos center = net.minecraft.world.level.ChunkPos.containing(fakePlayer.blockPosition());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.setChunkForced(center.x() + dx, center.z() + dz, true);
            }
        }
    }

    /**
     * Explicit removal that does the same teardown as the death path. The removed flag makes a
     * second call, or a call after death, return at once.
     */
    public void remove() {
        if (removed) return;
        removed = true;

        String botName = fakePlayer.getName().getString();

        net.minecraft.world.level.ChunkPos center = net.minecraft.world.level.ChunkPos.containing(fakePlayer.blockPosition());
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.setChunkForced(center.x() + dx, center.z() + dz, false);
            }
        }

        server.getPlayerList().getPlayers().remove(fakePlayer);
        server.getPlayerList().broadcastAll(new ClientboundPlayerInfoRemovePacket(List.of(fakePlayer.getUUID())));
        server.getPlayerList().broadcastSystemMessage(Component.literal("§e" + botName + " left the game"), false);

        fakePlayer.discard();
        BotManager.removeBotByFakePlayer(ownerUUID, fakePlayer);
        BotManager.saveBots();

        Super_BOTS.LOGGER.info("FakePlayer " + botName + " entfernt!");
    }

    /**
     * True only while the entity exists, is alive, and has not been torn down by either path.
     */
    public boolean isAlive() {
        return fakePlayer != null && fakePlayer.isAlive() && !removed;
    }

    public FakePlayer getPlayer() {
        return fakePlayer;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getBotNumber() {
        return botNumber;
    }
}
