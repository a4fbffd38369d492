/*
 * Exercises the client side of the turret through Game, whose ticks the tests observe on both the
 * server level and the client level from Minecraft.getInstance(), and whose rendered frames group
 * vertices by render type name. Firing is driven by pressing the client attack key rather than by
 * sending payloads, and sounds played on the server level serve as the shot count. The client's
 * copy of a block entity is looked up separately from the server's, so sync tests compare the two.
 */
package net.mellalor.energy_turrets.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;
import net.mellalor.energy_turrets.block.TurretVariant;
import net.mellalor.energy_turrets.entity.EnergyProjectileEntity;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;
import net.mellalor.energy_turrets.registry.ModBlocks;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Frame;
import standin.Game;

/** Client side of firing, muzzle flash, aim sync, drawing and names, driven as a player would. */
class ClientJobsTest {
    /**
     * Where place(game, item, 0, 4, UP) puts a turret: stone at (0, -1, 4) plus one up.
     */
    private static final BlockPos TURRET = new BlockPos(0, 0, 4);

    /**
     * The key state lives in the shared client options, not in a Game, so a test ending with it
     * held would keep firing in the next test.
     */
    @AfterEach
    void releaseKey() {
        attack(false);
    }

    /** Places the item's turret on a stone at (x,-1,z) (UP) or hanging under a stone at (x,3,z) (DOWN). */
    private static BlockPos place(Game game, Item item, int x, int z, Direction face) {
        BlockPos stone = new BlockPos(x, face == Direction.UP ? -1 : 3, z);
        game.level().setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
        game.player().setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        game.useOn(game.player(), stone, face);
        return stone.relative(face);
    }

    /**
     * Starts a game, places the given turret at TURRET and mounts the player by using it while
     * still holding the turret item, then ticks once before the test presses keys.
     */
    private static Game mounted(java.util.function.Supplier<? extends Item> item) {
        Game game = Game.start();
        place(game, item.get(), 0, 4, Direction.UP);
        game.useOn(game.player(), TURRET, Direction.UP);
        game.tick(1);
        return game;
    }

    private static void attack(boolean down) {
        Minecraft.getInstance().options.keyAttack.setDown(down);
    }

    private static int sounds(Game game) {
        return game.level().playedSounds().size();
    }

    /**
     * Takes a Level so the same check works on the server level and on the client one.
     */
    private static boolean has(net.minecraft.world.level.Level level, Class<?> type) {
        for (var e : level.getAllEntities()) if (type.isInstance(e)) return true;
        return false;
    }

    /**
     * Reads the client's copy of the block entity, a separate object from the server's.
     */
    private static BasicEnergyTurretBE clientTurret(BlockPos pos) {
        return (BasicEnergyTurretBE) Minecraft.getInstance().level.getBlockEntity(pos);
    }

    @Test
    void heldAttackKeyFiresUntilReleased() {
        Game game = mounted(ModBlocks.BLUE_ENERGY_TURRET_ITEM);
        attack(true);
        // Twelve held ticks must give at least two shots; after release two ticks let it take
        // effect, and the next twelve ticks must add no sound.
        game.tick(12);
        assertTrue(sounds(game) >= 2, "keeps firing while held: " + sounds(game));
        assertTrue(has(game.level(), EnergyProjectileEntity.class));
        attack(false);
        game.tick(2);
        int afterRelease = sounds(game);
        game.tick(12);
        assertEquals(afterRelease, sounds(game));
    }

    @Test
    void firstPressAfterRemountIsSentAgain() {
        Game game = mounted(ModBlocks.BLUE_ENERGY_TURRET_ITEM);
        attack(true);
        game.tick(3);
        // The key stays down through the dismount; shots before it count, and the eight ticks
        // after it add none.
        game.player().stopRiding();
        game.tick(2);
        int dismounted = sounds(game);
        assertTrue(dismounted > 0);
        game.tick(8);
        assertEquals(dismounted, sounds(game));
        game.useOn(game.player(), TURRET, Direction.UP); // still holding the key
        // Re-mounting with the key still held fires again, so the press is sent anew for the new
        // ride and not only when the key changes.
        game.tick(3);
        assertTrue(sounds(game) > dismounted, "fires again after re-mounting");
    }

    @Test
    void shotFlashesOnClientCopyAndFadesOverHundredMillis() {
        Game game = mounted(ModBlocks.GREEN_ENERGY_TURRET_ITEM);
        BasicEnergyTurretBE client = clientTurret(TURRET);
        assertEquals(0f, client.getMuzzleFlashStrength(System.currentTimeMillis()));
        attack(true);
        game.tick(2);
        assertTrue(sounds(game) > 0);
        assertTrue(client.getMuzzleFlashStrength(System.currentTimeMillis()) > 0f);
        // With an explicit clock, a flash added at t is 0.75 strong 25 ms later, matching a fade
        // of 1 - 25/100; it is 0 from 100 ms on and 0 before t.
        long t = 5_000L;
        client.addMuzzleFlash(t);
        assertEquals(0.75f, client.getMuzzleFlashStrength(t + 25));
        assertEquals(0f, client.getMuzzleFlashStrength(t + 100));
        assertEquals(0f, client.getMuzzleFlashStrength(t - 1));
    }

    @Test
    void clientCopyFollowsServerAim() {
        Game game = mounted(ModBlocks.BLUE_ENERGY_TURRET_ITEM);
        game.player().setYRot(60);
        game.player().setXRot(-20);
        // Ten ticks turn the server aim to 60, and the client's copy must hold exactly the same
        // yaw and pitch.
        game.tick(10);
        BasicEnergyTurretBE server = (BasicEnergyTurretBE) game.level().getBlockEntity(TURRET);
        assertEquals(60f, server.getYaw(), 0.01f);
        assertEquals(server.getYaw(), clientTurret(TURRET).getYaw());
        assertEquals(server.getPitch(), clientTurret(TURRET).getPitch());
    }

    @Test
    void turretDrawsWithTexturesAndSeatAddsNothing() {
        Game game = Game.start();
        place(game, ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(), 0, 4, Direction.UP);
        game.tick(1);
        Frame frame = game.render(0f);
        assertTrue(frame.count("entity_cutout") > 0);
        // Every vertex in the frame is entity_cutout; mounting, which adds a seat entity on the
        // client, must leave the vertex count unchanged.
        assertEquals(frame.count("entity_cutout"), frame.vertices().size());
        assertTrue(frame.missingTextures().isEmpty(), frame.missingTextures()::toString);
        game.useOn(game.player(), TURRET, Direction.UP);
        game.tick(1);
        assertTrue(has(Minecraft.getInstance().level, TurretSeatEntity.class));
        assertEquals(frame.vertices().size(), game.render(0f).vertices().size());
    }

    @Test
    void projectileDrawsCoreAndGlowInItsColourAfterTwoTicks() {
        Game game = mounted(ModBlocks.RED_ENERGY_TURRET_ITEM);
        int turretOnly = game.render(0f).vertices().size();
        attack(true);
        game.tick(2);
        attack(false);
        assertTrue(has(Minecraft.getInstance().level, EnergyProjectileEntity.class));
        // Two ticks after the shot the projectile exists on the client but adds no vertices; one
        // tick later it adds cutout core vertices and an emissive glow.
        assertEquals(turretOnly, game.render(0f).vertices().size(), "hidden on its first ticks");
        game.tick(1);
        Frame frame = game.render(0f);
        assertTrue(frame.count("entity_cutout") > turretOnly, "core");
        List<Frame.Vertex> glow = frame.vertices("entity_translucent_emissive");
        assertFalse(glow.isEmpty());
        // Alpha is masked off and colours are compared as hex strings, so a failure shows readable
        // RGB values.
        int rgb = TurretVariant.RED.getProjectileColor() & 0xFFFFFF;
        glow.forEach(v -> assertEquals(Integer.toHexString(rgb), Integer.toHexString(v.color() & 0xFFFFFF)));
        assertTrue(frame.missingTextures().isEmpty(), frame.missingTextures()::toString);
    }

    @Test
    void turretItemsDrawInEveryDisplayContext() {
        Game game = Game.start();
        for (Item item : List.of(ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(), ModBlocks.GREEN_ENERGY_TURRET_ITEM.get(),
                ModBlocks.RED_ENERGY_TURRET_ITEM.get())) {
            for (ItemDisplayContext context : ItemDisplayContext.values()) {
                Frame frame = game.renderItem(new ItemStack(item), context);
                assertTrue(frame.count("entity_cutout") > 0, item + " in " + context);
                assertTrue(frame.missingTextures().isEmpty(), frame.missingTextures()::toString);
            }
        }
    }

    @Test
    void hangingTurretIsPosedDifferentlyFromUprightOne() {
        Game game = Game.start();
        BlockPos upright = place(game, ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(), 0, 4, Direction.UP);
        BlockPos hanging = place(game, ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(), 16, 4, Direction.DOWN);
        assertEquals(new BlockPos(16, 2, 4), hanging);
        game.tick(1);
        List<Frame.Vertex> all = game.render(0f).vertices("entity_cutout");
        // The turrets are 16 blocks apart, so x below 8 picks the upright one at x 0 and the rest
        // belong to the hanging one at x 16; y is taken relative to each turret's block.
        double[] up = yRange(all.stream().filter(v -> v.x() < 8).toList(), upright.getY());
        double[] down = yRange(all.stream().filter(v -> v.x() >= 8).toList(), hanging.getY());
        // Hanging from the block above, it sits towards the top of its block.
        assertTrue(down[0] > up[0] && down[1] > up[1], () -> up[0] + ".." + up[1] + " vs " + down[0] + ".." + down[1]);
    }

    /**
     * Returns the lowest and highest vertex y above blockY; the emptiness check fails the test
     * before getAsDouble could throw.
     */
    private static double[] yRange(List<Frame.Vertex> vertices, int blockY) {
        assertFalse(vertices.isEmpty());
        return new double[] {vertices.stream().mapToDouble(v -> v.y() - blockY).min().getAsDouble(),
                vertices.stream().mapToDouble(v -> v.y() - blockY).max().getAsDouble()};
    }

    @Test
    void turretNamesComeFromTheLangFile() {
        Game game = Game.start();
        String[] names = {"Blue Energy Turret", "Green Energy Turret", "Red Energy Turret"};
        List<Item> items = List.of(ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(), ModBlocks.GREEN_ENERGY_TURRET_ITEM.get(),
                ModBlocks.RED_ENERGY_TURRET_ITEM.get());
        for (int i = 0; i < 3; i++) {
            // Turrets are placed 4 blocks apart along x, and a name still beginning with block.
            // would be an untranslated key.
            BlockPos pos = place(game, items.get(i), i * 4, 4, Direction.UP);
            String name = ((BasicEnergyTurretBE) game.level().getBlockEntity(pos)).getName().getString();
            assertEquals(names[i], name);
            assertFalse(name.startsWith("block."));
        }
    }
}
