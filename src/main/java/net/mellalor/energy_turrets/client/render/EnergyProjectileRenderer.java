package net.mellalor.energy_turrets.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.mellalor.energy_turrets.entity.EnergyProjectileEntity;

import org.joml.Matrix4f;

/**
 * Draws the energy bolt as a thin, nearly white opaque core box, then two
 * crossed translucent glow planes in the shot colour. Each glow plane is built
 * from three gradient quads per side: ramping up from zero at the tip over
 * {@link #LENGTH_FADE} blocks, a steady bright midsection, and ramping back
 * down to zero over the last {@link #LENGTH_FADE} blocks at the tail.
 */
public class EnergyProjectileRenderer extends EntityRenderer<EnergyProjectileEntity> {

    /**
     * This is the only texture used here. Every vertex samples it at (0.5, 0.5), so the colour
     * comes from the vertex colour.
     */
    public static final ResourceLocation WHITE_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("energy_turrets", "textures/entity/white.png");

    /** Half-width of the core box, blocks. */
    private static final float CORE_HALF_WIDTH = 0.049F;
    /** Total length of the bolt, blocks. */
    private static final float LENGTH = 4.48F;
    /**
     * The core is centred along the bolt: 0.52639997 + 3.4272 = 3.9536, which leaves the same
     * 0.5264-block gap before the 4.48-block tail.
     */
    private static final float CORE_LENGTH = 3.4272F;
    private static final float CORE_FRONT_INSET = 0.52639997F;

    /** Half-footprint of the crossed glow planes, blocks. */
    private static final float GLOW_HALF_WIDTH = 0.34F;
    /** Peak alpha of the glow midsection. */
    private static final float GLOW_PEAK_ALPHA = 0.45F;
    /** Length over which each end of the glow fades, blocks. */
    private static final float LENGTH_FADE = 0.7F;

    /** Full block and sky light, so the bolt is bright regardless of ambient light. */
    private static final int FULL_BRIGHT = 0xF000F0;

    /** Ticks to stay invisible after spawn. */
    private static final int HIDE_TICKS_AFTER_SPAWN = 2;

    public EnergyProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public ResourceLocation getTextureLocation(EnergyProjectileEntity entity) {
        return WHITE_TEXTURE;
    }

    @Override
    public void render(EnergyProjectileEntity entity, float entityYaw,
            float partialTick, PoseStack pose, MultiBufferSource buffers, int packedLight) {
        // This skips the first two ticks, while tickCount is 0 and 1.
        if (entity.tickCount < HIDE_TICKS_AFTER_SPAWN) {
            return;
        }
        // Lets the base renderer draw whatever it adds, such as a name tag, before the bolt
        // itself.
        super.render(entity, entityYaw, partialTick, pose, buffers, packedLight);
        int argb = entity.getColor();
        // Takes the RGB bytes of the packed colour and ignores the top (alpha) byte. For example,
        // 0x3080FF gives r≈0.19, g≈0.50, b=1.0.
        float r = ((argb >> 16) & 0xFF) / 255f;
        float g = ((argb >> 8) & 0xFF) / 255f;
        float b = (argb & 0xFF) / 255f;
        // Near-white core: keeps only 15 % of the shot tint.
        float coreR = 1f - (1f - r) * 0.15f;
        float coreG = 1f - (1f - g) * 0.15f;
        float coreB = 1f - (1f - b) * 0.15f;
        // The code assumes this has unit length. Every axial distance is a multiple of it, and
        // orthonormalBasis only returns perpendicular unit vectors for a unit input.
        Vec3 travel = entity.getFiringDirection();
        Vec3[] basis = orthonormalBasis(travel);
        Vec3 u = basis[0];
        Vec3 v = basis[1];
        // No rotation is pushed. Geometry is built from travel, u and v directly, with the tip at
        // the entity origin and the bolt extending along -travel.
        pose.pushPose();
        Matrix4f mat = pose.last().pose();

        // Opaque, two-sided core box.
        drawBox(buffers.getBuffer(RenderType.entityCutout(WHITE_TEXTURE)), mat,
                travel, u, v, CORE_HALF_WIDTH, CORE_HALF_WIDTH, CORE_LENGTH,
                CORE_FRONT_INSET, coreR, coreG, coreB, 1f, true);
        // Glow: translucent and emissive, one plane along each basis vector.
        VertexConsumer light = buffers.getBuffer(RenderType.entityTranslucentEmissive(WHITE_TEXTURE));
        // Two planes at right angles keep the glow visible whichever side the bolt is seen from.
        // Each plane is 0.68 blocks wide.
        drawGlowPlane(light, mat, travel, u.scale(GLOW_HALF_WIDTH), LENGTH, r, g, b);
        drawGlowPlane(light, mat, travel, v.scale(GLOW_HALF_WIDTH), LENGTH, r, g, b);
        pose.popPose();
    }

    /**
     * One glow plane as three gradient quads on each side of the bolt axis,
     * running from the tip backwards:
     *   tip -> fade start   : 0 -> peak alpha over {@link #LENGTH_FADE} blocks;
     *   fade start -> end   : steady peak alpha;
     *   fade end -> tail    : peak alpha -> 0 over the last {@link #LENGTH_FADE} blocks.
     * Alpha falls to zero towards the outer edge of the plane.
     */
    private static void drawGlowPlane(VertexConsumer buf, Matrix4f mat, Vec3 travel,
            Vec3 halfWidthVec, float length,
            float r, float g, float b) {
        final float a = GLOW_PEAK_ALPHA;
        // The half-width vector is perpendicular to travel, so the cross product is never zero.
        Vec3 normal = halfWidthVec.cross(travel).normalize(); // the plane's face normal
        float nx = (float) normal.x;
        float ny = (float) normal.y;
        float nz = (float) normal.z;
        Vec3 root = Vec3.ZERO;
        // With LENGTH 4.48, the fades span 0–0.7 and 3.78–4.48, leaving a 3.08-block steady
        // section. The length must be at least 2 × LENGTH_FADE, or the sections overlap.
        Vec3 tail = travel.scale(-length);
        Vec3 fadeStart = travel.scale(-LENGTH_FADE);
        Vec3 fadeEnd = travel.scale(-(length - LENGTH_FADE));
        // Quads go out on both sides, so the plane straddles the axis across its full width.
        for (Vec3 side : new Vec3[] { halfWidthVec.scale(-1), halfWidthVec }) {
            // tip -> fade start : ramp up
            radialLengthQuad(buf, mat, root, fadeStart, side, 0f, 0f, a, 0f, nx, ny, nz, r, g, b);
            // fade start -> fade end : steady peak
            radialLengthQuad(buf, mat, fadeStart, fadeEnd, side, a, 0f, a, 0f, nx, ny, nz, r, g, b);
            // fade end -> tail : ramp down
            radialLengthQuad(buf, mat, fadeEnd, tail, side, a, 0f, 0f, 0f, nx, ny, nz, r, g, b);
        }
    }

    /**
     * One quad spanning a {@code start -> end} position range across the plane's
     * half-width, emitted in both winding orders so it is visible from either side.
     */
    private static void radialLengthQuad(VertexConsumer buf, Matrix4f mat,
            Vec3 start, Vec3 end, Vec3 side,
            float alphaStart, float alphaStartOff, float alphaEnd, float alphaEndOff,
            float nx, float ny, float nz, float r, float g, float b) {
        // Axis vertices take the start and end alphas and outer-edge vertices take the "Off"
        // alphas, which are always zero here. The second four vertices repeat the quad in reverse
        // winding with a negated normal.
        vertex(buf, mat, start, r, g, b, alphaStart, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, end, r, g, b, alphaEnd, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, end.add(side), r, g, b, alphaEndOff, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, start.add(side), r, g, b, alphaStartOff, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, start.add(side), r, g, b, alphaStartOff, -nx, -ny, -nz, 0.5f, 0.5f);
        vertex(buf, mat, end.add(side), r, g, b, alphaEndOff, -nx, -ny, -nz, 0.5f, 0.5f);
        vertex(buf, mat, end, r, g, b, alphaEnd, -nx, -ny, -nz, 0.5f, 0.5f);
        vertex(buf, mat, start, r, g, b, alphaStart, -nx, -ny, -nz, 0.5f, 0.5f);
    }

    /** Two unit vectors perpendicular to {@code dir} and to each other. */
    private static Vec3[] orthonormalBasis(Vec3 dir) {
        // The sign keeps |sign + dir.z| ≥ 1, so the division never blows up near dir.z = ±1. For
        // example, dir = (0,0,1) gives u = (1,0,0) and v = (0,1,0).
        double sign = dir.z >= 0 ? 1 : -1;
        double a = -1 / (sign + dir.z);
        double b = dir.x * dir.y * a;
        Vec3 u = new Vec3(1 + sign * dir.x * dir.x * a, sign * b, -sign * dir.x);
        Vec3 v = new Vec3(b, sign + dir.y * dir.y * a, -dir.y);
        return new Vec3[] { u, v };
    }

    /** Box with axis length along {@code ax} and cross-section half-extents along {@code ux}/{@code vx}. */
    private static void drawBox(VertexConsumer buf, Matrix4f mat,
            Vec3 ax, Vec3 ux, Vec3 vx,
            float halfU, float halfV, float length, float frontInset,
            float r, float g, float b, float a, boolean twoSided) {
        // The box spans from -frontInset to -(frontInset + length) along the axis. For the core
        // this is 0.5264 to 3.9536 blocks behind the tip.
        Vec3 front = ax.scale(-frontInset);
        Vec3 back = ax.scale(-(frontInset + length));
        Vec3 center = ax.scale(-(frontInset + length / 2.0));
        Vec3 u = ux.scale(halfU);
        Vec3 v = vx.scale(halfV);
        Vec3 axial = ax.scale(length / 2.0);
        face(buf, mat, front, u, v, ax, r, g, b, a, twoSided);                  // front cap (+axis)
        face(buf, mat, back, u, v, ax.scale(-1), r, g, b, a, twoSided);         // back cap (-axis)
        // The side faces use half the box length axially and the other cross-section half-extent
        // across.
        face(buf, mat, center.add(u), axial, v, ux, r, g, b, a, twoSided);      // side +u
        face(buf, mat, center.subtract(u), axial, v, ux.scale(-1), r, g, b, a, twoSided);
        face(buf, mat, center.add(v), axial, u, vx, r, g, b, a, twoSided);      // side +v
        face(buf, mat, center.subtract(v), axial, u, vx.scale(-1), r, g, b, a, twoSided);
    }

    /**
     * A quad with corners at center ± half1 ± half2. When twoSided is set, it is repeated with
     * reversed winding and a flipped normal so the back face shows.
     */
    private static void face(VertexConsumer buf, Matrix4f mat, Vec3 center,
            Vec3 half1, Vec3 half2, Vec3 normal,
            float r, float g, float b, float a, boolean twoSided) {
        float nx = (float) normal.x;
        float ny = (float) normal.y;
        float nz = (float) normal.z;
        vertex(buf, mat, center.subtract(half1).subtract(half2), r, g, b, a, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, center.add(half1).subtract(half2), r, g, b, a, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, center.add(half1).add(half2), r, g, b, a, nx, ny, nz, 0.5f, 0.5f);
        vertex(buf, mat, center.subtract(half1).add(half2), r, g, b, a, nx, ny, nz, 0.5f, 0.5f);
        if (twoSided) {
            vertex(buf, mat, center.subtract(half1).add(half2), r, g, b, a, -nx, -ny, -nz, 0.5f, 0.5f);
            vertex(buf, mat, center.add(half1).add(half2), r, g, b, a, -nx, -ny, -nz, 0.5f, 0.5f);
            vertex(buf, mat, center.add(half1).subtract(half2), r, g, b, a, -nx, -ny, -nz, 0.5f, 0.5f);
            vertex(buf, mat, center.subtract(half1).subtract(half2), r, g, b, a, -nx, -ny, -nz, 0.5f, 0.5f);
        }
    }

    // Full-bright vertex with no overlay.
    private static void vertex(VertexConsumer buf, Matrix4f mat, Vec3 pos,
            float r, float g, float b, float a, float nx, float ny, float nz, float u, float v) {
        buf.addVertex(mat, (float) pos.x, (float) pos.y, (float) pos.z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setOverlay(ModOverlay.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(nx, ny, nz);
    }
}
