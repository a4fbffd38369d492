// Stand-in for Minecraft 1.21.1's net.minecraft.network.FriendlyByteBuf (over Netty's ByteBuf): a growable byte buffer read from the front.
package net.minecraft.network;

import java.nio.ByteBuffer;

public class FriendlyByteBuf {
    private ByteBuffer data = ByteBuffer.allocate(64);
    private int readerIndex;

    private void ensure(int more) {
        if (data.remaining() < more) {
            ByteBuffer bigger = ByteBuffer.allocate((data.capacity() + more) * 2);
            data.flip();
            bigger.put(data);
            data = bigger;
        }
    }

    public FriendlyByteBuf writeLong(long value) {
        ensure(8);
        data.putLong(value);
        return this;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        ensure(1);
        data.put((byte) (value ? 1 : 0));
        return this;
    }

    public long readLong() {
        // Reading past the written bytes gives zeros until the capacity ends, where Netty's buffer
        // would throw IndexOutOfBoundsException instead.
        long value = data.getLong(readerIndex);
        readerIndex += 8;
        return value;
    }

    public boolean readBoolean() {
        return data.get(readerIndex++) != 0;
    }

    public int readableBytes() {
        return data.position() - readerIndex;
    }
}
