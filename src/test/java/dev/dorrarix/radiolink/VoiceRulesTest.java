/*
 * Places players with radios at set distances and feeds one 440 Hz frame through host.speak. It
 * then counts the frames each player gets on the radio and speaker categories. Each test covers
 * one rule: DMR key match and whisper, equal distances and the audio cut-off, TX tone and roger
 * beep, idle static, and speaker bleed from a held radio.
 */
package dev.dorrarix.radiolink;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.voice.VoicePlugin;

import java.util.Arrays;
import java.util.function.Consumer;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

import standin.Host;

/** DMR keys, whispering, buckets, audio cutoff, TX tone, roger beep, idle static, speaker bleed. */
class VoiceRulesTest {
    /**
     * One shared 20 ms frame, so a heard frame can be compared to it sample for sample.
     */
    private static final short[] TONE = Radios.tone(440);

    /**
     * Joins a player at height 64 and gives them a switched-on radio with the given settings
     * applied.
     */
    private static class_3222 rx(Host host, String name, double x, double z, Consumer<RadioData> s) {
        class_3222 p = host.join(name, x, 64, z);
        Radios.radio(host, p, s);
        return p;
    }

    /**
     * Counts every speaker-category frame, silent ones included, unlike Radios.heard.
     */
    private static long speaker(Host host, class_3222 p) {
        return host.received(p).stream().filter(f -> VoicePlugin.CATEGORY_SPEAKER.equals(f.category())).count();
    }

    @Test
    void dmrKeysDecideVoiceBuzzerOrNothingAndWhisperStaysLocal() {
        Host host = Radios.boot("voice-dmr");
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, alice, d -> { d.modulation = Modulation.DMR; d.dmrKey = "a"; });
        class_3222 same = rx(host, "same", 20, 0, d -> { d.modulation = Modulation.DMR; d.dmrKey = "a"; });
        class_3222 other = rx(host, "other", 0, 20, d -> { d.modulation = Modulation.DMR; d.dmrKey = "b"; });
        class_3222 muted = rx(host, "muted", 0, -20, d -> { d.modulation = Modulation.DMR; d.dmrKey = "b"; d.muteUndecodable = true; });

        // With the flag set, the same-key receiver gets no frame of any kind.
        host.speak(alice, TONE, true);
        assertTrue(host.received(same).isEmpty());

        host.speak(alice, TONE, false);
        // The same key hears the exact samples. The other key hears an audible frame that differs
        // from the tone, and the receiver that mutes undecodable audio gets nothing at all.
        assertArrayEquals(TONE, Radios.heard(host, same).get(0));
        short[] buzz = Radios.heard(host, other).get(0);
        assertFalse(Arrays.equals(TONE, buzz));
        assertTrue(host.received(muted).isEmpty());
        host.stop();
    }

    @Test
    void sameDistanceStepSharesFramesAndAudioCutoffEndsVoice() {
        Host host = Radios.boot("voice-fm");
        Consumer<RadioData> sql = d -> d.squelch = true;
        Radios.radio(host, host.clientPlayer(), sql);
        class_3222 east = rx(host, "east", 20, 0, sql), south = rx(host, "south", 0, 20, sql);
        // All receivers are squelched so idle static stays out. East and south are both 20 blocks
        // away. Edge at 135 is q 135/128 ≈ 1.05 and past at 150 is ≈ 1.17.
        class_3222 edge = rx(host, "edge", 135, 0, sql), past = rx(host, "past", 150, 0, sql);

        host.speak(host.clientPlayer(), TONE, false);

        // Equal distance gives identical frames.
        assertArrayEquals(Radios.heard(host, east).get(0), Radios.heard(host, south).get(0));
        assertEquals(1, Radios.heard(host, edge).size());
        // Edge still gets one frame but past gets none, so audio stops between q 1.05 and 1.17,
        // short of Router's 1.5.
        assertTrue(host.received(past).isEmpty());
        host.stop();
    }

    @Test
    void txToneAndRogerBeepFollowTheSettings() {
        Host host = Radios.boot("voice-tones");
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, alice, d -> { d.squelch = true; d.txTone = true; });
        class_3222 silent = rx(host, "silent", 20, 0, d -> { d.squelch = true; d.rogerVolume = 0; });
        class_3222 bob = rx(host, "bob", 0, 20, d -> d.squelch = true);

        host.speak(alice, TONE, false);
        Radios.sleep(150);
        // With TX tone on, the sender hears her own audio within 150 ms.
        assertFalse(Radios.heard(host, alice).isEmpty());
        assertEquals(1, Radios.heard(host, bob).size());

        Radios.sleep(750);
        // By then bob has 9 audible frames: the voice frame plus 8 that follow it.
        assertEquals(9, Radios.heard(host, bob).size());
        // Silent, with roger volume 0, has just the one frame of any category.
        assertEquals(1, host.received(silent).size());
        host.stop();
    }

    @Test
    void idleStaticOnlyReachesOpenAnalogueReceivers() {
        Host host = Radios.boot("voice-idle");
        Radios.radio(host, host.clientPlayer());
        class_3222 sql = rx(host, "sql", 20, 0, d -> d.squelch = true);
        class_3222 dmr = rx(host, "dmr", 0, 20, d -> d.modulation = Modulation.DMR);

        Radios.sleep(200);

        assertFalse(Radios.heard(host, host.clientPlayer()).isEmpty());
        assertTrue(host.received(sql).isEmpty());
        // After 200 ms only alice hears static; the other two receive no frame at all.
        assertTrue(host.received(dmr).isEmpty());
        host.stop();
    }

    @Test
    void onlyAHeldRadioSpeakerReachesBystandersButNotHolderOrMuters() {
        Host host = Radios.boot("voice-speaker");
        class_3222 alice = host.clientPlayer();
        Radios.radio(host, alice, d -> d.squelch = true);
        // Talker is 30 blocks away with the roger beep off, so only the voice frame travels. Near,
        // 2 blocks from alice, has no radio. Muter is 3 blocks away with its radio off and nearby
        // radios muted.
        class_3222 talker = rx(host, "talker", 30, 0, d -> { d.squelch = true; d.rogerBeep = false; });
        class_3222 near = host.join("near", 2, 64, 0);
        class_3222 muter = rx(host, "muter", 0, 3, d -> { d.on = false; d.muteNearbyRadios = true; });

        host.speak(talker, TONE, false);

        assertEquals(1, Radios.heard(host, alice).size());
        // Alice hears on the radio category but gets no speaker frame from her own radio.
        assertEquals(0, speaker(host, alice));
        assertEquals(1, speaker(host, near));
        assertEquals(0, speaker(host, muter));

        // After alice switches to hotbar slot 5, she still hears the second transmission on the
        // radio, but near gets no new speaker frame.
        host.select(alice, 5);
        host.tick(10);
        host.speak(talker, TONE, false);
        assertEquals(2, Radios.heard(host, alice).size());
        assertEquals(1, speaker(host, near));
        host.stop();
    }
}
