/*
 * Defines five experience levels and a game rule value holding one of them. Each level has a
 * lowercase name and a float multiplier. Names resolve to constants through a table filled once at
 * class load, and any name missing from it resolves to NORMAL. The nested value serializes its
 * level as that name and restores it through fromName or from a parsed command argument. Every
 * change made through m_5614_ or setMode is followed by a call to m_46368_ with the server.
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

public enum VaultExperience implements StringRepresentable {
    POOR("poor", 0.1f),
    HALF("half", 0.5f),
    NORMAL("normal", 1.0f),
    DOUBLE("double", 2.0f),
    TRIPLE("triple", 3.0f);

    private final String name;
    /**
     * Scales from 0.1 for POOR through 1.0 for NORMAL up to 3.0 for TRIPLE.
     */
    private final float multiplier;
    private static final Map<String, VaultExperience> NAME_VALUES;

    static {
        ImmutableMap.Builder<String, VaultExperience> builder = new ImmutableMap.Builder<>();
        // Registers all five names; the keys must be distinct, or build() throws.
        for (VaultExperience value : VaultExperience.values()) {
            builder.put(value.m_7912_(), value);
        }
        NAME_VALUES = builder.build();
    }

    VaultExperience(String name, float multiplier) {
        this.name = name;
        this.multiplier = multiplier;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }

    public float getMultiplier() {
        return this.multiplier;
    }

    public static VaultExperience fromName(String name) {
        // For example "double" gives DOUBLE, while "x2" or "Double" gives NORMAL.
        return NAME_VALUES.getOrDefault(name, NORMAL);
    }

    public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
        /**
         * Begins at NORMAL, which is also the fallback for unknown names.
         */
        private VaultExperience mode = VaultExperience.NORMAL;

        public GameRuleValue(GameRules.Type<GameRuleValue> type) {
            super(type);
        }

        public GameRuleValue(GameRules.Type<GameRuleValue> type, VaultExperience mode) {
            super(type);
            this.mode = mode;
        }

        public static GameRules.Type<GameRuleValue> create(VaultExperience defaultValue) {
            // New instances take defaultValue, the command argument type is this enum, and the two
            // trailing callbacks are empty.
            return new GameRules.Type<>(() -> EnumArgument.enumArgument(VaultExperience.class),
                    type -> new GameRuleValue(type, defaultValue), (s, v) -> {}, (v, k, t) -> {});
        }

        @Override
        protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
            // Reads the already parsed enum from the command context under paramName, so neither
            // name lookup nor fallback applies here.
            this.mode = context.getArgument(paramName, VaultExperience.class);
        }

        @Override
        protected void m_7377_(String value) {
            this.mode = VaultExperience.fromName(value);
        }

        @Override
        public String m_5831_() {
            return this.mode.m_7912_();
        }

        @Override
        public int m_6855_() {
            // Built from the name's hash, so it is equal for equal levels.
            return this.mode.m_7912_().hashCode();
        }

        @Override
        protected GameRuleValue m_5589_() {
            return this;
        }

        @Override
        protected GameRuleValue m_5590_() {
            // A fresh instance with the same type and level.
            return new GameRuleValue(this.f_46360_, this.mode);
        }

        @Override
        public void m_5614_(GameRuleValue value, @Nullable MinecraftServer server) {
            this.mode = value.mode;
            this.m_46368_(server);
        }

        public void setMode(String value, @Nullable MinecraftServer server) {
            // Parses the same way as m_7377_, then also calls m_46368_.
            this.mode = VaultExperience.fromName(value);
            this.m_46368_(server);
        }

        public void setMode(VaultExperience value, @Nullable MinecraftServer server) {
            this.mode = value;
            this.m_46368_(server);
        }

        public VaultExperience get() {
            return this.mode;
        }
    }
}
