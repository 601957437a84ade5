/*
 * Sends a page from a player's radio transmitter to the receivers it reaches, banks missed calls
 * for listeners who were not reached, and later delivers those banked calls. page() resolves the
 * caller's transmitter, enforces a per-caller cooldown and validates an optional named target. It
 * then queues a page tone, messages reachable receivers and records misses in MissedCallData.
 * deliverPending() empties the deliverable part of that store into chat, while onPowerOn and
 * onPlayerJoin only ask RadioManager for a check.
 */
package dev.dorrarix.radiolink.server;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.item.RadioData;
import dev.dorrarix.radiolink.radio.Link;
import dev.dorrarix.radiolink.radio.RadioManager;
import dev.dorrarix.radiolink.radio.TxSource;
import dev.dorrarix.radiolink.voice.ToneService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class PagingService {

    /**
     * Holds the last page tick for each caller UUID, taken from the game time of the caller's
     * world. It is a static map shared by every page() call.
     */
    private static final Map<UUID, Long> COOLDOWN = new HashMap<>();

    public static void page(class_3222 caller, @Nullable String targetName) {
        MinecraftServer server = caller.method_5682();
        if (server == null) return;

        RadioManager mgr = RadioManager.get();
        TxSource tx = mgr.getPlayerTransmitter(caller.method_5667());
        // A missing transmitter triggers one rescan and a second lookup before the caller is told
        // there is no radio.
        if (tx == null) {
            mgr.rescan();
            tx = mgr.getPlayerTransmitter(caller.method_5667());
            if (tx == null) {
                caller.method_43496(class_2561.method_43471("radiolink.text.noradio").method_27692(class_124.field_1061));
                return;
            }
        }

        long now = caller.method_37908().method_8510();
        Long last = COOLDOWN.get(caller.method_5667());
        // For example, with a cooldown of 100 ticks and a last page at tick 500, a page at tick
        // 580 is refused (80 < 100) and one at tick 600 goes through. A refused page does not
        // reset the timer.
        if (last != null && now - last < Config.get().pagingCooldownTicks) {
            caller.method_7353(class_2561.method_43471("radiolink.paging.cooldown").method_27692(class_124.field_1061), true);
            return;
        }

        String callerName = caller.method_7334().getName();
        String channel = tx.channelKey();

        // Targeted page: resolve the recipient by name.
        @Nullable class_3222 target = null;
        if (targetName != null && !targetName.isBlank()) {
            target = server.method_3760().method_14566(targetName.strip());
            if (target == null) {
                caller.method_7353(class_2561.method_43469("radiolink.paging.unknown", targetName)
                        .method_27692(class_124.field_1061), true);
                return;
            }
            if (target.method_5667().equals(caller.method_5667())) {
                caller.method_7353(class_2561.method_43471("radiolink.paging.self").method_27692(class_124.field_1061), true);
                return;
            }
        }
        // Recorded only once the target is valid, so a mistyped name can be corrected at once.
        COOLDOWN.put(caller.method_5667(), now);
        UUID targetId = target == null ? null : target.method_5667();

        // For a channel-wide page the tone is queued with a null target.
        ToneService.get().enqueuePageTone(tx, targetId);

        Set<UUID> reached = new HashSet<>();
        for (Map.Entry<UUID, Link> e : mgr.getRoutes(tx.id).entrySet()) {
            // Only links with q below 1.0 count, and for a targeted page only the named player's
            // link counts.
            if (e.getValue().q() < 1.0 && (targetId == null || e.getKey().equals(targetId))) {
                RadioManager.RxState rx = mgr.getReceiver(e.getKey());
                if (rx == null) continue;
                // A receiver is counted as reached before the paging-enabled and online checks, so
                // it is excluded from missed calls even when it is shown no message.
                reached.add(e.getKey());
                if (!rx.data().pagingEnabled) continue;
                class_3222 p = server.method_3760().method_14602(e.getKey());
                if (p == null) continue;
                var msg = targetId != null
                        ? class_2561.method_43469("radiolink.paging.incoming_private", callerName, channel)
                        : class_2561.method_43469("radiolink.paging.incoming", callerName, channel);
                p.method_43496(msg.method_27692(class_124.field_1060));
            }
        }

        // Players on this channel who were not reached get a missed-call
        // record. Targeted pages bank calls only for the named recipient.
        MissedCallData data = MissedCallData.get(server);
        int missed = 0;
        // Only online players are iterated, so a page never banks a call for an offline player.
        for (class_3222 p : server.method_3760().method_14571()) {
            if (p.method_5667().equals(caller.method_5667())) continue;
            if (reached.contains(p.method_5667())) continue;
            if (targetId != null && !p.method_5667().equals(targetId)) continue;
            RadioData d = listeningRadio(p);
            if (d == null || !d.missedCallAlert || !d.channelKey().equals(channel)) continue;
            data.addMissedCall(p.method_5667(), callerName, channel, now);
            missed++;
        }

        // target is non-null whenever targetId is, so the private confirmation can read its name.
        // Both variants report the reached count and the number of calls banked.
        var confirm = targetId != null
                ? class_2561.method_43469("radiolink.paging.sent_private", target.method_7334().getName(), reached.size(), missed)
                : class_2561.method_43469("radiolink.paging.sent", channel, reached.size(), missed);
        caller.method_7353(confirm.method_27692(class_124.field_1060), true);
    }

    @Nullable
    private static RadioData listeningRadio(class_3222 player) {
        var on = RadioManager.findFirstRadio(player, true);
        if (on != null) return RadioData.of(on);
        var off = RadioManager.findFirstRadio(player, false);
        return off == null ? null : RadioData.of(off);
    }

    /**
     * Delivers the player's deliverable missed calls as messages: all of
     * them when covered, otherwise only those past the configured grace
     * period.
     */
    public static void deliverPending(class_3222 player, boolean covered) {
        MinecraftServer server = player.method_5682();
        if (server == null) return;
        long now = player.method_37908().method_8510();
        // The int grace is widened to long. A value of zero or below means banked calls wait until
        // covered is true.
        int grace = Config.get().missedCallGraceTicks;
        List<MissedCallData.MissedCall> calls =
                MissedCallData.get(server).drainDeliverable(player.method_5667(), now, grace, covered);
        // Calls arrive in their stored order, oldest first, each as a separate styled message.
        for (MissedCallData.MissedCall c : calls) {
            player.method_43496(class_2561.method_43469("radiolink.paging.missed", c.caller(), c.channel())
                    .method_27695(class_124.field_1060, class_124.field_1056));
        }
    }

    /** Power-on hook: requests a missed-call check if this radio has alerts enabled. */
    public static void onPowerOn(class_3222 player, RadioData radio) {
        if (!radio.missedCallAlert) return;
        RadioManager.get().requestMissedCallCheck(player.method_5667());
    }

    /** Login hook: requests a missed-call check when the player carries a
     * powered radio with alerts enabled. */
    public static void onPlayerJoin(class_3222 player) {
        // Unlike onPowerOn, this reads the alert flag from the radio found with true, and does
        // nothing if no radio is found.
        var on = RadioManager.findFirstRadio(player, true);
        if (on == null || !RadioData.of(on).missedCallAlert) return;
        RadioManager.get().requestMissedCallCheck(player.method_5667());
    }

    private PagingService() {}
}
