// Stand-in for Minecraft 1.21.1's net.minecraft.network.syncher.EntityDataAccessor: one synched value's id and serializer.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
