/*
 * Keeps an in-memory map of repeater stations, keyed by dimension id plus packed block position,
 * and mirrors it into the world save's RepeaterData so that loadAll can rebuild it. register and
 * unregister update both the map and the save. validateLoaded prunes entries whose loaded block is
 * no longer a repeater station, while clear empties only the map. Each entry carries a precomputed
 * antenna-raised center and range multiplier, so readers such as inDimension get ready-made
 * values.
 */
package dev.dorrarix.radiolink.radio;

import dev.dorrarix.radiolink.Config;
import dev.dorrarix.radiolink.RadioLink;
import dev.dorrarix.radiolink.block.RepeaterStationBlockEntity;
import dev.dorrarix.radiolink.registry.ModRegistry;
import dev.dorrarix.radiolink.server.RepeaterData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

/**
 * Registry of the placed Repeater Station blocks, persisted in the world save and restored
 * by {@link #loadAll}.
 */
public final class RepeaterRegistry {
    public record Repeater(class_5321<class_1937> dim, class_2338 pos, class_243 center, double rangeMult) {
    }

    /**
     * Keyed by the string from key(), so registering the same block again replaces its earlier
     * entry.
     */
    private static final Map<String, Repeater> REPEATERS = new ConcurrentHashMap<>();

    private static String key(class_5321<class_1937> dim, class_2338 pos) {
        return dim.method_29177() + "|" + pos.method_10063();
    }

    /**
     * Segments are clamped to 0..maxAntennaSegments first. For example, with a cap of 4 and a
     * bonus of 0.25, a request for 6 segments puts center four blocks above pos and gives
     * rangeMult 1 + 4 * 0.25 = 2.0.
     */
    private static Repeater build(class_5321<class_1937> dim, class_2338 pos, int segments) {
        int capped = Math.min(Math.max(segments, 0), Config.get().maxAntennaSegments);
        class_243 center = class_243.method_24953(pos.method_10086(capped));
        return new Repeater(dim, pos, center, 1.0 + capped * Config.get().antennaBonus);
    }

    /**
     * Restores all repeaters from the world save.
     */
    public static void loadAll(MinecraftServer server) {
        // Emptied first so that only entries from the save remain after loading.
        REPEATERS.clear();
        RepeaterData data = RepeaterData.get(server);
        for (RepeaterData.Entry e : data.all()) {
            REPEATERS.put(key(e.dim(), e.pos()), build(e.dim(), e.pos(), e.segments()));
        }
        RadioLink.LOGGER.info("[RadioLink] {} repeater station(s) restored from the world save", REPEATERS.size());
    }

    /**
     * Registers a Repeater Station on the server side and stores its antenna segments in the
     * world save.
     */
    public static void register(RepeaterStationBlockEntity be) {
        class_1937 level = be.method_10997();
        // Client-side levels are skipped, so only the server map and save are ever written here.
        if (level == null || level.field_9236) return;
        class_5321<class_1937> dim = level.method_27983();
        class_2338 pos = be.method_11016();
        // The in-memory entry is written even when the level has no server; only the save write
        // depends on one.
        REPEATERS.put(key(dim, pos), build(dim, pos, be.antennaSegments));
        MinecraftServer server = level.method_8503();
        if (server != null) {
            RepeaterData.get(server).put(dim, pos, be.antennaSegments);
        }
    }

    public static void unregister(MinecraftServer server, class_5321<class_1937> dim, class_2338 pos) {
        REPEATERS.remove(key(dim, pos));
        if (server != null) RepeaterData.get(server).remove(dim, pos);
    }

    /**
     * Builds a new list on each call, so callers can keep or change it without affecting the
     * registry.
     */
    public static List<Repeater> inDimension(class_5321<class_1937> dim) {
        List<Repeater> out = new ArrayList<>();
        for (Repeater r : REPEATERS.values()) {
            if (r.dim().equals(dim)) out.add(r);
        }
        return out;
    }

    public static int count() {
        return REPEATERS.size();
    }

    /**
     * Drops registry entries whose position is in a loaded chunk but no longer holds a
     * repeater station; unloaded chunks are left untouched.
     */
    public static void validateLoaded(MinecraftServer server) {
        if (server == null) return;
        // Stale entries are gathered first and only removed after the scan over the map ends.
        List<Repeater> stale = new ArrayList<>();
        for (Repeater r : REPEATERS.values()) {
            class_3218 level = server.method_3847(r.dim());
            // Unknown dimensions and unloaded chunks are skipped, so a station in an unloaded
            // chunk is never dropped.
            if (level == null || !level.method_8477(r.pos())) continue;
            if (!level.method_8320(r.pos()).method_27852(ModRegistry.REPEATER_STATION)) stale.add(r);
        }
        for (Repeater r : stale) {
            unregister(server, r.dim(), r.pos());
            RadioLink.LOGGER.info("[RadioLink] dropped a stale repeater entry at {} ({})",
                    r.pos(), r.dim().method_29177());
        }
    }

    /**
     * Called when the server shuts down.
     */
    public static void clear() {
        // Only the in-memory map is emptied; the saved entries remain for the next loadAll.
        REPEATERS.clear();
    }

    private RepeaterRegistry() {
    }
}
