package dev.dorrarix.radiolink.voice;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;

import dev.dorrarix.radiolink.RadioLink;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.radio.TxSource;

import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

public class VoicePlugin implements VoicechatPlugin {

    public static final String PLUGIN_ID = "radiolink";
    /** Volume category for our static audio channels: the player can set it in the voice chat menu. */
    public static final String CATEGORY_RADIO = "radiolink_radio";
    /** Separate category for the speaker bleed, so it can be balanced against the own radio. */
    public static final String CATEGORY_SPEAKER = "radiolink_speaker";
    /** Separate category for paging tones coming out of other players' speakers. */
    public static final String CATEGORY_SPEAKER_PAGER = "radiolink_speaker_pager";
    /** The voice chat server API, set in onServerStarted. */
    public static volatile VoicechatServerApi SERVER_API;
    /**
     * Whether each volume category was registered. Written in onServerStarted and read from
     * other threads, hence volatile. If registration failed the getter below returns null,
     * so channels are not tagged with a category that does not exist.
     */
    private static volatile boolean radioCategoryOk = false;
    private static volatile boolean speakerCategoryOk = false;
    private static volatile boolean pagerCategoryOk = false;

    @Nullable
    public static String radioCategory() {
        // Null while the flag is false, including before onServerStarted has run.
        return radioCategoryOk ? CATEGORY_RADIO : null;
    }

    @Nullable
    public static String speakerCategory() {
        return speakerCategoryOk ? CATEGORY_SPEAKER : null;
    }

    @Nullable
    public static String pagerSpeakerCategory() {
        return pagerCategoryOk ? CATEGORY_SPEAKER_PAGER : null;
    }

    @Override
    public String getPluginId() {
        return PLUGIN_ID;
    }

    @Override
    public void initialize(VoicechatApi api) {
        // Only logs; the server API arrives later with VoicechatServerStartedEvent.
        RadioLink.LOGGER.info("Simple Voice Chat plugin initialised");
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class, this::onServerStarted);
        registration.registerEvent(MicrophonePacketEvent.class, this::onMicrophone);
    }

    private void onServerStarted(VoicechatServerStartedEvent event) {
        VoicechatServerApi api = event.getVoicechat();
        // The engine gets the API before the categories register, so frames processed in between
        // go out on untagged channels.
        SERVER_API = api;
        TransmissionEngine.get().onVoicechatStarted(api);
        RadioLink.LOGGER.info("Voice API connected, radio audio enabled");
        // Each category registers on its own, so one failure does not stop the other two.
        radioCategoryOk = registerCategory(api, CATEGORY_RADIO, "Radio",
            "Audio received by your own RadioLink transceiver");
        speakerCategoryOk = registerCategory(api, CATEGORY_SPEAKER, "Radio Speaker",
            "Voice coming out of a nearby player's handheld radio");
        pagerCategoryOk = registerCategory(api, CATEGORY_SPEAKER_PAGER, "Other Radios' Pager",
            "Paging tones ringing out of a nearby player's handheld radio");
    }

    /** Does NOT throw beyond here: errors return false and the caller (guard flag) disables cleanly. */
    private static boolean registerCategory(VoicechatServerApi api, String id, String name, String description) {
        // Catches Throwable, not just Exception, so linkage errors from an API build without these
        // calls are contained too.
        try {
            api.registerVolumeCategory(api.volumeCategoryBuilder()
                .setId(id)
                .setName(name)
                .setDescription(description)
                .build());
            RadioLink.LOGGER.info("Volume category '{}' registered", id);
            return true;
        } catch (Throwable t) {
            RadioLink.LOGGER.error("Could not register the '{}' volume category: that slider "
                + "will be missing from the Simple Voice Chat menu, but the radio keeps working.", id, t);
            return false;
        }
    }

    private void onMicrophone(MicrophonePacketEvent event) {
        try {
            VoicechatConnection conn = event.getSenderConnection();
            if (conn == null) return;
            // The pattern test also rejects a null player, so no separate null check is needed.
            if (!(conn.getPlayer().getPlayer() instanceof class_3222 player)) return;

            TxSource tx = RadioManager.get().getPlayerTransmitter(player.method_5667());
            if (tx == null) return; // not transmitting

            // Whispering stays local and is not transmitted.
            if (event.getPacket().isWhispering()) return;

            byte[] opus = event.getPacket().getOpusEncodedData();
            // The engine catches its own processing errors; anything else thrown here lands in the
            // catch below.
            TransmissionEngine.get().handleVoicePacket(tx, opus);
        } catch (Throwable t) {
            // Must NEVER break the voice chat. One-shot logging: this callback runs many
            // times a second, a recurring error would flood the log.
            TransmissionEngine.get().logOnce("microphone", "Error handling a microphone packet", t);
        }
    }
}
