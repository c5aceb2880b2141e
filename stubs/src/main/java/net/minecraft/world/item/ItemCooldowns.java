// Stand-in for Minecraft 1.18.2 with Forge: a player's item cooldowns, counted down with the player's ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    /** isOnCooldown */
    public boolean m_41519_(Item item) {
        return cooldowns.containsKey(item);
    }

    /** addCooldown */
    public void m_41524_(Item item, int ticks) {
        cooldowns.put(item, ticks);
    }

    /** tick */
    public void m_41518_() {
        cooldowns.replaceAll((item, ticks) -> ticks - 1);
        cooldowns.values().removeIf(ticks -> ticks <= 0);
    }
}
