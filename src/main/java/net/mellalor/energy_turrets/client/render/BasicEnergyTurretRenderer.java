/*
 * Draws each turret block entity with BasicEnergyTurretModel. render moves to the block's centre,
 * doubles the scale, and has the model pose itself from the block entity's facing, inversion and
 * partial-tick aim. It then draws the model untinted with one fixed texture.
 */
package net.mellalor.energy_turrets.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;

/**
 * Renders the turret model centred on its block at double size, posed from the block entity's
 * facing and lerped aim, with an entityCutout render type.
 */
public class BasicEnergyTurretRenderer implements BlockEntityRenderer<BasicEnergyTurretBE> {
    /**
     * Every turret this renderer draws uses this one texture, whatever its variant.
     */
    public static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "energy_turrets", "textures/block/blue_energy_turret.png");

    /**
     * One model instance is shared by every turret drawn, so its pose is rewritten on each render
     * call.
     */
    private final BasicEnergyTurretModel model;

    public BasicEnergyTurretRenderer(BlockEntityRendererProvider.Context context) {
        this.model = new BasicEnergyTurretModel(context.bakeLayer(BasicEnergyTurretModel.LAYER_LOCATION));
    }

    @Override
    public int getViewDistance() {
        // Measured in blocks.
        return 256;
    }

    @Override
    public void render(BasicEnergyTurretBE be, float partialTick, PoseStack stack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
        stack.pushPose();
        // Centres the model on the block in x and z, while y stays at the block's floor.
        stack.translate(0.5, 0.0, 0.5);
        stack.scale(2.0F, 2.0F, 2.0F);
        // Must run before renderToBuffer, or this turret is drawn in the previous turret's pose.
        this.model.prepare(be, partialTick);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityCutout(TEXTURE));
        // White at full alpha leaves the texture colours unchanged.
        this.model.renderToBuffer(stack, consumer, packedLight, ModOverlay.NO_OVERLAY, 1.0F, 1.0F, 1.0F, 1.0F);
        stack.popPose();
    }
}
