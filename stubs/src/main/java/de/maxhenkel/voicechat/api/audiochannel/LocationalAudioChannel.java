/* Stand-in (stubs/) for the Simple Voice Chat API's LocationalAudioChannel. */
package de.maxhenkel.voicechat.api.audiochannel;

import de.maxhenkel.voicechat.api.Position;

public interface LocationalAudioChannel extends AudioChannel {
    void updateLocation(Position position);

    void setDistance(float distance);
}
