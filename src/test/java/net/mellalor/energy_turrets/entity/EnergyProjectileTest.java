/*
 * Fires energy projectiles into a fresh game for each test and checks the level's recorded
 * explosions, block states, entity health, removals and forced chunks. Every round is built by one
 * helper that fixes the lifetime, blast radius, colour and the other constructor values, so tests
 * vary only the owner, start, velocity and drag. The per-level cap is set through PerfConfig's
 * static field, which nothing in this class resets.
 */
package net.mellalor.energy_turrets.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.copycatsplus.copycats.foundation.copycat.ICopycatBlock;

import java.util.Set;

import net.mellalor.energy_turrets.block.TurretVariant;
import net.mellalor.energy_turrets.performance.PerfConfig;
import net.mellalor.energy_turrets.registry.ModEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The energy projectile: flight, hits, the block-destroy rule, despawning, the per-level cap and chunk force-loading. */
class EnergyProjectileTest {
    /**
     * Static and filled lazily, so the copycat id goes into the block registry once, however many
     * test instances run.
     */
    private static Block copycat;
    private Game game;
    private ServerLevel level;

    /**
     * A minimal block carrying the copycat marker, used as the third target in the block-hit test.
     */
    static class CopycatBlock extends Block implements ICopycatBlock {
        CopycatBlock() {
            super(BlockBehaviour.Properties.of());
        }
    }

    @BeforeEach
    void start() {
        game = Game.start();
        level = game.level();
    }

    /**
     * Lifetime 100 and blast radius 2.5 are the values the despawn and block-hit tests check; the
     * round is added to the level at once, so a refused round comes back already removed.
     */
    private EnergyProjectileEntity shoot(ServerPlayer owner, Vec3 from, Vec3 velocity, float drag) {
        EnergyProjectileEntity p = new EnergyProjectileEntity(ModEntities.ENERGY_PROJECTILE.get(), level, owner, from, velocity,
                velocity.normalize(), 0f, drag, 6f, 6f, 100, TurretVariant.GREEN.getProjectileColor(), 2.5f);
        level.addFreshEntity(p);
        return p;
    }

    @Test
    void aBlockHitExplodesAndBreaksOnlyCopycatsAndRedstoneBlocks() {
        if (copycat == null) {
            copycat = Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("copycats", "copycat_block"), new CopycatBlock());
        }
        // Targets sit at x = 4, 8 and 12, each with a round starting 6 blocks above it and falling
        // 2 blocks per tick, so 4 ticks are enough for all three to hit.
        Block[] targets = {Blocks.STONE, Blocks.REDSTONE_BLOCK, copycat};
        for (int i = 0; i < 3; i++) {
            level.setBlock(new BlockPos(i * 4 + 4, 0, 0), targets[i].defaultBlockState(), 3);
            shoot(null, new Vec3(i * 4 + 4.5, 6, 0.5), new Vec3(0, -2, 0), 1f);
        }
        game.tick(4);
        assertEquals(3, level.explosions().size());
        assertEquals(2.5f, level.explosions().get(0).radius());
        // The top face of a block at y 0 lies at y 1, so the blast is centred on the hit surface.
        assertEquals(1.0, level.explosions().get(0).center().y, 1e-9);
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(4, 0, 0)).getBlock());
        assertTrue(level.getBlockState(new BlockPos(8, 0, 0)).isAir());
        assertTrue(level.getBlockState(new BlockPos(12, 0, 0)).isAir());
        // Only the first entity left is checked, to confirm it is not a projectile.
        assertFalse(level.getAllEntities().iterator().next() instanceof EnergyProjectileEntity);
    }

    @Test
    void anEntityOnThePathIsHurtButNeverTheOwner() {
        // The target stands 2 blocks in front of a round moving 3 blocks per tick along -z, so it
        // is hit within the first tick; its health drops to 14.
        ServerPlayer target = game.addPlayer("Target");
        target.setPos(0.5, 0, 10.5);
        shoot(game.player(), new Vec3(0.5, 1, 12.5), new Vec3(0, 0, -3), 1f);
        game.tick(2);
        assertEquals(14f, target.getHealth());
        // The hurt is credited to the round's owner.
        assertSame(game.player(), target.getLastHurtByMob());
        // Six ticks at 3 blocks per tick carry this round from z 12.5 to z -5.5, through its owner
        // and on to the other player.
        shoot(target, new Vec3(0.5, 1, 12.5), new Vec3(0, 0, -3), 1f);
        game.tick(6);
        assertEquals(14f, target.getHealth());
        assertEquals(14f, game.player().getHealth(), "the shot passes its owner and hits the player behind");
    }

    @Test
    void itDespawnsPastItsLifetimeBelowMinimumSpeedAndUnderTheWorld() {
        // Speed 0.05 with drag 1 stays constant, so only the lifetime can end this round.
        EnergyProjectileEntity aging = shoot(null, new Vec3(0, 5, 0), new Vec3(0.05, 0, 0), 1f);
        // Drag 0.5 halves 0.1 to 0.05 and then to 0.025; since the aging round keeps 0.05 and is
        // not removed for speed, the minimum-speed cutoff falls between those speeds.
        EnergyProjectileEntity slowing = shoot(null, new Vec3(0, 5, 50), new Vec3(0.1, 0, 0), 0.5f);
        EnergyProjectileEntity falling = shoot(null, new Vec3(0, -60, 100), new Vec3(0, -5, 0), 1f);
        game.tick(1);
        assertTrue(falling.isRemoved());
        assertFalse(slowing.isRemoved());
        game.tick(1);
        assertTrue(slowing.isRemoved());
        // This brings the total to 100 ticks with the round still present; tick 101 removes it, so
        // lifetime 100 covers all 100 ticks.
        game.tick(100 - 2);
        assertFalse(aging.isRemoved());
        game.tick(1);
        assertTrue(aging.isRemoved());
        // None of these removals triggers an explosion.
        assertTrue(level.explosions().isEmpty());
    }

    @Test
    void theLevelCapRefusesExtraRoundsUntilOneIsGone() {
        PerfConfig.MAX_PROJECTILES_PER_LEVEL = 2;
        EnergyProjectileEntity first = shoot(null, new Vec3(0, 5, 0), new Vec3(1, 0, 0), 1f);
        shoot(null, new Vec3(0, 5, 2), new Vec3(1, 0, 0), 1f);
        // A third round over a cap of 2 is removed as soon as it is added.
        assertTrue(shoot(null, new Vec3(0, 5, 4), new Vec3(1, 0, 0), 1f).isRemoved());
        // Discarding one round frees a slot, so exactly one more fits before refusals resume.
        first.discard();
        assertFalse(shoot(null, new Vec3(0, 5, 6), new Vec3(1, 0, 0), 1f).isRemoved());
        assertTrue(shoot(null, new Vec3(0, 5, 8), new Vec3(1, 0, 0), 1f).isRemoved());
    }

    @Test
    void everyChunkAlongADiagonalStepIsForceLoaded() {
        // Starting at (0.5, 0.5) in chunk (0, 0), one tick moves the round to (40.5, 20.5), which
        // lies in chunk (2, 1) because 40.5 / 16 floors to 2 and 20.5 / 16 to 1; chunk (1, 0) is
        // the one asserted between them.
        shoot(null, new Vec3(0.5, 5, 0.5), new Vec3(40, 0, 20), 1f);
        game.tick(1);
        assertEquals(Set.of(new ChunkPos(0, 0), new ChunkPos(1, 0), new ChunkPos(2, 1)), level.getForcedChunks());
    }
}
