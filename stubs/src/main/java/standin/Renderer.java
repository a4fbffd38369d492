// Stand-in host (not in the real game): keeps what the client's render events registered and draws a client level or
// an item into a Frame, as the game's render dispatchers do.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class Renderer {
    public static final int FULL_BRIGHT = 0xF000F0;
    /** Filled by EntityRenderersEvent and RegisterClientExtensionsEvent. */
    public static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new HashMap<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_PROVIDERS = new HashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_PROVIDERS = new HashMap<>();
    public static final Map<Item, IClientItemExtensions> ITEM_EXTENSIONS = new HashMap<>();
    // Each renderer is made from its provider once, on first use.
    private static final Map<Object, Object> RENDERERS = new HashMap<>();

    private Renderer() {
    }

    @SuppressWarnings("unchecked")
    public static Frame render(Level clientLevel, float partialTick) {
        Frame frame = new Frame();
        PoseStack poseStack = new PoseStack();
        // The game measures block entity distance from the camera at the player's eyes; here the
        // player's feet are used, and with no client player nothing is culled.
        Entity camera = Minecraft.getInstance().player;
        for (BlockEntity be : clientLevel.blockEntities()) {
            var renderer = (BlockEntityRenderer<BlockEntity>) renderer(be.getType());
            BlockPos pos = be.getBlockPos();
            // As the game does: drawn only while its centre is closer to the camera (the player) than its view distance.
            if (renderer == null || camera != null && square(pos.getX() + 0.5 - camera.getX()) + square(pos.getY() + 0.5 - camera.getY())
                    + square(pos.getZ() + 0.5 - camera.getZ()) >= square(renderer.getViewDistance())) {
                continue;
            }
            poseStack.pushPose();
            poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
            renderer.render(be, partialTick, poseStack, frame, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
            poseStack.popPose();
        }
        for (Entity entity : clientLevel.getAllEntities()) {
            var renderer = (EntityRenderer<Entity>) renderer(entity.getType());
            if (renderer != null) {
                poseStack.pushPose();
                poseStack.translate(entity.xo + (entity.getX() - entity.xo) * partialTick,
                    entity.yo + (entity.getY() - entity.yo) * partialTick, entity.zo + (entity.getZ() - entity.zo) * partialTick);
                // Unlike the game's entity dispatcher, the yaw is not lerped from the previous
                // tick by partialTick, and every entity is drawn at full brightness with no
                // frustum test.
                renderer.render(entity, entity.getYRot(), partialTick, poseStack, frame, FULL_BRIGHT);
                poseStack.popPose();
            }
        }
        return frame;
    }

    /** Draws the stack through its item's client extension; an item without one draws nothing. */
    public static Frame renderItem(ItemStack stack, ItemDisplayContext displayContext) {
        Frame frame = new Frame();
        IClientItemExtensions extensions = ITEM_EXTENSIONS.get(stack.getItem());
        BlockEntityWithoutLevelRenderer renderer = extensions == null ? null : extensions.getCustomRenderer();
        if (renderer != null) {
            // The game's item renderer first applies the model's transform for the display context
            // and centres the item before calling the custom renderer; here the pose stack is left
            // untouched.
            renderer.renderByItem(stack, displayContext, new PoseStack(), frame, FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        }
        return frame;
    }

    private static double square(double d) {
        return d * d;
    }

    private static Object renderer(Object type) {
        Object renderer = RENDERERS.get(type);
        if (renderer == null) {
            Minecraft mc = Minecraft.getInstance();
            if (BLOCK_ENTITY_PROVIDERS.get(type) != null) {
                renderer = BLOCK_ENTITY_PROVIDERS.get(type).create(new BlockEntityRendererProvider.Context(
                    mc.getBlockEntityRenderDispatcher(), mc.getEntityModels()));
            } else if (ENTITY_PROVIDERS.get(type) != null) {
                renderer = ENTITY_PROVIDERS.get(type).create(new EntityRendererProvider.Context(mc.getEntityModels()));
            }
            if (renderer != null) {
                RENDERERS.put(type, renderer);
            }
        }
        return renderer;
    }
}
