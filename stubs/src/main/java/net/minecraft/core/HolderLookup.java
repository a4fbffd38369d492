// Stand-in for Minecraft 1.21.1's net.minecraft.core.HolderLookup: only the Provider handed to NBT saving.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
