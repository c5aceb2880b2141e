// Stand-in for Minecraft 1.18.2 with Forge: a statistic of one type for one value.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> m_12859_() {
        return type;
    }

    public T m_12867_() {
        return value;
    }
}
