/*
 * Defines crystal modes as an enum with lowercase names, plus a game-rule value type that holds
 * one mode. The rule can be set from a command argument, from its stored string, from another rule
 * value or directly by code. Unknown strings fall back to NORMAL.
 */
package selnenor.vault.world;

import com.mojang.brigadier.context.CommandContext;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.server.command.EnumArgument;

import org.jetbrains.annotations.Nullable;

/**
 * How vault crystals behave in this world; a game rule. Unknown names read as NORMAL.
 */
public enum VaultCrystalMode implements StringRepresentable {
	NORMAL("normal");

	private final String name;

	VaultCrystalMode(String name) {
		this.name = name;
	}

	public String m_7912_() {
		return this.name;
	}

	public static VaultCrystalMode fromName(String name) {
		// Matching is exact, so "NORMAL" in capitals, or null, falls through to the NORMAL default
		// rather than failing.
		return Arrays.stream(values()).filter(mode -> mode.name.equals(name)).findFirst().orElse(NORMAL);
	}

	public static class GameRuleValue extends GameRules.Value<GameRuleValue> {
		private VaultCrystalMode mode;

		public GameRuleValue(GameRules.Type<GameRuleValue> type, VaultCrystalMode mode) {
			super(type);
			this.mode = mode;
		}

		public static GameRules.Type<GameRuleValue> create(VaultCrystalMode defaultValue) {
			// The command argument is built from the enum itself, and the two trailing callbacks
			// do nothing.
			return new GameRules.Type<>(() -> EnumArgument.enumArgument(VaultCrystalMode.class), type -> new GameRuleValue(type, defaultValue), (s, v) -> {
			}, (v, k, t) -> {
			});
		}

		protected void m_5528_(CommandContext<CommandSourceStack> context, String paramName) {
			this.mode = context.getArgument(paramName, VaultCrystalMode.class);
		}

		protected void m_7377_(String value) {
			this.mode = fromName(value);
		}

		public String m_5831_() {
			return this.mode.m_7912_();
		}

		public int m_6855_() {
			// Hashes the name, so two values holding the same mode give the same number.
			return this.mode.m_7912_().hashCode();
		}

		protected GameRuleValue m_5589_() {
			return this;
		}

		protected GameRuleValue m_5590_() {
			// The copy shares the rule type and the current mode but is its own object, so setting
			// one later leaves the other unchanged.
			return new GameRuleValue(this.f_46360_, this.mode);
		}

		public void m_5614_(GameRuleValue value, @Nullable MinecraftServer server) {
			this.mode = value.mode;
			// Every path that changes the mode by code then calls m_46368_ with the server, which
			// may be null.
			this.m_46368_(server);
		}

		public void setMode(String value, @Nullable MinecraftServer server) {
			this.mode = fromName(value);
			this.m_46368_(server);
		}

		public void setMode(VaultCrystalMode value, @Nullable MinecraftServer server) {
			this.mode = value;
			this.m_46368_(server);
		}

		public VaultCrystalMode get() {
			return this.mode;
		}
	}
}
