/*
 * Drives the turret's server-side behaviour through a fresh Game for each test: blocks are placed
 * and used as a player would, the game is ticked, and results are read back from block state,
 * block-entity getters and fields, level entities, played sounds and explosions. Most tests place
 * a turret on stone at GROUND so it stands at TURRET, then start it by player use, a network
 * payload, redstone, a linked ship seat or a direct field change. The number of played sounds
 * serves as the count of shots fired.
 */
package net.mellalor.energy_turrets.block;

import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.stream.StreamSupport;

import net.mellalor.energy_turrets.entity.EnergyProjectileEntity;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;
import net.mellalor.energy_turrets.network.ModNetworking;
import net.mellalor.energy_turrets.network.TurretFireInputPayload;
import net.mellalor.energy_turrets.registry.ModBlockEntities;
import net.mellalor.energy_turrets.registry.ModBlocks;
import net.mellalor.energy_turrets.registry.ModEntities;
import net.mellalor.energy_turrets.registry.ModSounds;
import net.mellalor.space_war_aeronautics.block.base.ModHostBE;
import net.mellalor.space_war_aeronautics.block.seat.base.BaseShipControlSeatBE;
import net.mellalor.space_war_aeronautics.item.tool.ModWrench;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** The turret's jobs on the server, started where a player or the game starts them. */
class TurretServerJobsTest {
    /**
     * TURRET is the block one above GROUND, where a use on GROUND's UP face puts the turret: (0,
     * -1, 4) gives (0, 0, 4).
     */
    private static final BlockPos GROUND = new BlockPos(0, -1, 4), TURRET = GROUND.offset(0, 1, 0);
    /**
     * Static because JUnit makes a new test instance for each test; once set, it keeps later tests
     * in the same JVM from registering the same wrench ids again.
     */
    private static Item wrench;

    private Game game;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        game = Game.start();
        level = game.level();
        player = game.player();
    }

    /**
     * Puts stone at ground, uses the item on the given face and returns the block entity at
     * ground.relative(face); asserting SUCCESS makes a failed placement fail here instead of at
     * the cast. For example ground (5, 3, 0) with DOWN gives the turret at (5, 2, 0).
     */
    private BasicEnergyTurretBE place(ItemLike item, BlockPos ground, Direction face) {
        level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        assertEquals(InteractionResult.SUCCESS, game.useOn(player, ground, face));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        return (BasicEnergyTurretBE) level.getBlockEntity(ground.relative(face));
    }

    private BasicEnergyTurretBE placeBlue() {
        return place(ModBlocks.BLUE_ENERGY_TURRET_ITEM.get(), GROUND, Direction.UP);
    }

    private long count(Class<? extends Entity> type) {
        return StreamSupport.stream(level.getAllEntities().spliterator(), false).filter(type::isInstance).count();
    }

    private EnergyProjectileEntity projectile() {
        return (EnergyProjectileEntity) StreamSupport.stream(level.getAllEntities().spliterator(), false)
                .filter(e -> e instanceof EnergyProjectileEntity).findFirst().orElseThrow();
    }

    @Test
    void loadRegistersEverythingAndFillsTheAeronauticsTab() {
        for (String id : new String[]{"blue_energy_turret", "green_energy_turret", "red_energy_turret"}) {
            ResourceLocation rl = ResourceLocation.fromNamespaceAndPath("energy_turrets", id);
            assertNotNull(BuiltInRegistries.BLOCK.get(rl), id);
            assertNotNull(BuiltInRegistries.ITEM.get(rl), id);
        }
        assertSame(ModBlockEntities.BASIC_ENERGY_TURRET_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(ModBlockEntities.BASIC_ENERGY_TURRET_BE.getId()));
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(ModEntities.TURRET_SEAT_ENTITY.getId()));
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.get(ModEntities.ENERGY_PROJECTILE.getId()));
        assertEquals(7, BuiltInRegistries.SOUND_EVENT.keySet().stream().filter(k -> k.getNamespace().equals("energy_turrets")).count());
        assertTrue(standin.Network.isRegistered(TurretFireInputPayload.TYPE.id(), true));
        assertTrue(standin.Network.isRegistered(net.mellalor.energy_turrets.network.MuzzleFlashPayload.TYPE.id(), false));
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(Game.AERONAUTICS_TAB);
        assertEquals(3, tab.getDisplayItems().stream().filter(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getNamespace().equals("energy_turrets")).count());
    }

    @Test
    void placeFacesThePlayerHangsUnderCeilingsAndRotates() {
        // A player yaw of 90 looks west, and the placed turret gets FACING WEST with a face angle
        // of 90.
        player.setYRot(90);
        BasicEnergyTurretBE upright = placeBlue();
        BlockState state = level.getBlockState(TURRET);
        assertEquals(Direction.WEST, state.getValue(BasicEnergyTurretBlock.FACING));
        assertFalse(state.getValue(BasicEnergyTurretBlock.INVERTED));
        assertEquals(90f, upright.getFaceAngle());
        // Using the DOWN face of stone at (5, 3, 0) hangs the turret at (5, 2, 0), marked
        // inverted.
        BasicEnergyTurretBE hanging = place(ModBlocks.RED_ENERGY_TURRET_ITEM.get(), new BlockPos(5, 3, 0), Direction.DOWN);
        assertTrue(hanging.isInverted());
        // A clockwise quarter turn maps WEST to NORTH, so the hanging turret faced WEST before the
        // turn; the rotation changes the facing and leaves INVERTED set.
        BlockState turned = level.getBlockState(new BlockPos(5, 2, 0)).rotate(Rotation.CLOCKWISE_90);
        assertEquals(Direction.NORTH, turned.getValue(BasicEnergyTurretBlock.FACING));
        assertTrue(turned.getValue(BasicEnergyTurretBlock.INVERTED));
    }

    @Test
    void mountSeatsOnePlayerAndDismountFreesTheTurret() {
        BasicEnergyTurretBE be = placeBlue();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModBlocks.RED_ENERGY_TURRET_ITEM.get()));
        assertEquals(InteractionResult.SUCCESS, game.useOn(player, TURRET, Direction.UP));
        assertInstanceOf(TurretSeatEntity.class, player.getVehicle());
        assertEquals(be.getRiderAnchorWorldPos(), player.position());
        assertTrue(be.isOccupied());
        // The second player's use still returns SUCCESS, but it gets no seat and no second seat
        // entity is made.
        ServerPlayer other = game.addPlayer("Other");
        assertEquals(InteractionResult.SUCCESS, game.useOn(other, TURRET, Direction.UP));
        assertNull(other.getVehicle());
        assertEquals(1, count(TurretSeatEntity.class));
        // Firing is switched on before the rider leaves, so the silent ticks after dismounting
        // show that leaving also stops the fire.
        be.setOnFire(true);
        game.tick(2);
        player.stopRiding();
        game.tick(2);
        assertEquals(0, count(TurretSeatEntity.class));
        assertFalse(be.isOccupied());
        int sounds = level.playedSounds().size();
        game.tick(10);
        assertEquals(sounds, level.playedSounds().size());
    }

    /**
     * The player aims at yaw 60 and pitch 80. After one tick both angles have moved 14 degrees
     * from 0; after ten more ticks, 154 degrees of travel in all, yaw reaches 60 while pitch stops
     * at 60, short of the player's 80.
     */
    @Test
    void aimEasesAtMost14DegreesATickWithinThePitchLimits() {
        BasicEnergyTurretBE be = placeBlue();
        game.useOn(player, TURRET, Direction.UP);
        player.setYRot(60);
        player.setXRot(80);
        game.tick(1);
        assertEquals(14f, be.getYaw(), 1e-3);
        assertEquals(14f, be.getPitch(), 1e-3);
        game.tick(10);
        assertEquals(60f, be.getYaw(), 1e-3);
        assertEquals(60f, be.getPitch(), 1e-3);
    }

    /**
     * With limits -30..30 a target yaw of 100 clamps to 30, and a pitch of -90 clamps to -45.
     */
    @Test
    void yawLimitsClampIncludingAnArcAcross180() {
        BasicEnergyTurretBE be = placeBlue();
        be.minYaw = -30;
        be.maxYaw = 30;
        be.setTargetAngles(100, -90);
        game.tick(20);
        assertEquals(30f, be.getYaw(), 1e-3);
        assertEquals(-45f, be.getPitch(), 1e-3);
        // A min of 150 and max of -150 describe an arc through 180: allowed yaws run from 150 to
        // 180 and from -180 to -150, so -160 is reached, -100 stops at -150 and 100 stops at 150,
        // each the nearer edge.
        be.minYaw = 150;
        be.maxYaw = -150;
        be.setTargetAngles(-160, 0);
        game.tick(30);
        assertEquals(-160f, be.getYaw(), 1e-3);
        be.setTargetAngles(-100, 0);
        game.tick(10);
        assertEquals(-150f, be.getYaw(), 1e-3);
        be.setTargetAngles(100, 0);
        game.tick(10);
        assertEquals(150f, be.getYaw(), 1e-3);
    }

    @Test
    void fireInputIsTakenOnlyFromTheSeatedPlayerForItsTurret() {
        placeBlue();
        BlockPos otherTurret = place(ModBlocks.GREEN_ENERGY_TURRET_ITEM.get(), new BlockPos(8, -1, 4), Direction.UP).getBlockPos();
        // Before the player is seated, a fire press for this turret makes no sound.
        ModNetworking.sendToServer(new TurretFireInputPayload(TURRET, true));
        game.tick(5);
        assertTrue(level.playedSounds().isEmpty(), "not seated");
        game.useOn(player, TURRET, Direction.UP);
        ModNetworking.sendToServer(new TurretFireInputPayload(otherTurret, true));
        game.tick(5);
        assertTrue(level.playedSounds().isEmpty(), "another turret's position");
        ModNetworking.sendToServer(new TurretFireInputPayload(TURRET, true));
        game.tick(1);
        assertEquals(1, level.playedSounds().size());
        // Releasing first means only the later press could fire again once the block is gone;
        // breaking the turret also takes the player off it, as the null vehicle below shows.
        ModNetworking.sendToServer(new TurretFireInputPayload(TURRET, false));
        level.destroyBlock(TURRET, false);
        ModNetworking.sendToServer(new TurretFireInputPayload(TURRET, true));
        game.tick(6);
        assertEquals(1, level.playedSounds().size(), "missing turret");
        assertNull(player.getVehicle());
    }

    /**
     * The adjacent redstone block powers the turret; with the default four-tick fire rate, shots
     * land on ticks 1, 5 and 9, giving three sounds.
     */
    @Test
    void redstoneFiresOnTheConfiguredCadence() {
        placeBlue();
        level.setBlock(TURRET.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        game.tick(9);
        assertEquals(3, level.playedSounds().size());
    }

    /**
     * The turret and a ship control seat are both added as children of one host, and the seat
     * drives the turret through its input slot 12.
     */
    @Test
    void aLinkedShipSeatFiresTheTurretAboveHalfInput() {
        BasicEnergyTurretBE turret = placeBlue();
        ModHostBE host = new ModHostBE(new BlockPos(3, 0, 0), Blocks.STONE.defaultBlockState());
        BaseShipControlSeatBE seat = new BaseShipControlSeatBE(new BlockPos(4, 0, 0), Blocks.STONE.defaultBlockState());
        level.setBlockEntity(host);
        level.setBlockEntity(seat);
        host.addChild(turret);
        host.addChild(seat);
        // At 0.5 three ticks stay silent, while 0.6 fires within one tick, so the threshold is
        // strictly above one half.
        seat.input[12] = 0.5F;
        game.tick(3);
        assertTrue(level.playedSounds().isEmpty());
        seat.input[12] = 0.6F;
        game.tick(1);
        assertEquals(1, level.playedSounds().size());
    }

    @Test
    void shotsCarryTheirColoursSoundTintAndExplosionForce() {
        // A red turret placed while the player's yaw is 0 fires at once, toward stone placed 30
        // blocks along +z.
        place(ModBlocks.RED_ENERGY_TURRET_ITEM.get(), GROUND, Direction.UP);
        level.setBlock(TURRET.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        level.setBlock(TURRET.offset(0, 0, 30), Blocks.STONE.defaultBlockState(), 3);
        game.tick(1);
        assertEquals(ModSounds.TURRET_SHOOT_RED_1.get(), level.playedSounds().get(0).sound());
        assertEquals(TurretVariant.RED.getProjectileColor(), projectile().getColor());
        assertEquals(1.0, projectile().getFiringDirection().z, 1e-6);
        game.tick(2);
        // The blast radius equals the default explosion force of 1.0, and the stone 30 blocks away
        // is still stone afterwards.
        assertEquals(1.0F, level.explosions().get(0).radius());
        assertEquals(Blocks.STONE, level.getBlockState(TURRET.offset(0, 0, 30)).getBlock());
    }

    @Test
    void wrenchTrimsTheRestFacingInsteadOfMounting() {
        if (wrench == null) {
            wrench = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "wrench"), new ModWrench(new Item.Properties()));
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("create", "wrench"), new Item(new Item.Properties()));
        }
        BasicEnergyTurretBE be = placeBlue();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(wrench));
        // A plain use with the ModWrench moves the face angle to 1 and does not mount the player;
        // two sneaking uses with the second wrench then bring it to -1, the yaw an empty turret
        // rests at.
        assertEquals(InteractionResult.SUCCESS, game.useOn(player, TURRET, Direction.UP));
        assertEquals(1f, be.getFaceAngle());
        assertNull(player.getVehicle());
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("create", "wrench"))));
        game.useOn(player, TURRET, Direction.UP);
        game.useOn(player, TURRET, Direction.UP);
        assertEquals(-1f, be.getFaceAngle());
        game.tick(20);
        assertEquals(-1f, be.getYaw(), 1e-3);
        assertEquals(InteractionResult.PASS, game.useOn(player, GROUND.offset(0, 0, 1), Direction.UP));
    }

    @Test
    void saveAndLoadKeepAimLimitsRestFacingInversionAndRider() {
        // The green turret hangs at (0, 2, 0) under stone at (0, 3, 0); the player mounts it and
        // two ticks move the aim part way toward yaw 40 before the limit and trim change.
        BasicEnergyTurretBE be = place(ModBlocks.GREEN_ENERGY_TURRET_ITEM.get(), new BlockPos(0, 3, 0), Direction.DOWN);
        game.useOn(player, be.getBlockPos(), Direction.UP);
        player.setYRot(40);
        game.tick(2);
        be.maxYaw = 90;
        be.adjustFacingTrim(5);
        // A new block entity at the same position and state is loaded from the saved tag, so each
        // assertion below compares a value that went through save and load.
        BasicEnergyTurretBE loaded = new BasicEnergyTurretBE(be.getBlockPos(), level.getBlockState(be.getBlockPos()));
        loaded.loadWithComponents(be.saveWithoutMetadata(level.registryAccess()), level.registryAccess());
        assertEquals(be.getYaw(), loaded.getYaw());
        assertEquals(be.getPitch(), loaded.getPitch());
        assertEquals(90f, loaded.maxYaw);
        assertEquals(be.minPitch, loaded.minPitch);
        assertEquals(be.getFaceAngle(), loaded.getFaceAngle());
        assertTrue(loaded.isInverted());
        assertTrue(loaded.isOccupied());
    }

    @Test
    void onAShipTheTurretAimsInItsFrameSeatsAtTheWorldAnchorAndAddsItsVelocity() {
        // The ship frame sits at (100, 50, 0), turned 90 degrees about Y and moving at 20 along x;
        // TURRET lies within its bounds.
        ServerSubLevel ship = new ServerSubLevel(level, new BlockPos(-8, -8, -8), new BlockPos(8, 8, 8));
        ship.logicalPose().position.set(100, 50, 0);
        ship.logicalPose().orientation.rotateY(Math.toRadians(90));
        ship.linearVelocity.set(20, 0, 0);
        BasicEnergyTurretBE be = placeBlue();
        game.tick(1);
        game.useOn(player, TURRET, Direction.UP);
        game.tick(1);
        Vec3 anchor = be.getRiderAnchorWorldPos();
        // The expected anchor matches the local point (0.5, 1.5, 4.5) turned a quarter about Y to
        // (4.5, 1.5, -0.5) and moved by (100, 50, 0); each coordinate is rounded to six decimals
        // to absorb rotation error.
        assertEquals(new Vec3(104.5, 51.5, -0.5), new Vec3(Math.round(anchor.x * 1e6) / 1e6, Math.round(anchor.y * 1e6) / 1e6, Math.round(anchor.z * 1e6) / 1e6));
        assertEquals(anchor, player.position());
        // World yaw 0 becomes turret yaw 90 because the aim is measured in the ship's turned
        // frame.
        player.setYRot(0);
        game.tick(10);
        assertEquals(90f, be.getYaw(), 1e-3);
        player.setYRot(-90);
        game.tick(10);
        level.setBlock(TURRET.offset(1, 0, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        game.tick(1);
        // Expected x speed is 10.89: 200 / 20 = 10 from the shot plus 20 * 0.05 = 1 from the
        // ship's x velocity, multiplied by 0.99.
        assertEquals((200 / 20.0 + 20 * 0.05) * 0.99, projectile().getDeltaMovement().x, 1e-4);
    }

    @Test
    void anEntityFallingOntoATurretBouncesAQuarterOfItsSpeed() {
        placeBlue();
        ServerPlayer faller = game.addPlayer("Faller");
        // The faller starts 1.5 blocks above the turret block's top at y 1.0, falling at 0.8;
        // after landing it sits at y 1.0 and moves up at 0.2, a quarter of 0.8, with no sideways
        // push.
        faller.setPos(0.5, 2.5, 4.5);
        faller.setDeltaMovement(0, -0.8, 0);
        game.tick(2);
        assertEquals(1.0, faller.getY(), 1e-9);
        assertEquals(0.2, faller.getDeltaMovement().y, 1e-9);
        assertEquals(0, faller.getDeltaMovement().x);
    }
}
