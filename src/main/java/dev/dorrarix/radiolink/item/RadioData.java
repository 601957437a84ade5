/*
 * Holds every setting of one radio and moves it between an item stack's compound tag and network
 * buffers. of and save map each field to a short key inside the TAG compound, while write and read
 * rely on a fixed field order instead of keys. Both readers clamp the channel to 1..4 and the
 * volumes to 0..1, and they wrap the modulation index. Out-of-range stored or received values
 * therefore become usable settings rather than errors.
 */
package dev.dorrarix.radiolink.item;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_3532;

/** Snapshot of a radio's NBT state. The live object can be round-tripped through network packets. */
public class RadioData {
    /**
     * Name of the compound on the stack that of reads and save writes.
     */
    public static final String TAG = "RadioLink";

    public boolean on = false;               // power
    public Modulation modulation = Modulation.FM;
    public int channel = 1;                   // 1..4
    public String dmrKey = "";                // DMR encryption key
    public String pageTarget = "";            // pager target
    public boolean muteUndecodable = false;   // suppress undecodable signals
    public boolean txFromInventory = true;    // transmit with the radio while it is in the inventory
    public boolean squelch = false;           // squelch
    public boolean signalHud = true;          // show the signal HUD
    public boolean pagingEnabled = true;      // pager on
    public boolean missedCallAlert = true;    // alert for missed pages
    public boolean debugOverlay = false;      // debug status overlay
    public boolean analyzerEnabled = true;    // signal analyzer
    public boolean rogerBeep = true;          // roger beep
    public boolean txTone = false;             // transmit a test tone
    public boolean muteNearbyRadios = false;   // mute nearby radios

    /**
     * These defaults are also passed to readF in of, so any change must be made in both places.
     */
    public float rogerVolume = 0.45f;         // per-radio sound volumes, 0..1
    public float pageVolume = 0.5f;

    /** Effective channel "key" used for routing/decoding, combining modulation + channel. */
    public String channelKey() {
        // Joins mode name and channel, e.g. FM on channel 2 gives FM2; the item tooltip shows this
        // text.
        return modulation.name() + channel;
    }

    public static RadioData of(class_1799 stack) {
        RadioData d = new RadioData();
        class_2487 t = stack.method_7941(TAG);
        // A stack with no RadioLink compound yields a fresh object holding the field defaults.
        if (t == null) return d;
        d.on = t.method_10577("on");
        // The index wraps with floorMod, e.g. a stored 5 with three modes gives index 2, DMR.
        d.modulation = Modulation.fromNbt(t.method_10550("mod"));
        // Absent or out-of-range channels are clamped, e.g. 0 becomes 1 and 9 becomes 4.
        d.channel = class_3532.method_15340(t.method_10550("ch"), 1, 4);
        d.dmrKey = t.method_10558("key");
        d.pageTarget = t.method_10558("pageTo");
        d.muteUndecodable = t.method_10577("muteUndec");
        // The presence check comes first, so a tag saved without this key keeps the flag on, while
        // a stored false turns it off.
        d.txFromInventory = !t.method_10545("txInv") || t.method_10577("txInv"); // default on
        d.squelch = t.method_10577("sql");
        d.signalHud = !t.method_10545("sigHud") || t.method_10577("sigHud"); // default on
        d.pagingEnabled = !t.method_10545("paging") || t.method_10577("paging"); // default on
        d.missedCallAlert = !t.method_10545("missed") || t.method_10577("missed"); // default on
        d.debugOverlay = t.method_10577("dbgOverlay"); // default off
        d.analyzerEnabled = !t.method_10545("analyzer") || t.method_10577("analyzer"); // default on
        d.rogerBeep = !t.method_10545("roger") || t.method_10577("roger"); // default on
        d.txTone = t.method_10577("txTone");
        d.muteNearbyRadios = t.method_10577("muteNear");
        d.rogerVolume = readF(t, "vRoger", 0.45f);
        d.pageVolume = readF(t, "vPage", 0.5f);
        return d;
    }

    private static float readF(class_2487 t, String k, float def) {
        // A stored value is clamped, e.g. 1.7 reads as 1.0; an absent key gives def.
        return t.method_10545(k) ? class_3532.method_15363(t.method_10583(k), 0f, 1f) : def;
    }

    public void save(class_1799 stack) {
        // Writes one entry per field under the same keys that of reads.
        class_2487 t = stack.method_7911(TAG);
        t.method_10556("on", on);
        t.method_10569("mod", modulation.ordinal());
        // The channel is clamped on write as well, so a value set outside 1..4 is stored as the
        // nearest end.
        t.method_10569("ch", class_3532.method_15340(channel, 1, 4));
        t.method_10582("key", dmrKey);
        t.method_10582("pageTo", pageTarget);
        t.method_10556("muteUndec", muteUndecodable);
        t.method_10556("txInv", txFromInventory);
        t.method_10556("sql", squelch);
        t.method_10556("sigHud", signalHud);
        t.method_10556("paging", pagingEnabled);
        t.method_10556("missed", missedCallAlert);
        t.method_10556("dbgOverlay", debugOverlay);
        t.method_10556("analyzer", analyzerEnabled);
        t.method_10556("roger", rogerBeep);
        t.method_10556("txTone", txTone);
        t.method_10556("muteNear", muteNearbyRadios);
        t.method_10548("vRoger", rogerVolume);
        t.method_10548("vPage", pageVolume);
    }

    // ---- network codec ----

    public void write(class_2540 buf) {
        // Order and types here are the wire format. read must consume the same fields in the same
        // sequence, or every later value shifts.
        buf.writeBoolean(on);
        buf.method_10804(modulation.ordinal());
        buf.method_10804(channel);
        // Both strings are written with a 16-character limit, the same limit read passes.
        buf.method_10788(dmrKey, 16);
        buf.method_10788(pageTarget, 16);
        buf.writeBoolean(muteUndecodable);
        buf.writeBoolean(txFromInventory);
        buf.writeBoolean(squelch);
        buf.writeBoolean(signalHud);
        buf.writeBoolean(pagingEnabled);
        buf.writeBoolean(missedCallAlert);
        buf.writeBoolean(debugOverlay);
        buf.writeBoolean(analyzerEnabled);
        buf.writeBoolean(rogerBeep);
        buf.writeBoolean(txTone);
        buf.writeBoolean(muteNearbyRadios);
        buf.writeFloat(rogerVolume);
        buf.writeFloat(pageVolume);
    }

    public static RadioData read(class_2540 buf) {
        RadioData d = new RadioData();
        d.on = buf.readBoolean();
        // Modulation and channel are made valid as in of, so out-of-range numbers from the other
        // side still give a usable state.
        d.modulation = Modulation.byIndex(buf.method_10816());
        d.channel = class_3532.method_15340(buf.method_10816(), 1, 4);
        d.dmrKey = buf.method_10800(16);
        d.pageTarget = buf.method_10800(16);
        d.muteUndecodable = buf.readBoolean();
        d.txFromInventory = buf.readBoolean();
        d.squelch = buf.readBoolean();
        d.signalHud = buf.readBoolean();
        d.pagingEnabled = buf.readBoolean();
        d.missedCallAlert = buf.readBoolean();
        d.debugOverlay = buf.readBoolean();
        d.analyzerEnabled = buf.readBoolean();
        d.rogerBeep = buf.readBoolean();
        d.txTone = buf.readBoolean();
        d.muteNearbyRadios = buf.readBoolean();
        // Received volumes are clamped to 0..1, as readF does for stored ones.
        d.rogerVolume = class_3532.method_15363(buf.readFloat(), 0f, 1f);
        d.pageVolume = class_3532.method_15363(buf.readFloat(), 0f, 1f);
        return d;
    }
}
