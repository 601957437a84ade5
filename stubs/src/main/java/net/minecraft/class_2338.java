/* Stand-in (stubs/) for Minecraft 1.20.1's BlockPos (with its Mutable); not the game's code. */
package net.minecraft;

public class class_2338 {
    protected int x;
    protected int y;
    protected int z;

    public class_2338(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Packs x and z in 26 bits each and y in 12 bits. */
    public long method_10063() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }

    public static class_2338 method_10092(long packed) {
        return new class_2338((int) (packed >> 38), (int) (packed << 52 >> 52), (int) (packed << 26 >> 38));
    }

    /**
     * This always makes a new position, where the game returns the same object for a position that
     * cannot change; only identity differs.
     */
    public class_2338 method_10062() {
        return new class_2338(x, y, z);
    }

    public class_2338 method_10086(int n) {
        return new class_2338(x, y + n, z);
    }

    public class_2339 method_25503() {
        return new class_2339(x, y, z);
    }

    /** Squared distance from the block's center to the point. */
    public double method_19770(class_243 p) {
        double dx = x + 0.5 - p.field_1352, dy = y + 0.5 - p.field_1351, dz = z + 0.5 - p.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2338 p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }

    public static class class_2339 extends class_2338 {
        public class_2339() {
            super(0, 0, 0);
        }

        public class_2339(int x, int y, int z) {
            super(x, y, z);
        }

        public class_2339 method_10103(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public class_2339 method_10100(int dx, int dy, int dz) {
            return method_10103(x + dx, y + dy, z + dz);
        }
    }
}
