package dev.dorrarix.radiolink.net;

import net.minecraft.class_2540;

/** Player and repeater coverage plus the number of reachable players. */
public record S2CSignalInfo(float playerCoverage, float repeaterCoverage, int reachablePlayers) {

    public class_2540 encode() {
        class_2540 buf = NetworkHandler.buf();
        // The wire order is playerCoverage, repeaterCoverage, reachablePlayers; any reader must
        // follow it.
        buf.writeFloat(playerCoverage);
        buf.writeFloat(repeaterCoverage);
        buf.method_10804(reachablePlayers);
        return buf;
    }
}
