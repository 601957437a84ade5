/* Stand-in (stubs/) for the Simple Voice Chat API's AudioChannel. */
package de.maxhenkel.voicechat.api.audiochannel;

import de.maxhenkel.voicechat.api.ServerPlayer;

import java.util.function.Predicate;

public interface AudioChannel {
    void send(byte[] opusData);

    void flush();

    boolean isClosed();

    void setCategory(String category);

    void setFilter(Predicate<ServerPlayer> filter);
}
