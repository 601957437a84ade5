/* Stand-in (stubs/) for the Simple Voice Chat API's VoicechatApi. */
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

public interface VoicechatApi {
    OpusEncoder createEncoder();

    OpusDecoder createDecoder();

    ServerLevel fromServerLevel(Object serverLevel);

    Position createPosition(double x, double y, double z);

    VolumeCategory.Builder volumeCategoryBuilder();
}
