/* Stand-in (stubs/) for the Simple Voice Chat API's MicrophonePacketEvent. */
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import org.jetbrains.annotations.Nullable;

public interface MicrophonePacketEvent extends Event {
    @Nullable
    VoicechatConnection getSenderConnection();

    MicrophonePacket getPacket();
}
