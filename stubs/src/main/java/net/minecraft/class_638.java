/* Stand-in (stubs/) for Minecraft 1.20.1's ClientWorld: the client's copy of the world it is in. */
package net.minecraft;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> key) {
        super(key, true);
    }

    /** Applies the server's block change and the block entity's update packet data. */
    public void applyUpdate(class_2338 pos, class_2680 state, class_2622 packet) {
        if (!method_8320(pos).equals(state)) setBlockState(pos, state);
        class_2586 be = method_8321(pos);
        if (be != null && packet != null) be.method_11014(packet.nbt());
    }
}
