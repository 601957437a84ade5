/* Stand-in (stubs/) for the Simple Voice Chat API's OpusDecoder. */
package de.maxhenkel.voicechat.api.opus;

public interface OpusDecoder {
    short[] decode(byte[] data);

    void close();
}
