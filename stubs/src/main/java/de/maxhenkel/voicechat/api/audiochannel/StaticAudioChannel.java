/* Stand-in (stubs/) for the Simple Voice Chat API's StaticAudioChannel. */
package de.maxhenkel.voicechat.api.audiochannel;

public interface StaticAudioChannel extends AudioChannel {
}
