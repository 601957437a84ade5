/* Stand-in (stubs/) for the Simple Voice Chat API's VolumeCategory. */
package de.maxhenkel.voicechat.api;

public interface VolumeCategory {
    String getId();

    interface Builder {
        Builder setId(String id);

        Builder setName(String name);

        Builder setDescription(String description);

        VolumeCategory build();
    }
}
