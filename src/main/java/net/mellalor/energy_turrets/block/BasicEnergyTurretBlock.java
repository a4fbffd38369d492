/*
 * Turret block that holds FACING and INVERTED, creates BasicEnergyTurretBE and ticks it, and
 * mounts players on right-click. Placement takes the player's horizontal facing and sets INVERTED
 * when the underside of a block is clicked. tryMount finds or spawns a TurretSeatEntity at the
 * turret's rider anchor, seats the player and marks the turret active, which the block entity then
 * reads for aiming. Block state values are written through a reflective setValue helper.
 */
package net.mellalor.energy_turrets.block;

import com.mojang.serialization.MapCodec;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;
import net.mellalor.energy_turrets.registry.ModEntities;

import org.jetbrains.annotations.Nullable;

/**
 * Energy turret base block. Paired with {@link BasicEnergyTurretBE}; right-click mounts the player.
 */
public class BasicEnergyTurretBlock extends BaseEntityBlock {

    /**
     * FACING accepts all six directions, but placement only sets horizontal ones; UP appears only
     * in the default state.
     */
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    /**
     * When {@code true} the turret hangs from a ceiling.
     */
    public static final BooleanProperty INVERTED = BooleanProperty.create("inverted");
    /**
     * 12x12 footprint inset 2 pixels on each side, full block height.
     */
    public static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 16, 14);
    private final TurretVariant variant;
    /**
     * The codec rebuilds blocks with this instance's variant, so decoded blocks keep it.
     */
    private final MapCodec<BasicEnergyTurretBlock> codec;

    /**
     * Scans the state's public methods for a two-argument setValue whose first parameter accepts
     * the property and invokes the first match; IllegalStateException if none is found,
     * RuntimeException wrapping any invocation failure.
     */
    private static BlockState setValue(BlockState state, Object property, Object value) {
        try {
            for (Method method : state.getClass().getMethods()) {
                if (method.getName().equals("setValue") && method.getParameterCount() == 2 && method.getParameterTypes()[0].isInstance(property)) {
                    return (BlockState) method.invoke(state, property, value);
                }
            }
            throw new IllegalStateException("Could not find BlockState#setValue via reflection");
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Reflective setValue call failed", e);
        }
    }

    public BasicEnergyTurretBlock(BlockBehaviour.Properties props, TurretVariant variant) {
        super(props);
        this.variant = variant;
        this.codec = simpleCodec(p -> new BasicEnergyTurretBlock(p, variant));
        // Default state: facing UP, not inverted.
        registerDefaultState(setValue(setValue(this.stateDefinition.any(), FACING, Direction.UP), INVERTED, false));
    }

    public TurretVariant getVariant() {
        return variant;
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return codec;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, INVERTED);
    }

    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {

        // Clicking the underside of a block hangs the turret from the ceiling
        boolean placingAbove = ctx.getClickedFace() == Direction.DOWN;
        // The player's horizontal facing becomes the turret's facing.
        Direction horizontalFacing = ctx.getHorizontalDirection();

        BlockState blockState = setValue(defaultBlockState(), FACING, horizontalFacing);

        return setValue(blockState, INVERTED, placingAbove);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING is rotated; INVERTED is kept.
        return setValue(state, FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        return state; // block isn't mirrorable
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext ctx) {
        return SHAPE;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The chunk renderer draws no block model; the block entity renderer draws the turret.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BasicEnergyTurretBE(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The ticker is returned for every level and type; the instance check filters, and the
        // block entity's tick returns early on the client after its super call.
        return (lvl, pos, st, be) -> {
            if (be instanceof BasicEnergyTurretBE e) {
                e.tick(lvl, pos, st);
            }
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Empty-hand clicks use the same mount path as item clicks.
        return tryMount(level, pos, player);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
        // Mount even when the player holds an item
        InteractionResult mountResult = tryMount(level, pos, player);

        // fall through to placement/default if we couldn't mount
        if (mountResult == InteractionResult.PASS) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;

        // Both a fresh mount and an occupied turret end here, so the held item is not used.
        return ItemInteractionResult.SUCCESS;
    }

    /**
     * Shared mount logic: spawn (or reuse) the invisible {@link TurretSeatEntity}, stash this
     * player, and return the matching {@link InteractionResult}. A result of {@code PASS}
     * means there is no turret at {@code pos}.
     */
    private InteractionResult tryMount(Level level, BlockPos pos, Player clickingPlayer) {
        // The client reports success without acting; the server does the mounting.
        if (level.isClientSide) return InteractionResult.SUCCESS;

        // Players that are not ServerPlayer instances get the click consumed without being
        // mounted.
        if (!(clickingPlayer instanceof ServerPlayer player)) return InteractionResult.SUCCESS;

        if (!(level.getBlockEntity(pos) instanceof BasicEnergyTurretBE turret)) {
            return InteractionResult.PASS;
        }

        // A second player consumes the click without displacing the current rider.
        if (turret.isOccupied()) {
            return InteractionResult.SUCCESS;
        }
        TurretSeatEntity seat = null;
        Vec3 anchor = turret.getRiderAnchorWorldPos();

        // Reuses an existing seat bound to this position within a 4-block box around the anchor,
        // which is wider than the 3-block box the block entity searches.
        for (TurretSeatEntity s : level.getEntitiesOfClass(TurretSeatEntity.class, new AABB(anchor, anchor).inflate(2))) {
            if (s.getTurretPos().equals(pos)) {
                seat = s;
                break;
            }
        }

        if (seat == null) {
            seat = new TurretSeatEntity(ModEntities.TURRET_SEAT_ENTITY.get(), level);
            seat.setTurretPos(pos);
            // The anchor was already mapped through the turret's pose, so this is a world
            // position.
            seat.setPos(anchor.x, anchor.y, anchor.z); // world-space
            level.addFreshEntity(seat);
        }
        // Any earlier passenger is removed first; startRiding with force true mounts regardless of
        // the seat's own riding checks.
        seat.ejectPassengers();
        player.startRiding(seat, true);
        // Records the rider; on the next server tick the block entity finds this player in the
        // seat and starts reading their aim.
        turret.activate(player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void updateEntityAfterFallOn(BlockGetter level, Entity entity) {
        // Reflect a quarter of the falling speed upward
        entity.setDeltaMovement(entity.getDeltaMovement().multiply(1, -0.25, 1));
    }
}
