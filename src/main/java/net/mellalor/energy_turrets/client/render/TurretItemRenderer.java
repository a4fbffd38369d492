package net.mellalor.energy_turrets.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the turret model for its item in every display context, so the item
 * shows the actual turret rather than a flat sprite.
 */
public final class TurretItemRenderer extends BlockEntityWithoutLevelRenderer {

    /**
     * Baked once in the constructor and reused on every draw.
     */
    private final BasicEnergyTurretModel model;

    public TurretItemRenderer(BlockEntityRenderDispatcher blockEntityRenderDispatcher,
            EntityModelSet entityModelSet) {
        super(blockEntityRenderDispatcher, entityModelSet);
        this.model = new BasicEnergyTurretModel(
                entityModelSet.bakeLayer(BasicEnergyTurretModel.LAYER_LOCATION));
    }

    /** Builds the renderer from the client's current dispatcher and model set. */
    public static TurretItemRenderer create() {
        Minecraft mc = Minecraft.getInstance();
        return new TurretItemRenderer(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
    }

    /**
     * The passed combinedOverlay is not used; NO_OVERLAY is applied instead. Push and pop must
     * stay paired so the caller's pose is unchanged afterwards.
     */
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        poseStack.pushPose();
        applyTransform(displayContext, poseStack);
        // Same texture and cutout render type as the placed turret.
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityCutout(BasicEnergyTurretRenderer.TEXTURE));
        // Resets the model's pose before every draw, so the item is always drawn from the default
        // pose.
        model.resetPose();
        model.renderToBuffer(poseStack, consumer, combinedLight, ModOverlay.NO_OVERLAY,
                1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.popPose();
    }

    /** Positions, rotates and scales the model for each display context. */
    private static void applyTransform(ItemDisplayContext context, PoseStack poseStack) {
        // Moves the origin to the middle of the item's unit cell and doubles the size. After the
        // per-context scales below, the net scale is 1.4 in the GUI, 1.2 when fixed, and 1.0 on
        // the ground and in hand.
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.scale(2.0f, 2.0f, 2.0f);
        // These rotations and scales come after the translation, so they pivot about the shifted
        // origin.
        if (context == ItemDisplayContext.GUI) {
            poseStack.mulPose(Axis.XP.rotationDegrees(20.0f));
            poseStack.mulPose(Axis.YP.rotationDegrees(135.0f));
            poseStack.scale(0.7f, 0.7f, 0.7f);
        } else if (context == ItemDisplayContext.GROUND) {
            poseStack.scale(0.5f, 0.5f, 0.5f);
        } else if (context == ItemDisplayContext.FIXED) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0f));
            poseStack.scale(0.6f, 0.6f, 0.6f);
        } else {
            // Hand and all remaining contexts.
            poseStack.mulPose(Axis.YP.rotationDegrees(140.0f));
            poseStack.scale(0.5f, 0.5f, 0.5f);
        }
    }
}
