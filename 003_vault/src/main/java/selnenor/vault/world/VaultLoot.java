/*
 * Defines four loot levels, each pairing a lowercase name with a float multiplier, plus a game
 * rule value that stores one level. A table from name to constant is built once at class load, and
 * fromName falls back to NORMAL for anything it lacks. The nested value writes its level as the
 * name, restores it through fromName or from a command argument, and calls m_46368_ with the
 * server after m_5614_ or either setMode overload changes it.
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

public enum VaultLoot implements StringRepresentable {
    /**
     * LEGACY is stored and looked up under the name "scarce", so fromName("legacy") returns
     * NORMAL.
     */
    LEGACY("scarce", 0.5f),
    NORMAL("normal", 1.0f),
    PLENTY("plenty", 2.0f),
    EXTREME("extreme", 3.0f);

    private final String name;
    private final float multiplier;
    /**
     * Keys are the names "scarce", "normal", "plenty" and "extreme".
     */
    private static final Map<String, VaultLoot> NAME_VALUES;

    static {
        ImmutableMap.Builder<String, VaultLoot> builder = new ImmutableMap.Builder<>();
        for (VaultLoot value : VaultLoot.values()) {
            // Each constant's name is added once; a repeated name would make build() throw.
            builder.put(value.m_7912_(), value);
        }
        NAME_VALUES = builder.build();
    }

    VaultLoot(String name, float multiplier) {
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

    public static VaultLoot fromName(String name) {
        // Exact, case-sensitive match, so "plenty" gives PLENTY and "Plenty" gives NORMAL.
        return NAME_VALUES.getOrDefault(name, NORMAL);
    }

    public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
        /**
         * NORMAL until a constructor, command or setter replaces it.
         */
        private VaultLoot mode = VaultLoot.NORMAL;

        public GameRuleValue(GameRules.Type<GameRuleValue> type) {
            super(type);
        }

        public GameRuleValue(GameRules.Type<GameRuleValue> type, VaultLoot mode) {
            super(type);
            this.mode = mode;
        }

        public static GameRules.Type<GameRuleValue> create(VaultLoot defaultValue) {
            // Each new value starts at defaultValue, commands parse this enum, and the two
            // trailing callbacks are empty.
            return new GameRules.Type<>(() -> EnumArgument.enumArgument(VaultLoot.class),
                    type -> new GameRuleValue(type, defaultValue), (s, v) -> {}, (v, k, t) -> {});
        }

        @Override
        protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
            this.mode = context.getArgument(paramName, VaultLoot.class);
        }

        @Override
        protected void m_7377_(String value) {
            this.mode = VaultLoot.fromName(value);
        }

        @Override
        public String m_5831_() {
            // Writes "scarce" for LEGACY, which fromName maps back to LEGACY.
            return this.mode.m_7912_();
        }

        @Override
        public int m_6855_() {
            return this.mode.m_7912_().hashCode();
        }

        @Override
        protected GameRuleValue m_5589_() {
            return this;
        }

        @Override
        protected GameRuleValue m_5590_() {
            // Copies the type and level into a new instance.
            return new GameRuleValue(this.f_46360_, this.mode);
        }

        @Override
        public void m_5614_(GameRuleValue value, @Nullable MinecraftServer server) {
            this.mode = value.mode;
            this.m_46368_(server);
        }

        public void setMode(String value, @Nullable MinecraftServer server) {
            this.mode = VaultLoot.fromName(value);
            this.m_46368_(server);
        }

        public void setMode(VaultLoot value, @Nullable MinecraftServer server) {
            // Stores the constant directly without any name lookup, then calls m_46368_.
            this.mode = value;
            this.m_46368_(server);
        }

        public VaultLoot get() {
            return this.mode;
        }
    }
}
