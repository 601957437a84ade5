/*
 * Caches the latest server-pushed activity levels, signal info and debug overlay, each with the
 * wall-clock time it arrived. The getters treat data older than a fixed age as absent. The fields
 * are volatile statics written through client.execute and read while rendering.
 */
package dev.dorrarix.radiolink.client;

import dev.dorrarix.radiolink.net.S2CActivity;
import dev.dorrarix.radiolink.net.S2CDebugOverlay;
import dev.dorrarix.radiolink.net.S2CSignalInfo;

import org.jetbrains.annotations.Nullable;

/** Client-side cache of server-pushed radio state. */
public final class ClientRadioState {

    private static volatile float[] activity = new float[S2CActivity.SLOTS];
    private static volatile long activityTime = 0;

    @Nullable private static volatile S2CSignalInfo signal;
    private static volatile long signalTime = 0;

    @Nullable private static volatile S2CDebugOverlay overlay;
    private static volatile long overlayTime = 0;

    public static void setActivity(float[] levels) {
        // Stores the caller's array itself, so getActivity returns that same array.
        activity = levels;
        activityTime = System.currentTimeMillis();
    }

    public static float[] getActivity() {
        // After 1.5 s without a packet this returns a fresh zero array; because activityTime
        // starts at 0, zeros are also returned before the first packet.
        if (System.currentTimeMillis() - activityTime > 1500) return new float[S2CActivity.SLOTS];
        return activity;
    }

    public static void setSignal(S2CSignalInfo info) {
        signal = info;
        signalTime = System.currentTimeMillis();
    }

    @Nullable
    public static S2CSignalInfo getSignal() {
        // Signal info expires after 3 s; the overlay below expires after 2 s.
        if (System.currentTimeMillis() - signalTime > 3000) return null;
        return signal;
    }

    public static void setOverlay(S2CDebugOverlay data) {
        overlay = data;
        overlayTime = System.currentTimeMillis();
    }

    @Nullable
    public static S2CDebugOverlay getOverlay() {
        if (System.currentTimeMillis() - overlayTime > 2000) return null;
        return overlay;
    }

    private ClientRadioState() {}
}
