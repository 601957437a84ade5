/* Stand-in (stubs/) for the Simple Voice Chat API's OpusEncoder. */
package de.maxhenkel.voicechat.api.opus;

public interface OpusEncoder {
    byte[] encode(short[] rawAudio);

    void close();
}
