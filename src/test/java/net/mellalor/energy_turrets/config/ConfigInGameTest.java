/*
 * Writes an edited mod config before the game starts, places and powers a blue turret, and checks
 * that the firing cadence, the blast radius and the block-break rule all follow the file.
 */
package net.mellalor.energy_turrets.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import net.mellalor.energy_turrets.registry.ModBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Game;

/** The config in the running game: edited values are used after a restart, including breaking every block. */
class ConfigInGameTest {
    @TempDir
    static Path gameDir;

    @Test
    void editedValuesDriveTheCadenceTheBlastAndWhatBreaks() throws Exception {
        // Order matters: the path and the file must both be in place before Game.start, so the
        // first config read already sees the edited values.
        ConfigFiles.useGameDir(gameDir);
        ConfigFiles.write(gameDir, ConfigFiles.MOD, "{\"turrets\": {\"blue_energy_turret\": {\"fireRateTicks\": 10, \"explosionForce\": 3}},"
                + " \"general\": {\"breakOnlyCopycatsAndRedstone\": false}}");
        Game game = Game.start();
        ServerLevel level = game.level();
        level.setBlock(new BlockPos(0, -1, 4), Blocks.STONE.defaultBlockState(), 3);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.BLUE_ENERGY_TURRET_ITEM.get()));
        // Used on the top face of the stone, so the turret lands at (0, 0, 4), right beside the
        // redstone block placed at (1, 0, 4).
        game.useOn(game.player(), new BlockPos(0, -1, 4), Direction.UP);
        level.setBlock(new BlockPos(1, 0, 4), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        BlockPos wall = new BlockPos(0, 0, 40);
        level.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // With fireRateTicks 10, three shots fit in 21 ticks (for example ticks 0, 10 and 20), one
        // sound each.
        game.tick(21);
        assertEquals(3, level.playedSounds().size());
        assertEquals(3.0f, level.explosions().get(0).radius());
        // Stone breaks here only because breakOnlyCopycatsAndRedstone is false;
        // EnergyProjectileTest, which writes no config, shows stone surviving.
        assertTrue(level.getBlockState(wall).isAir());
    }
}
