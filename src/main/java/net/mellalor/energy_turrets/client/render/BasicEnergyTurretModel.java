package net.mellalor.energy_turrets.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.lang.reflect.Method;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.mellalor.energy_turrets.block.BasicEnergyTurretBE;

/**
 * Turret model: cannon > yaw > pitch for the aiming barrel, plus a base under the cannon that
 * turns to the placement facing.
 */
public class BasicEnergyTurretModel extends Model {
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(
        ResourceLocation.fromNamespaceAndPath("energy_turrets", "basic_energy_turret"), "main");

    private final ModelPart cannon;
    private final ModelPart yaw;
    private final ModelPart pitch;
    private final ModelPart base;

    public BasicEnergyTurretModel(ModelPart root) {
        // This render type function is the Model default; the renderer fetches its own
        // entityCutout buffer and passes it in.
        super(RenderType::entityCutout);
        this.cannon = root.getChild("cannon");
        this.yaw = this.cannon.getChild("yaw");
        this.pitch = this.yaw.getChild("pitch");
        this.base = this.cannon.getChild("base");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.getRoot();

        // Bones without cubes carry only pivot and rotation.
        PartDefinition cannon = root.addOrReplaceChild("cannon", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 24.0F, 0.0F, 0.0F, 0.0F, 0.0F));

        // The yaw bone sits at the cannon origin, so turning it swings the barrel about the
        // cannon's own axis.
        PartDefinition yaw = cannon.addOrReplaceChild("yaw", CubeListBuilder.create(), PartPose.offset(0.0F, 0.0F, 0.0F));

        // The barrel runs toward -Z from the pitch pivot. Boxes sharing a position but with
        // different deformations form nested shells.
        yaw.addOrReplaceChild("pitch", CubeListBuilder.create()
            .texOffs(32, 28).addBox(-2.5F, 0.5F, -4.4F, 5.0F, 1.0F, 11.0F, new CubeDeformation(0.0F))
            .texOffs(32, 0).addBox(-2.0F, -0.25F, -4.9F, 4.0F, 1.0F, 12.0F, new CubeDeformation(0.1F))
            .texOffs(32, 14).addBox(-2.0F, -0.15F, -4.9F, 4.0F, 1.0F, 12.0F, new CubeDeformation(0.35F))
            .texOffs(0, 0).addBox(-0.5F, -0.25F, -21.15F, 1.0F, 1.0F, 19.0F, new CubeDeformation(-0.25F))
            .texOffs(11, 32).addBox(-0.5F, -0.25F, -25.65F, 1.0F, 1.0F, 8.0F, new CubeDeformation(-0.05F))
            .texOffs(21, 42).addBox(-0.5F, -0.25F, -24.15F, 1.0F, 1.0F, 4.0F, new CubeDeformation(-0.2F))
            .texOffs(0, 42).addBox(-1.0F, -0.75F, -12.15F, 2.0F, 2.0F, 8.0F, new CubeDeformation(-0.6F))
            .texOffs(21, 51).addBox(-1.0F, -0.75F, -12.15F, 2.0F, 2.0F, 8.0F, new CubeDeformation(-0.4F)),
            PartPose.offset(0.0F, -4.25F, 0.4F));

        // cube_r1 is a sub-bone of the base, tilted by -0.1745 rad (about 10 deg) around X.
        PartDefinition base = cannon.addOrReplaceChild("base", CubeListBuilder.create()
            .texOffs(33, 41).addBox(-3.0F, 7.0F, -4.0F, 6.0F, 1.0F, 8.0F, new CubeDeformation(0.0F)),
            PartPose.offset(0.0F, -8.0F, 0.0F));

        base.addOrReplaceChild("cube_r1", CubeListBuilder.create()
            .texOffs(42, 56).addBox(-1.5F, 4.0F, -1.5F, 3.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)),
            PartPose.offsetAndRotation(0.0F, 0.857F, 1.0046F, -0.1745F, 0.0F, 0.0F));

        // Texture size 64x64 must match the real texture, or every texOffs above samples the wrong
        // region.
        return LayerDefinition.create(mesh, 64, 64);
    }

    /** Per-frame pose from the BE: yaw/pitch lerped from their old values by the partial tick. */
    public void prepare(BasicEnergyTurretBE be, float partialTick) {
        // Base faces the placement direction, turned by 180 degrees.
        this.base.yRot = (float) Math.toRadians(Mth.wrapDegrees(be.getFaceAngle() + 180.0F));

        // Yaw and pitch are lerped along the shortest path so 180-deg wraps can't snap.
        float lerpedYaw = lerpAngle(partialTick, be.getOYaw(), be.getYaw());
        float lerpedPitch = lerpAngle(partialTick, be.getOPitch(), be.getPitch());
        // PI is added and the result wrapped, e.g. yaw 90 deg gives 1.571 + 3.142 = 4.712, wrapped
        // to -1.571.
        this.yaw.yRot = (float) wrapRadians(Math.toRadians(lerpedYaw) + Math.PI);
        this.pitch.xRot = (float) Math.toRadians(lerpedPitch);

        // Inverted turrets: drop the cannon flip, move the origin down and mirror the aim angles.
        if (be.isInverted()) {
            this.cannon.xRot = 0.0F;
            this.cannon.yRot = 0.0F;
            // Overwrites the 24 from createBodyLayer. At 1/16 block per unit and 2x scale, 8 is
            // one block.
            this.cannon.y = 8.0F;
            this.yaw.yRot = -this.yaw.yRot;
            this.pitch.xRot = -this.pitch.xRot;
        } else {
            // The upright pose flips the cannon half a turn on X and Y; resetPose uses the same
            // values.
            this.cannon.xRot = (float) Math.PI;
            this.cannon.yRot = (float) Math.PI;
            this.cannon.y = 0.0F;
        }
    }

    /** Resets all parts to the upright rest pose. */
    public void resetPose() {
        this.cannon.xRot = (float) Math.PI;
        this.cannon.yRot = (float) Math.PI;
        this.cannon.y = 0.0F;
        this.yaw.yRot = (float) Math.PI;
        this.pitch.xRot = 0.0F;
        this.base.yRot = (float) Math.PI;
    }

    /** Wraps an angle in radians into [-PI, PI). */
    private static double wrapRadians(double angle) {
        double twoPi = Math.PI * 2.0;
        // Java % keeps the sign of the dividend, so r lies in (-2PI, 2PI) and one correction is
        // enough.
        double r = angle % twoPi;
        if (r >= Math.PI) {
            r -= twoPi;
        } else if (r < -Math.PI) {
            r += twoPi;
        }
        return r;
    }

    /** Angle lerp in degrees along the shortest path from the old value to the current one. */
    private static float lerpAngle(float t, float previous, float current) {
        // Example: previous 170, current -170 gives wrapDegrees(-340) = 20, so t = 0.5 yields 180
        // rather than 0.
        return previous + t * Mth.wrapDegrees(current - previous);
    }

    public void renderToBuffer(PoseStack stack, VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The cannon is the single root of the cube tree, so rendering it draws the whole body.
        renderPart(this.cannon, stack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /** Calls whichever ModelPart#render overload is available, found by reflection on its parameter shape. */
    private static void renderPart(ModelPart part, PoseStack stack, VertexConsumer buffer,
            int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        try {
            Method simple = null;
            Method color = null;
            Method argb = null;
            // The first method of each shape wins; the 4-arg, 8-arg float and 5-arg int forms are
            // tried in that order below.
            for (Method m : part.getClass().getMethods()) {
                if (!m.getName().equals("render")) continue;
                var params = m.getParameterTypes();
                if (params.length == 4 && simple == null) simple = m;
                else if (params.length == 8 && params[4] == float.class && color == null) color = m;
                else if (params.length == 5 && params[4] == int.class && argb == null) argb = m;
            }
            // The 4-arg overload takes no colour, so the red, green, blue and alpha arguments are
            // dropped on this path.
            if (simple != null) {
                simple.invoke(part, stack, buffer, packedLight, packedOverlay);
            } else if (color != null) {
                color.invoke(part, stack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
            } else if (argb != null) {
                // Packs 0..1 floats into ARGB bytes, e.g. all 1.0 gives 0xFFFFFFFF. The & 255
                // masks rather than clamps, so 1.2 gives 306 & 255 = 50.
                int color32 = (Math.round(alpha * 255) & 255) << 24
                    | (Math.round(red * 255) & 255) << 16
                    | (Math.round(green * 255) & 255) << 8
                    | (Math.round(blue * 255) & 255);
                argb.invoke(part, stack, buffer, packedLight, packedOverlay, color32);
            } else {
                throw new IllegalStateException("Could not find a usable ModelPart#render overload via reflection");
            }
        } catch (ReflectiveOperationException e) {
            // The checked reflection failure is rethrown unchecked, so a broken call fails the
            // frame instead of drawing nothing.
            throw new RuntimeException("Reflective ModelPart#render call failed", e);
        }
    }
}
