/* Stand-in (stubs/) for the Simple Voice Chat API's VoicechatConnection. */
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();
}
