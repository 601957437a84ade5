/* Stand-in (stubs/) for the Simple Voice Chat API's Position. */
package de.maxhenkel.voicechat.api;

public interface Position {
    double getX();

    double getY();

    double getZ();
}
