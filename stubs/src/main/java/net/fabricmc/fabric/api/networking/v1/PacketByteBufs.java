/* Stand-in (stubs/) for Fabric API's PacketByteBufs. */
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;

import net.minecraft.class_2540;

public final class PacketByteBufs {
    public static class_2540 create() {
        return new class_2540(Unpooled.buffer());
    }

    /** A buffer reading the given bytes. */
    public static class_2540 wrap(byte[] bytes) {
        return new class_2540(Unpooled.wrappedBuffer(bytes));
    }

    /** The readable bytes of a buffer. */
    public static byte[] bytes(class_2540 buf) {
        byte[] out = new byte[buf.unwrap().readableBytes()];
        buf.unwrap().getBytes(buf.unwrap().readerIndex(), out);
        return out;
    }

    private PacketByteBufs() {}
}
