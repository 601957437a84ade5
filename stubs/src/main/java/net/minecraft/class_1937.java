/* Stand-in (stubs/) for Minecraft 1.20.1's World: block states by position, block entities, chunks and power. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public abstract class class_1937 {
    public final boolean field_9236;
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> states = new ConcurrentHashMap<>();
    private final Map<class_2338, class_2586> blockEntities = new ConcurrentHashMap<>();
    private final Set<class_2338> powered = ConcurrentHashMap.newKeySet();
    private final Set<Long> unloadedChunks = ConcurrentHashMap.newKeySet();
    protected long time;

    protected class_1937(class_5321<class_1937> key, boolean isClient) {
        this.key = key;
        this.field_9236 = isClient;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    @Nullable
    public MinecraftServer method_8503() {
        return null;
    }

    public long method_8510() {
        return time;
    }

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, class_2246.AIR.method_9564());
    }

    public class_3610 method_8316(class_2338 pos) {
        return method_8320(pos).getFluidState();
    }

    @Nullable
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    private static long chunk(class_2338 pos) {
        return ((long) (pos.x >> 4) << 32) ^ ((pos.z >> 4) & 0xFFFFFFFFL);
    }

    /** Whether the chunk holding pos is loaded. */
    public boolean method_8477(class_2338 pos) {
        // Every chunk counts as loaded until setChunkLoaded marks it otherwise.
        return !unloadedChunks.contains(chunk(pos));
    }

    public void setChunkLoaded(class_2338 pos, boolean loaded) {
        if (loaded) unloadedChunks.remove(chunk(pos));
        else unloadedChunks.add(chunk(pos));
    }

    /**
     * Reads only positions marked by setPowered, while the game's world works power out from
     * neighbouring blocks.
     */
    public boolean method_49803(class_2338 pos) {
        return powered.contains(pos);
    }

    public void setPowered(class_2338 pos, boolean on) {
        if (on) powered.add(pos.method_10062());
        else powered.remove(pos);
    }

    /**
     * Sets the block at pos. A different block replaces the old one through the old block's method_9536,
     * and a block-entity block gets its entity.
     */
    public void setBlockState(class_2338 pos, class_2680 state) {
        // Unlike the game's world, this takes no flags, updates no neighbours and returns nothing.
        pos = pos.method_10062();
        class_2680 old = method_8320(pos);
        if (state.method_26215()) states.remove(pos);
        else states.put(pos, state);
        if (!old.method_27852(state.method_26204())) old.method_26204().method_9536(old, this, pos, state, false);
        if (state.method_26204() instanceof class_2237 provider && method_8321(pos) == null) {
            class_2586 be = provider.method_10123(pos, state);
            if (be != null) addBlockEntity(be);
        }
    }

    public void addBlockEntity(class_2586 be) {
        be.setWorld(this);
        blockEntities.put(be.method_11016(), be);
    }

    public void removeBlockEntity(class_2338 pos) {
        class_2586 be = blockEntities.remove(pos);
        if (be != null) be.method_11012();
    }

    public List<class_2586> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    /** Tells the listeners that the block at pos changed; flag 2 sends it to the clients. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    /** Ticks every block entity through its block's ticker. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tickBlockEntities() {
        for (class_2586 be : blockEntities()) {
            if (be.isRemoved()) continue;
            class_2680 state = method_8320(be.method_11016());
            if (!(state.method_26204() instanceof class_2237 provider)) continue;
            // Asks the block for a ticker on every pass, rather than keeping the one made when the
            // entity was added as the game does.
            class_5558 ticker = provider.method_31645(this, state, be.getType());
            if (ticker != null) ticker.tick(this, be.method_11016(), state, be);
        }
    }
}
