// Stand-in for Minecraft 1.18.2 with Forge: shared utilities (the nil UUID as a message sender).
package net.minecraft;

import java.util.UUID;

public class Util {
    public static final UUID f_137441_ = new UUID(0L, 0L);

    /** The object after the setup ran on it. */
    public static <T> T m_137469_(T object, java.util.function.Consumer<T> setup) {
        setup.accept(object);
        return object;
    }
}
