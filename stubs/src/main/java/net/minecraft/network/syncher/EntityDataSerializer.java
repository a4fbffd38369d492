// Stand-in for Minecraft 1.21.1's net.minecraft.network.syncher.EntityDataSerializer: the kind of a synched value.
package net.minecraft.network.syncher;

public final class EntityDataSerializer<T> {
}
