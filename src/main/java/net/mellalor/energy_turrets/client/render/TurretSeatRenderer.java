/*
 * Supplies an entity renderer for the turret seat that emits no geometry and names no texture, so
 * the seat never appears on screen.
 */
package net.mellalor.energy_turrets.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.mellalor.energy_turrets.entity.TurretSeatEntity;

/**
 * Intentionally draws nothing: the seat entity is invisible.
 */
public class TurretSeatRenderer extends EntityRenderer<TurretSeatEntity> {

    public TurretSeatRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** Never drawn, so there is no texture to name. */
    @Override
    public ResourceLocation getTextureLocation(TurretSeatEntity entity) {
        // Returns null rather than a location; the empty render below never asks for a texture.
        return null;
    }

    /**
     * The empty body also skips super.render, so the base renderer's own drawing, such as name
     * tags, never happens either.
     */
    @Override
    public void render(TurretSeatEntity entity, float entityYaw, float partialTick,
            PoseStack poseStack, MultiBufferSource buffer, int combinedLight) {
    }
}
