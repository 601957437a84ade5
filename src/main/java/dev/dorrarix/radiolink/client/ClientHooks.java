package dev.dorrarix.radiolink.client;

import java.util.function.Consumer;

import net.minecraft.class_1268;
import net.minecraft.class_2338;

/** Client-only world-interaction hooks. Registered from {@link RadioLinkClient} so that common code
 *  can open screens without touching client classes. */
public final class ClientHooks {

    /**
     * Both stay null unless the client entrypoint has run, and the open calls then do nothing.
     */
    public static Consumer<class_1268> OPEN_RADIO_SCREEN;
    public static Consumer<class_2338> OPEN_TONE_SCREEN;

    public static void openRadioScreen(class_1268 hand) {
        if (OPEN_RADIO_SCREEN != null) OPEN_RADIO_SCREEN.accept(hand);
    }

    public static void openToneScreen(class_2338 pos) {
        if (OPEN_TONE_SCREEN != null) OPEN_TONE_SCREEN.accept(pos);
    }

    private ClientHooks() {}
}
