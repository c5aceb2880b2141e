/*
 * Defines four crystal recipe scaling levels and a game rule value that stores one of them. Each
 * level pairs a lowercase name with a float multiplier. A name-to-constant table is built once at
 * class load, and fromName uses it with NORMAL as the fallback. The nested value writes its level
 * as text by name and reads it back through fromName or from a command argument. It calls m_46368_
 * with the server whenever m_5614_ or a setMode overload changes it, and callers read the level
 * with get and its factor with getMultiplier.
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

public enum VaultCrystalRecipeScaling implements StringRepresentable {
    SLOW("slow", 0.5f),
    NORMAL("normal", 1.0f),
    FAST("fast", 2.0f),
    EXTREME("extreme", 5.0f);

    private final String name;
    /**
     * The factor runs from 0.5 for SLOW to 5.0 for EXTREME, with NORMAL at 1.0.
     */
    private final float multiplier;
    private static final Map<String, VaultCrystalRecipeScaling> NAME_VALUES;

    static {
        ImmutableMap.Builder<String, VaultCrystalRecipeScaling> builder = new ImmutableMap.Builder<>();
        // Each constant's name becomes a key, so "slow", "normal", "fast" and "extreme" all
        // resolve; a repeated name would make build() throw.
        for (VaultCrystalRecipeScaling value : VaultCrystalRecipeScaling.values()) {
            builder.put(value.m_7912_(), value);
        }
        NAME_VALUES = builder.build();
    }

    VaultCrystalRecipeScaling(String name, float multiplier) {
        this.name = name;
        this.multiplier = multiplier;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }

    public float getMultiplier() {
        // Returned as stored: FAST gives 2.0 and SLOW gives 0.5.
        return this.multiplier;
    }

    public static VaultCrystalRecipeScaling fromName(String name) {
        // Unknown or differently cased text yields NORMAL, so "extreme" gives EXTREME but
        // "Extreme" gives NORMAL.
        return NAME_VALUES.getOrDefault(name, NORMAL);
    }

    public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
        /**
         * NORMAL here matches the fallback in fromName, so an unset value and one parsed from
         * unknown text hold the same level.
         */
        private VaultCrystalRecipeScaling mode = VaultCrystalRecipeScaling.NORMAL;

        public GameRuleValue(GameRules.Type<GameRuleValue> type) {
            super(type);
        }

        public GameRuleValue(GameRules.Type<GameRuleValue> type, VaultCrystalRecipeScaling mode) {
            super(type);
            this.mode = mode;
        }

        public static GameRules.Type<GameRuleValue> create(VaultCrystalRecipeScaling defaultValue) {
            // The given defaultValue seeds each new instance, command input is parsed as this
            // enum, and the last two callbacks do nothing.
            return new GameRules.Type<>(() -> EnumArgument.enumArgument(VaultCrystalRecipeScaling.class),
                    type -> new GameRuleValue(type, defaultValue), (s, v) -> {}, (v, k, t) -> {});
        }

        @Override
        protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
            this.mode = context.getArgument(paramName, VaultCrystalRecipeScaling.class);
        }

        @Override
        protected void m_7377_(String value) {
            this.mode = VaultCrystalRecipeScaling.fromName(value);
        }

        @Override
        public String m_5831_() {
            // Writes the name rather than the multiplier, so reading it back through m_7377_
            // restores the same constant.
            return this.mode.m_7912_();
        }

        @Override
        public int m_6855_() {
            return this.mode.m_7912_().hashCode();
        }

        @Override
        protected GameRuleValue m_5589_() {
            // Returns this instance itself, not a copy.
            return this;
        }

        @Override
        protected GameRuleValue m_5590_() {
            return new GameRuleValue(this.f_46360_, this.mode);
        }

        @Override
        public void m_5614_(GameRuleValue value, @Nullable MinecraftServer server) {
            // Takes the other value's level, then calls m_46368_ with the server, which may be
            // null; both setMode overloads follow the same order.
            this.mode = value.mode;
            this.m_46368_(server);
        }

        public void setMode(String value, @Nullable MinecraftServer server) {
            this.mode = VaultCrystalRecipeScaling.fromName(value);
            this.m_46368_(server);
        }

        public void setMode(VaultCrystalRecipeScaling value, @Nullable MinecraftServer server) {
            this.mode = value;
            this.m_46368_(server);
        }

        public VaultCrystalRecipeScaling get() {
            return this.mode;
        }
    }
}
