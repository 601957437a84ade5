/* Stand-in (stubs/) for the Simple Voice Chat API's ServerLevel. */
package de.maxhenkel.voicechat.api;

public interface ServerLevel {
    /** The game's own world object. */
    Object getServerLevel();
}
