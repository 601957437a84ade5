/*
 * Carries a channel key and a list of named entries from server to client, and encode and decode
 * mirror each other field by field.
 */
package dev.dorrarix.radiolink.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2540;

/** Debug-item overlay: entries for a channel with distance, saturation and hops (at most 32 sent). */
public final class S2CDebugOverlay {
    public record Entry(String name, int distance, float saturation, int hops) {}

    public final String channelKey;
    public final List<Entry> entries;

    public S2CDebugOverlay(String channelKey, List<Entry> entries) {
        this.channelKey = channelKey;
        this.entries = entries;
    }

    public class_2540 encode() {
        class_2540 buf = NetworkHandler.buf();
        buf.method_10788(channelKey, 8);
        // Only the first 32 entries are written, and the count sent is the capped one, so 40
        // entries send a count of 32 and decode reads exactly 32.
        int n = Math.min(entries.size(), 32);
        buf.method_10804(n);
        for (int i = 0; i < n; i++) {
            Entry e = entries.get(i);
            buf.method_10788(e.name(), 32);
            buf.method_10804(e.distance());
            buf.writeFloat(e.saturation());
            buf.method_10804(e.hops());
        }
        return buf;
    }

    public static S2CDebugOverlay decode(class_2540 buf) {
        // The read limits of 8 and 32 match encode's write limits, and the order (key, count, then
        // name, distance, saturation, hops) must stay in step with encode.
        String channelKey = buf.method_10800(8);
        int n = buf.method_10816();
        List<Entry> entries = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            entries.add(new Entry(buf.method_10800(32), buf.method_10816(), buf.readFloat(), buf.method_10816()));
        }
        return new S2CDebugOverlay(channelKey, entries);
    }
}
