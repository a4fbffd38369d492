// Stand-in host (not in the real game): what one draw recorded. A Frame is the recording MultiBufferSource itself.
package standin;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class Frame implements MultiBufferSource {
    /** One vertex: position after the pose matrix, colour as ARGB, UV, packed overlay and light, normal. */
    public record Vertex(String renderType, ResourceLocation texture, float x, float y, float z, int color,
            float u, float v, int overlay, int light, float nx, float ny, float nz) {
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private final Map<RenderType, Recorder> buffers = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType renderType) {
        return buffers.computeIfAbsent(renderType, Recorder::new);
    }

    public List<Vertex> vertices() {
        buffers.values().forEach(Recorder::flush);
        return List.copyOf(vertices);
    }

    public List<Vertex> vertices(String renderType) {
        return vertices().stream().filter(v -> v.renderType().equals(renderType)).toList();
    }

    public int count(String renderType) {
        return vertices(renderType).size();
    }

    /** Every texture asked for through getBuffer that is not a resource on the classpath. */
    public Set<ResourceLocation> missingTextures() {
        Set<ResourceLocation> missing = new LinkedHashSet<>();
        for (RenderType type : buffers.keySet()) {
            ResourceLocation t = type.texture();
            String path = "assets/" + t.getNamespace() + "/" + t.getPath();
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if ((loader == null || loader.getResource(path) == null) && Frame.class.getClassLoader().getResource(path) == null) {
                missing.add(t);
            }
        }
        return missing;
    }

    /** Records the vertices of one render type; a vertex is stored in draw order and completed by the setters. */
    private final class Recorder implements VertexConsumer {
        private final RenderType type;
        private int index = -1, color = -1, overlay, light;
        private float x, y, z, u, v, nx, ny, nz;

        Recorder(RenderType type) {
            this.type = type;
        }

        void flush() {
            if (index >= 0) {
                vertices.set(index, new Vertex(type.name(), type.texture(), x, y, z, color, u, v, overlay, light, nx, ny, nz));
            }
        }

        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            flush();
            index = vertices.size();
            vertices.add(null);
            this.x = x;
            this.y = y;
            this.z = z;
            // Elements a caller never sets keep these defaults (white colour, zero UV, normal,
            // overlay and light), whereas the game's BufferBuilder throws when a vertex misses an
            // element its format needs.
            color = -1;
            u = v = nx = ny = nz = 0;
            overlay = light = 0;
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            color = (alpha & 255) << 24 | (red & 255) << 16 | (green & 255) << 8 | blue & 255;
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer setOverlay(int packedOverlay) {
            overlay = packedOverlay;
            return this;
        }

        @Override
        public VertexConsumer setLight(int packedLight) {
            light = packedLight;
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }
    }
}
