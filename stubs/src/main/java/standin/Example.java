// Stand-in example session (host-only): starts the stand-in game with the mods on the classpath, places the three
// turrets, mounts one, aims, holds the attack key and prints what happens. It names the mods' content by id only.
package standin;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Game game = Game.start();
        ServerLevel level = game.level();
        ServerPlayer player = game.player();
        String[] colours = {"blue", "green", "red"};
        for (int i = 0; i < 3; i++) {
            BlockPos ground = new BlockPos(i * 4, -1, 6);
            level.setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
            player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(
                    ResourceLocation.fromNamespaceAndPath("energy_turrets", colours[i] + "_energy_turret"))));
            System.out.println("place " + colours[i] + ": " + game.useOn(player, ground, Direction.UP) + " -> " + level.getBlockState(ground.offset(0, 1, 0)));
        }
        BlockPos turret = new BlockPos(0, 0, 6);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        System.out.println("mount: " + game.useOn(player, turret, Direction.UP) + ", riding "
                + (player.getVehicle() == null ? "nothing" : BuiltInRegistries.ENTITY_TYPE.getKey(player.getVehicle().getType())));
        player.setYRot(30);
        player.setXRot(-10);
        game.tick(10);
        Minecraft.getInstance().options.keyAttack.setDown(true);
        game.tick(20);
        Minecraft.getInstance().options.keyAttack.setDown(false);
        game.tick(2);
        Map<String, Integer> entities = new HashMap<>();
        for (Entity e : level.getAllEntities()) entities.merge(String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(e.getType())), 1, Integer::sum);
        System.out.println("sounds played: " + level.playedSounds().size() + (level.playedSounds().isEmpty() ? "" : ", first " + level.playedSounds().get(0).sound()));
        System.out.println("entities: " + entities);
        System.out.println("explosions: " + level.explosions().size() + ", force-loaded chunks: " + level.getForcedChunks().size());
        BlockEntity clientTurret = Minecraft.getInstance().level.getBlockEntity(turret);
        Object flash = clientTurret.getClass().getMethod("getMuzzleFlashStrength", long.class).invoke(clientTurret, System.currentTimeMillis());
        System.out.println("client muzzle flash strength: " + flash);
        Frame frame = game.render(0.5F);
        System.out.println("frame: " + frame.vertices().size() + " vertices, entity_cutout " + frame.count("entity_cutout")
                + ", entity_translucent_emissive " + frame.count("entity_translucent_emissive") + ", missing textures " + frame.missingTextures());
        Frame item = game.renderItem(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("energy_turrets", "red_energy_turret"))), ItemDisplayContext.GUI);
        System.out.println("red turret item in the GUI: " + item.vertices().size() + " vertices");
        player.stopRiding();
        game.tick(1);
        Player local = Minecraft.getInstance().player;
        System.out.println("dismounted: riding " + player.getVehicle() + ", client player riding " + local.getVehicle());
    }
}
