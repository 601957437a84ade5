/* Stand-in (stubs/) for the Simple Voice Chat API's MicrophonePacket. */
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {
    boolean isWhispering();

    byte[] getOpusEncodedData();
}
