/*
 * Defines three spectator settings, each carrying a lowercase name, and a game rule value that
 * holds one of them. A lookup table from name to constant is built once when the enum loads, and
 * fromName uses it with OFF as the fallback. The nested value turns its mode into text by name and
 * reads it back from text or from a command argument. It calls m_46368_ with the server after each
 * change made through m_5614_ or either setMode overload.
 */
package selnenor.vault.world;

import com.google.common.collect.ImmutableMap;
import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.server.command.EnumArgument;

import org.jetbrains.annotations.Nullable;

public enum SpectatorMode implements StringRepresentable {
    OFF("off"),
    PLAYER("player"),
    FREEROAM("freeroam");

    private final String name;
    /**
     * Keyed by each constant's name, so "player" maps to PLAYER; the map cannot change once built.
     */
    private static final Map<String, SpectatorMode> NAME_VALUES;

    static {
        ImmutableMap.Builder<String, SpectatorMode> builder = new ImmutableMap.Builder<>();
        // The static block runs after every constant exists, so values() yields all three; a
        // repeated name would make build() throw.
        for (SpectatorMode value : SpectatorMode.values()) {
            builder.put(value.m_7912_(), value);
        }
        NAME_VALUES = builder.build();
    }

    SpectatorMode(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }

    public static SpectatorMode fromName(String name) {
        // Matching is exact and case-sensitive: "freeroam" gives FREEROAM, while "FreeRoam" or any
        // unlisted text gives OFF.
        return NAME_VALUES.getOrDefault(name, OFF);
    }

    public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
        /**
         * Stays OFF unless the two-argument constructor supplies another mode.
         */
        private SpectatorMode mode = SpectatorMode.OFF;

        public GameRuleValue(GameRules.Type<GameRuleValue> type) {
            super(type);
        }

        public GameRuleValue(GameRules.Type<GameRuleValue> type, SpectatorMode mode) {
            super(type);
            this.mode = mode;
        }

        public static GameRules.Type<GameRuleValue> create(SpectatorMode defaultValue) {
            // Command input is parsed as this enum, each new value starts at defaultValue, and the
            // two trailing callbacks are empty.
            return new GameRules.Type<>(() -> EnumArgument.enumArgument(SpectatorMode.class),
                    type -> new GameRuleValue(type, defaultValue), (s, v) -> {}, (v, k, t) -> {});
        }

        @Override
        protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
            this.mode = context.getArgument(paramName, SpectatorMode.class);
        }

        @Override
        protected void m_7377_(String value) {
            // Parsing from text never throws, because unknown strings become OFF.
            this.mode = SpectatorMode.fromName(value);
        }

        @Override
        public String m_5831_() {
            return this.mode.m_7912_();
        }

        @Override
        public int m_6855_() {
            // The number comes from the name's hash, so two values holding the same mode give the
            // same result.
            return this.mode.m_7912_().hashCode();
        }

        @Override
        protected GameRuleValue m_5589_() {
            return this;
        }

        @Override
        protected GameRuleValue m_5590_() {
            // The copy keeps the same type and mode, and a later change to one leaves the other as
            // it was.
            return new GameRuleValue(this.f_46360_, this.mode);
        }

        @Override
        public void m_5614_(GameRuleValue value, @Nullable MinecraftServer server) {
            this.mode = value.mode;
            this.m_46368_(server);
        }

        public void setMode(String value, @Nullable MinecraftServer server) {
            this.mode = SpectatorMode.fromName(value);
            this.m_46368_(server);
        }

        public void setMode(SpectatorMode value, @Nullable MinecraftServer server) {
            this.mode = value;
            this.m_46368_(server);
        }

        public SpectatorMode get() {
            return this.mode;
        }
    }
}
