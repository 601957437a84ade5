package dev.dorrarix.radiolink;

import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.item.RadioItem;
import dev.dorrarix.radiolink.net.NetworkHandler;
import dev.dorrarix.radiolink.voice.DspProcessor;
import dev.dorrarix.radiolink.voice.VoicePlugin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

import standin.Host;
import standin.VoiceServer;

/** Test helpers: a fresh host, radios set up as a client would send it, and audio checks. */
public final class Radios {

    /** Starts the host on a fresh save; config lines are written first (they count on the JVM's first boot). */
    public static Host boot(String name, String... config) {
        Path dir = Path.of("target", "test-run", name);
        try {
            if (Files.exists(dir)) try (Stream<Path> s = Files.walk(dir)) {
                s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
            if (config.length > 0) {
                Files.createDirectories(dir.resolve("config"));
                Files.write(dir.resolve("config").resolve("radiolink.properties"), List.of(config));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Host host = Host.start(dir, "alice", 0, 64, 0);
        host.tick(1);
        return host;
    }

    /**
     * Puts a radio in the player's hand (when none is held), switches it on and applies the settings, by the
     * update its client sends; the client's own copy is saved too for the client's player.
     */
    public static RadioData radio(Host host, class_3222 player, Consumer<RadioData> settings) {
        if (!(player.method_6047().method_7909() instanceof RadioItem))
            host.select(player, host.give(player, "radiolink:handheld_radio"));
        RadioData d = RadioData.of(player.method_6047());
        d.on = true;
        settings.accept(d);
        if (player == host.clientPlayer()) d.save(host.client().field_1724.method_6047());
        class_2540 buf = NetworkHandler.buf();
        buf.writeBoolean(true);
        d.write(buf);
        host.sendFrom(player, NetworkHandler.C2S_UPDATE_RADIO, buf);
        host.tick(1);
        return d;
    }

    public static RadioData radio(Host host, class_3222 player) {
        return radio(host, player, d -> {});
    }

    /** A string packet (text or page target) from the player's client, then one tick. */
    public static void send(Host host, class_3222 player, class_2960 channel, String text) {
        class_2540 buf = NetworkHandler.buf();
        buf.method_10788(text, 256);
        host.sendFrom(player, channel, buf);
        host.tick(1);
    }

    /** One 20 ms frame of a sine. */
    public static short[] tone(double hz) {
        short[] pcm = new short[DspProcessor.FRAME];
        for (int i = 0; i < pcm.length; i++) pcm[i] = (short) (Math.sin(2 * Math.PI * hz * i / 48000.0) * 12000);
        return pcm;
    }

    /** The frames a player received on the radio category that are not silent. */
    public static List<short[]> heard(Host host, class_3222 player) {
        return host.received(player).stream()
                .filter(f -> VoicePlugin.CATEGORY_RADIO.equals(f.category()))
                .map(VoiceServer.Frame::pcm).filter(Radios::audible).toList();
    }

    public static boolean audible(short[] pcm) {
        for (short s : pcm) if (Math.abs(s) > 200) return true;
        return false;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Radios() {}
}
