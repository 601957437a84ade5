/* Stand-in (stubs/) for the Simple Voice Chat API's VoicechatServerApi. */
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.StaticAudioChannel;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface VoicechatServerApi extends VoicechatApi {
    @Nullable
    VoicechatConnection getConnectionOf(UUID playerUuid);

    @Nullable
    StaticAudioChannel createStaticAudioChannel(UUID channelId, ServerLevel level, VoicechatConnection connection);

    @Nullable
    LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position initialPosition);

    void registerVolumeCategory(VolumeCategory category);
}
