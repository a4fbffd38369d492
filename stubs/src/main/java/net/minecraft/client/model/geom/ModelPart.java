// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.geom.ModelPart: a posed bone with boxes and child bones,
// drawn as textured quads.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class ModelPart {
    public float x, y, z, xRot, yRot, zRot;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.mulPose(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay) {
        render(poseStack, buffer, packedLight, packedOverlay, -1);
    }

    /**
     * Every part is drawn, since this stub has no visible flag; Minecraft skips a part whose
     * visible is false, along with its children.
     */
    public void render(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        poseStack.pushPose();
        translateAndRotate(poseStack);
        for (Cube cube : cubes) {
            cube.compile(poseStack.last(), buffer, packedLight, packedOverlay, color);
        }
        for (ModelPart child : children.values()) {
            child.render(poseStack, buffer, packedLight, packedOverlay, color);
        }
        poseStack.popPose();
    }

    /** A box in pixels (1/16 block) with its six faces, textured from the usual box layout at (u, v). */
    public static final class Cube {
        // Per face: its 4 corners (bit 1 = max x, 2 = max y, 4 = max z) counter-clockwise from outside, starting at
        // the texture's (u2, v1); its u start in multiples of depth and width; its outward normal.
        private static final int[][] FACES = {
            {5, 4, 0, 1, 1, 0, 0, -1, 0}, {3, 2, 6, 7, 1, 1, 0, 1, 0}, {5, 1, 3, 7, 0, 0, 1, 0, 0},
            {1, 0, 2, 3, 1, 0, 0, 0, -1}, {0, 4, 6, 2, 1, 1, -1, 0, 0}, {4, 5, 7, 6, 2, 1, 0, 0, 1}};
        private final float[][] corners = new float[8][];
        private final float[][] uvs = new float[6][];

        public Cube(int u, int v, float x, float y, float z, float w, float h, float d,
                float growX, float growY, float growZ, float texWidth, float texHeight) {
            for (int i = 0; i < 8; i++) {
                corners[i] = new float[] {
                    (i & 1) == 0 ? x - growX : x + w + growX,
                    (i & 2) == 0 ? y - growY : y + h + growY,
                    (i & 4) == 0 ? z - growZ : z + d + growZ};
            }
            for (int f = 0; f < 6; f++) {
                float u1 = (u + FACES[f][4] * d + FACES[f][5] * w) / texWidth;
                float u2 = u1 + (f == 2 || f == 4 ? d : w) / texWidth;
                float v1 = (f < 2 ? v : v + d) / texHeight;
                float v2 = v1 + (f < 2 ? d : h) / texHeight;
                uvs[f] = new float[] {u2, v1, u1, v1, u1, v2, u2, v2};
            }
        }

        void compile(PoseStack.Pose pose, VertexConsumer buffer, int light, int overlay, int color) {
            Vector3f n = new Vector3f();
            Vector3f p = new Vector3f();
            for (int f = 0; f < 6; f++) {
                int[] face = FACES[f];
                pose.normal().transform(face[6], face[7], face[8], n).normalize();
                for (int k = 0; k < 4; k++) {
                    float[] c = corners[face[k]];
                    pose.pose().transformPosition(c[0] / 16.0F, c[1] / 16.0F, c[2] / 16.0F, p);
                    buffer.addVertex(p.x, p.y, p.z).setColor(color).setUv(uvs[f][2 * k], uvs[f][2 * k + 1])
                        .setOverlay(overlay).setLight(light).setNormal(n.x, n.y, n.z);
                }
            }
        }
    }
}
