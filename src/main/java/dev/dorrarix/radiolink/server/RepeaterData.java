/*
 * Persists one entry per repeater, keyed by dimension id and packed block position, through the
 * class_18 base under NAME. put and remove change the map and report whether anything changed,
 * calling method_80 only in that case. all() gives callers a copy to iterate. load and method_75
 * use the keys "repeaters", "dim", "pos" and "seg".
 */
package dev.dorrarix.radiolink.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class RepeaterData extends class_18 {
    private static final String NAME = "radiolink_repeaters";

    public record Entry(class_5321<class_1937> dim, class_2338 pos, int segments) {}

    private final Map<String, Entry> entries = new HashMap<>();

    public static RepeaterData get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(RepeaterData::load, RepeaterData::new, NAME);
    }

    /**
     * Joins the dimension id and the position's packed long with "|", giving
     * "minecraft:overworld|" followed by the number. load rebuilds keys with this same function,
     * so loaded and live keys match.
     */
    public static String key(class_5321<class_1937> dim, class_2338 pos) {
        return dim.method_29177() + "|" + pos.method_10063();
    }

    public boolean put(class_5321<class_1937> dim, class_2338 pos, int segments) {
        String k = key(dim, pos);
        Entry old = entries.get(k);
        // Putting the same position again with an unchanged segment count changes nothing and
        // returns false.
        if (old != null && old.segments() == segments) return false;
        entries.put(k, new Entry(dim, pos.method_10062(), segments));
        method_80();
        return true;
    }

    public boolean remove(class_5321<class_1937> dim, class_2338 pos) {
        if (entries.remove(key(dim, pos)) == null) return false;
        method_80();
        return true;
    }

    public List<Entry> all() {
        // Builds a fresh list on each call, so callers can modify it without touching the map.
        return new ArrayList<>(entries.values());
    }

    public int size() {
        return entries.size();
    }

    public static RepeaterData load(class_2487 tag) {
        RepeaterData data = new RepeaterData();
        class_2499 list = tag.method_10554("repeaters", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 e = list.method_10602(i);
            class_2960 dimId = class_2960.method_12829(e.method_10558("dim"));
            // An entry whose dim string fails to parse is skipped rather than loaded.
            if (dimId == null) continue;
            class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223, dimId);
            class_2338 pos = class_2338.method_10092(e.method_10537("pos"));
            int segments = e.method_10550("seg");
            data.entries.put(key(dim, pos), new Entry(dim, pos, segments));
        }
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 list = new class_2499();
        for (Entry e : entries.values()) {
            class_2487 t = new class_2487();
            t.method_10582("dim", e.dim().method_29177().toString());
            t.method_10544("pos", e.pos().method_10063());
            t.method_10569("seg", e.segments());
            list.add(t);
        }
        tag.method_10566("repeaters", list);
        return tag;
    }
}
