package dev.dorrarix.radiolink.voice;

/** Purpose of a server-generated tone. */
public enum ToneKind {
    /**
     * Used for audio with no tone purpose, such as the debug beacon.
     */
    NONE,
    ROGER,
    PAGE
}
