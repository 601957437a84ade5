package dev.dorrarix.radiolink.radio;

import dev.dorrarix.radiolink.item.Modulation;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_5321;

/**
 * A transmitter: a player's radio or a Debug Tone block.
 */
public class TxSource {
    public final UUID id;
    public final String name;
    public final class_5321<class_1937> dimension;
    public final class_243 pos;
    public final Modulation modulation;
    public final int channel;
    public final String dmrKey;
    public final boolean isBlock;

    public TxSource(UUID id, String name, class_5321<class_1937> dimension, class_243 pos,
                    Modulation modulation, int channel, String dmrKey, boolean isBlock) {
        this.id = id;
        this.name = name;
        this.dimension = dimension;
        this.pos = pos;
        this.modulation = modulation;
        this.channel = channel;
        // A null key becomes "", so dmrKey is never null.
        this.dmrKey = dmrKey == null ? "" : dmrKey;
        this.isBlock = isBlock;
    }

    /**
     * Modulation name plus channel as a key for the transmission's band and channel.
     */
    public String channelKey() {
        // There is no separator: the name is followed directly by the channel digits, so channel 3
        // appends "3".
        return modulation.name() + channel;
    }
}
