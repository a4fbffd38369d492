// Stand-in for Minecraft 1.21.1's net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher; the
// registered renderers are kept and run by standin.Renderer.
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
