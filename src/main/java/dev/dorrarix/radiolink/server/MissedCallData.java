/*
 * Keeps a bounded list of missed pages per player UUID and persists it under NAME through the
 * class_18 base. get() loads the stored copy via load or creates an empty one. addMissedCall
 * appends with de-duplication and a cap, while drain, drainDeliverable and hasPending read or
 * empty a player's list. method_75 and load mirror each other on the keys "calls", "target",
 * "list", "caller", "channel" and "time", so renaming a key in one needs the same change in the
 * other.
 */
package dev.dorrarix.radiolink.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.server.MinecraftServer;

public class MissedCallData extends class_18 {
    private static final String NAME = "radiolink_missed_calls";

    public record MissedCall(String caller, String channel, long gameTime) {}

    private final Map<UUID, List<MissedCall>> calls = new HashMap<>();

    public static MissedCallData get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(MissedCallData::load, MissedCallData::new, NAME);
    }

    /**
     * Only the latest entry is compared. A repeat from the same caller on the same channel within
     * 200 ticks of it is dropped: a call at tick 1000 followed by one at 1150 keeps a single
     * entry, while one at 1200 adds a second. Once 20 entries are held, the oldest one, at index
     * 0, is evicted before appending.
     */
    public void addMissedCall(UUID target, String caller, String channel, long gameTime) {
        List<MissedCall> list = calls.computeIfAbsent(target, k -> new ArrayList<>());
        if (!list.isEmpty()) {
            MissedCall last = list.get(list.size() - 1);
            if (last.caller().equals(caller) && last.channel().equals(channel)
                    && gameTime - last.gameTime() < 200) {
                return;
            }
        }
        if (list.size() >= 20) {
            list.remove(0);
        }
        list.add(new MissedCall(caller, channel, gameTime));
        method_80();
    }

    /**
     * Returns the stored list itself after removing it from the map, or the immutable List.of()
     * when there was none, so callers must not add to the result.
     */
    public List<MissedCall> drain(UUID target) {
        List<MissedCall> list = calls.remove(target);
        if (list != null && !list.isEmpty()) {
            method_80();
        }
        return list == null ? List.of() : list;
    }

    public boolean hasPending(UUID target) {
        List<MissedCall> list = calls.get(target);
        return list != null && !list.isEmpty();
    }

    /**
     * Removes and returns the calls of one player that are deliverable now:
     * all of them when covered, otherwise only those older than the grace
     * period (a grace of zero or less never expires). The rest stay banked.
     */
    public List<MissedCall> drainDeliverable(UUID target, long gameTime, long graceTicks, boolean covered) {
        List<MissedCall> list = calls.get(target);
        if (list == null || list.isEmpty()) return List.of();
        List<MissedCall> out = new ArrayList<>();
        // Filters in place, so the calls that stay keep their order. For example, with grace 600 a
        // call from tick 1000 stays at tick 1500 unless covered is true, and is handed out from
        // tick 1600 on.
        list.removeIf(c -> {
            boolean expired = graceTicks > 0 && gameTime - c.gameTime() >= graceTicks;
            if (!covered && !expired) return false;
            out.add(c);
            return true;
        });
        if (!out.isEmpty()) {
            // Drops the player's key once the list is emptied, so no empty list is kept for that
            // player.
            if (list.isEmpty()) calls.remove(target);
            method_80();
        }
        return out;
    }

    public static MissedCallData load(class_2487 tag) {
        MissedCallData data = new MissedCallData();
        class_2499 entries = tag.method_10554("calls", 10);
        for (int i = 0; i < entries.size(); i++) {
            class_2487 e = entries.method_10602(i);
            UUID target = e.method_25926("target");
            class_2499 inner = e.method_10554("list", 10);
            List<MissedCall> list = new ArrayList<>();
            for (int j = 0; j < inner.size(); j++) {
                class_2487 c = inner.method_10602(j);
                list.add(new MissedCall(c.method_10558("caller"), c.method_10558("channel"), c.method_10537("time")));
            }
            data.calls.put(target, list);
        }
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 entries = new class_2499();
        for (Map.Entry<UUID, List<MissedCall>> e : calls.entrySet()) {
            class_2487 et = new class_2487();
            et.method_25927("target", e.getKey());
            class_2499 inner = new class_2499();
            for (MissedCall c : e.getValue()) {
                class_2487 ct = new class_2487();
                ct.method_10582("caller", c.caller());
                ct.method_10582("channel", c.channel());
                ct.method_10544("time", c.gameTime());
                inner.add(ct);
            }
            et.method_10566("list", inner);
            entries.add(et);
        }
        tag.method_10566("calls", entries);
        return tag;
    }
}
