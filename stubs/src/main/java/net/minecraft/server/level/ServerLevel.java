// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerLevel: the server's world. It records the
// sounds and explosions it is asked for, its force-loaded chunks and the blocks to send to clients.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<PlayedSound> sounds = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();
    private final Set<ChunkPos> forcedChunks = new LinkedHashSet<>();
    private final Set<BlockPos> blocksToSend = new LinkedHashSet<>();
    private final List<ServerSubLevel> subLevels = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false, OVERWORLD);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The except player is ignored and nothing is sent to clients. The sound is only recorded
        // in the list.
        sounds.add(new PlayedSound(pos, sound, source, volume, pitch));
    }

    /** Nothing here breaks blocks or hurts entities; the explosion is recorded. */
    @Override
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explosions.add(new Explosion(source, new Vec3(x, y, z), radius, fire, interaction));
    }

    public boolean setChunkForced(int chunkX, int chunkZ, boolean forced) {
        // Only the set changes here. Minecraft also adds or removes a forced-chunk ticket, so the
        // chunk is kept loaded.
        return forced ? forcedChunks.add(new ChunkPos(chunkX, chunkZ)) : forcedChunks.remove(new ChunkPos(chunkX, chunkZ));
    }

    public Set<ChunkPos> getForcedChunks() { return forcedChunks; }
    public List<PlayedSound> playedSounds() { return sounds; }
    public List<Explosion> explosions() { return explosions; }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blocksToSend.add(pos);
    }

    /** Host-only: the positions to send to clients since the last call. */
    public List<BlockPos> takeBlocksToSend() {
        List<BlockPos> taken = new ArrayList<>(blocksToSend);
        blocksToSend.clear();
        return taken;
    }

    /** Host-only: the moving parts of this level. */
    public List<ServerSubLevel> subLevels() {
        return subLevels;
    }

    public record PlayedSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record Explosion(Entity source, Vec3 center, float radius, boolean fire, ExplosionInteraction interaction) {
    }
}
