// Stand-in for Minecraft 1.18.2 with Forge: a pair of two values.
package net.minecraft.util;

public class Tuple<A, B> {
    private final A a;
    private final B b;

    public Tuple(A a, B b) {
        this.a = a;
        this.b = b;
    }

    public B m_14419_() {
        return b;
    }
}
