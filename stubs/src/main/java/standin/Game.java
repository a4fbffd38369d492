// Stand-in for the game itself (client with an integrated server), driven through a host-only API: start loads the
// mods once and makes a fresh world; tick runs the server, brings the client up to date and runs the client.
package standin;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike the game, where the integrated server and the client run on their own threads at their
 * own pace, both sides here advance together on the calling thread, and the client world is filled
 * by copying blocks, block entity update tags and entity state straight across in syncClient
 * rather than through packets and interpolation.
 */
public final class Game {
    /** The aeronautics mod's creative tab. */
    public static final ResourceLocation AERONAUTICS_TAB = ResourceLocation.fromNamespaceAndPath("space_war_aeronautics", "space_war_aeronautics");

    private static boolean loaded;
    private static Game current;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel level = new ServerLevel(server);
    private final ServerPlayer player;
    private final ClientLevel clientLevel = new ClientLevel();

    private Game() {
        player = addPlayer("Player");
        Minecraft mc = Minecraft.getInstance();
        mc.level = clientLevel;
        mc.player = null;
        mc.options.keyAttack.setDown(false);
        Network.reset(player);
        syncClient();
    }

    /** Loads the mods on the first call; every call makes a fresh world, unloading the last one. */
    public static synchronized Game start() {
        if (!loaded) {
            loaded = true;
            loadMods();
        }
        if (current != null) current.unload();
        return current = new Game();
    }

    private static void loadMods() {
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, AERONAUTICS_TAB, new CreativeModeTab());
        List<IEventBus> buses = ModLoader.load();
        Blocks.AIR.defaultBlockState();
        for (Registry<?> registry : BuiltInRegistries.ALL) {
            buses.forEach(bus -> bus.post(new RegisterEvent(registry.key(), registry)));
        }
        buses.forEach(bus -> bus.post(new RegisterPayloadHandlersEvent()));
        buses.forEach(bus -> bus.post(new EntityRenderersEvent.RegisterLayerDefinitions()));
        buses.forEach(bus -> bus.post(new EntityRenderersEvent.RegisterRenderers()));
        buses.forEach(bus -> bus.post(new RegisterClientExtensionsEvent()));
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
            buses.forEach(bus -> bus.post(new BuildCreativeModeTabContentsEvent(tab, ResourceKey.create(Registries.CREATIVE_MODE_TAB, id))));
        }
    }

    public ServerLevel level() { return level; }
    public ServerPlayer player() { return player; }

    /** Another player joins at the spawn point (0.5, 0, 0.5). */
    public ServerPlayer addPlayer(String name) {
        ServerPlayer joined = new ServerPlayer(level, name);
        // New players always appear at (0.5, 0, 0.5), not near the level's spawn point as the game
        // places them.
        joined.setPos(0.5, 0, 0.5);
        joined.setOldPosAndRot();
        server.getPlayerList().add(joined);
        level.addFreshEntity(joined);
        return joined;
    }

    /** n game ticks: the server, then the client brought up to date, then the client. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            Network.runServerWork();
            level.tickBlockEntities();
            level.subLevels().forEach(s -> s.tick());
            level.tickEntities();
            syncClient();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            Network.runClientWork();
            clientLevel.tickBlockEntities();
            clientLevel.tickEntities();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** A right click on that face of the block with the main-hand item, as the server handles it. */
    public InteractionResult useOn(ServerPlayer p, BlockPos pos, Direction face) {
        // Unlike the game's ServerPlayerGameMode.useItemOn, this skips the spectator and
        // item-cooldown checks, calls the item directly rather than through ItemStack.useOn, and
        // lets a creative player's stack shrink like any other.
        ItemStack stack = p.getMainHandItem();
        Vec3 at = Vec3.atCenterOf(pos).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult hit = new BlockHitResult(at, face, pos, false);
        PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, InteractionHand.MAIN_HAND, pos));
        if (event.isCanceled()) return event.getCancellationResult();
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !(p.isSecondaryUseActive() && !stack.isEmpty())) {
            ItemInteractionResult withItem = state.useItemOn(stack, level, p, InteractionHand.MAIN_HAND, hit);
            if (withItem.consumesAction()) return withItem.result();
            if (withItem == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
                InteractionResult without = state.useWithoutItem(level, p, hit);
                if (without.consumesAction()) return without;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.getItem().useOn(new BlockPlaceContext(p, InteractionHand.MAIN_HAND, stack, hit));
    }

    /** Draws every client block entity and entity that has a renderer. */
    public Frame render(float partialTick) {
        return Renderer.render(clientLevel, partialTick);
    }

    /** Draws an item through its client extension's renderer. */
    public Frame renderItem(ItemStack stack, ItemDisplayContext context) {
        return Renderer.renderItem(stack, context);
    }

    private void syncClient() {
        Set<BlockPos> positions = new HashSet<>(level.nonAirBlocks());
        positions.addAll(clientLevel.nonAirBlocks());
        for (BlockPos pos : positions) {
            if (clientLevel.getBlockState(pos) != level.getBlockState(pos)) clientLevel.setBlock(pos, level.getBlockState(pos), 3);
        }
        for (BlockPos pos : level.takeBlocksToSend()) {
            BlockEntity serverBe = level.getBlockEntity(pos), clientBe = clientLevel.getBlockEntity(pos);
            if (serverBe != null && clientBe != null) {
                clientBe.loadWithComponents(serverBe.getUpdateTag(level.registryAccess()), clientLevel.registryAccess());
            }
        }
        Set<Integer> ids = new HashSet<>();
        for (Entity e : level.getAllEntities()) {
            ids.add(e.getId());
            Entity copy = clientLevel.getEntity(e.getId());
            if (copy == null) {
                ClientboundAddEntityPacket packet = (ClientboundAddEntityPacket) e.getAddEntityPacket(new ServerEntity(level, e));
                // The client player is a LocalPlayer copied from the server player when that
                // player first shows up here, and Minecraft.player is pointed at it below; the
                // game instead builds its LocalPlayer when the client joins a world.
                copy = e instanceof ServerPlayer sp ? new LocalPlayer(clientLevel, sp.getScoreboardName()) : packet.getType().create(clientLevel);
                copy.recreateFromPacket(packet);
                copy.getEntityData().assignValues(e.getEntityData());
                clientLevel.addFreshEntity(copy);
                if (e == player) Minecraft.getInstance().player = (LocalPlayer) copy;
            } else {
                copy.setOldPosAndRot();
                copy.setPos(e.getX(), e.getY(), e.getZ());
                copy.setYRot(e.getYRot());
                copy.setXRot(e.getXRot());
                copy.setDeltaMovement(e.getDeltaMovement());
                copy.getEntityData().assignValues(e.getEntityData());
            }
        }
        for (Entity e : level.getAllEntities()) {
            Entity copy = clientLevel.getEntity(e.getId());
            Entity vehicle = e.getVehicle() == null ? null : clientLevel.getEntity(e.getVehicle().getId());
            if (copy.getVehicle() != vehicle) {
                if (vehicle == null) copy.stopRiding();
                else copy.startRiding(vehicle, true);
            }
        }
        for (Entity copy : clientLevel.getAllEntities()) {
            if (!ids.contains(copy.getId())) copy.remove(Entity.RemovalReason.DISCARDED);
        }
    }

    /** The world closes: its entities are unloaded on both sides. */
    private void unload() {
        for (Entity e : level.getAllEntities()) e.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        for (Entity e : clientLevel.getAllEntities()) e.remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
    }
}
