/*
 * Carries chat lines over the radio network, degrading or scrambling them per receiver. send picks
 * a transmitter and gathers receivers in the sender's dimension as routing candidates.
 * Router.compute then gives each candidate a link quality q, and a formatted line is written to
 * each reachable player. scramble and corrupt are the two text degradations, and both keep spaces
 * so word lengths stay visible.
 */
package dev.dorrarix.radiolink.server;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.item.Modulation;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.radio.Link;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.radio.Router;
import dev.dorrarix.radiolink.radio.TxSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class TextMessaging {

    /**
     * Pool of replacement characters shared by scramble and corrupt.
     */
    private static final String GLITCH = "\u2593\u2592\u2591#%&*!?\u00a7@";
    private static final Random RNG = new Random();

    /**
     * Routes one chat line over radio. Returns true if the text was
     * carried (even if it reached no one), false if the line is empty or
     * too long or the sender has no radio.
     */
    public static boolean send(class_3222 sender, String text) {
        MinecraftServer server = sender.method_5682();
        if (server == null) return false;
        text = text.strip();
        if (text.isEmpty() || text.length() > 256) return false;

        RadioManager mgr = RadioManager.get();
        TxSource tx = mgr.getPlayerTransmitter(sender.method_5667());
        if (tx == null) {
            // With no active transmitter, a temporary TxSource is built from the radio found with
            // true. It uses the sender's position and dimension along with that radio's
            // modulation, channel and key.
            var radio = RadioManager.findFirstRadio(sender, true);
            if (radio == null) return false; // no radio
            RadioData d = RadioData.of(radio);
            tx = new TxSource(sender.method_5667(), sender.method_7334().getName(),
                    sender.method_37908().method_27983(), sender.method_33571(),
                    d.modulation, d.channel, d.dmrKey, false);
        }

        boolean closedGroup = tx.modulation == Modulation.DMR && !tx.dmrKey.isEmpty();
        // A keyed DMR group always restricts candidates to the same modulation and channel;
        // otherwise openTextChannels decides.
        boolean sameChannelOnly = closedGroup || !Config.get().openTextChannels;

        List<Router.Candidate> candidates = new ArrayList<>();
        for (RadioManager.RxState rx : mgr.allReceivers().values()) {
            if (!rx.dim().equals(tx.dimension)) continue;
            if (sameChannelOnly && (rx.data().modulation != tx.modulation
                    || rx.data().channel != tx.channel)) continue;
            candidates.add(new Router.Candidate(rx.playerId(), rx.pos(), rx.dim()));
        }
        Map<UUID, Link> routes = Router.compute(server, tx, candidates);

        String channel = tx.channelKey();
        String senderName = sender.method_7334().getName();
        // The sender's echo is always the clean text, whatever the receivers get.
        sender.method_43496(format(channel, senderName, text)); // confirmation

        int delivered = 0;
        for (var e : routes.entrySet()) {
            double q = e.getValue().q();
            if (q >= 1.0) continue; // messaging only runs over decodable paths
            RadioManager.RxState rx = mgr.getReceiver(e.getKey());
            if (rx == null) continue;
            class_3222 p = server.method_3760().method_14602(e.getKey());
            if (p == null) continue;
            // Receivers holding a different key get scrambled text, or nothing if they mute
            // undecodable traffic, and are not counted as delivered. A closed-group line heard
            // only by outsiders therefore still triggers the nobody notice.
            if (closedGroup && !tx.dmrKey.equals(rx.data().dmrKey)) {
                if (rx.data().muteUndecodable) continue;
                p.method_43496(format(channel, senderName, scramble(text)));
            } else {
                p.method_43496(format(channel, senderName, corrupt(text, q)));
                delivered++;
            }
        }
        if (delivered == 0) {
            sender.method_7353(class_2561.method_43471("radiolink.text.nobody")
                    .method_27692(class_124.field_1077), true);
        }
        return true;
    }

    public static String scramble(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            sb.append(c == ' ' ? ' ' : GLITCH.charAt(RNG.nextInt(GLITCH.length())));
        }
        return sb.toString();
    }

    /** Degrades characters with growing probability past q = 0.55. */
    public static String corrupt(String text, double q) {
        if (q < 0.55) return text;
        // The probability rises linearly from 0 at q = 0.55 to 0.85 at q = 1.0, capped at 0.95.
        // For example, q = 0.775 gives 0.225 / 0.45 * 0.85 = 0.425, so about four in ten non-space
        // characters are replaced.
        double p = Math.min(0.95, (q - 0.55) / 0.45 * 0.85);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c != ' ' && RNG.nextDouble() < p) {
                sb.append(GLITCH.charAt(RNG.nextInt(GLITCH.length())));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static class_2561 format(String channel, String sender, String text) {
        return class_2561.method_43470("[" + channel + "] " + sender + ": " + text)
                .method_27692(class_124.field_1060);
    }

    private TextMessaging() {}
}
