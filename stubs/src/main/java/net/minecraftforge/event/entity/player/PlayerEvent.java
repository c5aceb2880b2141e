// Stand-in for Minecraft 1.18.2 with Forge: an event about a player.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    /** Asks for the name the tab list shows for the player (null: the usual name). */
    public static class TabListNameFormat extends PlayerEvent {
        @javax.annotation.Nullable
        private net.minecraft.network.chat.Component displayName;

        public TabListNameFormat(Player player) {
            super(player);
        }

        @javax.annotation.Nullable
        public net.minecraft.network.chat.Component getDisplayName() {
            return displayName;
        }

        public void setDisplayName(@javax.annotation.Nullable net.minecraft.network.chat.Component displayName) {
            this.displayName = displayName;
        }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private final net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> from, to;

        public PlayerChangedDimensionEvent(Player player, net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> from,
                net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> to) {
            super(player);
            this.from = from;
            this.to = to;
        }

        public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getFrom() {
            return from;
        }

        public net.minecraft.resources.ResourceKey<net.minecraft.world.level.Level> getTo() {
            return to;
        }
    }
}
