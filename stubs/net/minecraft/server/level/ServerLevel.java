// Stand-in for Minecraft's ServerLevel (stubs/: Minecraft is a host program no registry serves): a flat overworld,
// solid below y = 0 and air above.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel {
    private final MinecraftServer server;
    final List<ServerPlayer> entities = new ArrayList<>();
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    private final DamageSources damageSources = new DamageSources();

    public ServerLevel(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public String dimension() {
        return "minecraft:overworld";
    }

    public boolean addFreshEntity(ServerPlayer entity) {
        return entities.add(entity);
    }

    /** Keeps the chunk loaded while forced; true when that changed. */
    public boolean setChunkForced(int x, int z, boolean forced) {
        ChunkPos chunk = new ChunkPos(x, z);
        return forced ? forcedChunks.add(chunk) : forcedChunks.remove(chunk);
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(pos.y() < 0);
    }
}
