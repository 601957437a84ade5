package dev.dorrarix.radiolink.net;

import net.minecraft.class_2540;

/** Per-slot activity levels, padded with zeros to {@link #SLOTS} entries. */
public final class S2CActivity {
    public static final int SLOTS = 12;

    public static class_2540 encode(float[] levels) {
        class_2540 buf = NetworkHandler.buf();
        // Always writes exactly SLOTS floats (48 bytes). Levels past index 11 are dropped and
        // shorter arrays are padded with 0.
        for (int i = 0; i < SLOTS; i++) {
            buf.writeFloat(i < levels.length ? levels[i] : 0f);
        }
        return buf;
    }

    private S2CActivity() {}
}
