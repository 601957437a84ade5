/* Stand-in (stubs/) for Minecraft 1.20.1's ServerWorld. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 persistentStates;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, false);
        this.server = server;
        // Every world of a server uses the same data folder here, where the game gives each
        // dimension its own.
        this.persistentStates = new class_26(server.saveDir().resolve("data"));
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return persistentStates;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void tick() {
        tickBlockEntities();
        time++;
    }

    @Override
    public void setBlockState(class_2338 pos, class_2680 state) {
        super.setBlockState(pos, state);
        server.syncBlock(this, pos);
    }

    @Override
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
        if ((flags & 2) != 0) server.syncBlock(this, pos);
    }
}
