/*
 * Keeps static, client-wide values for the vault level, experience and four kinds of unspent
 * points, together with text built from them. Each onXChanged method rebuilds the matching
 * component, and the point methods also store its pixel width from the client font, so drawing
 * code reads finished fields instead of measuring each frame. The suppliers read the raw fields on
 * every call and carry Objects::equals as their comparison. Every field is static and shared, and
 * the width step needs the Minecraft client and its font to exist.
 */
package selnenor.vault.client.gui.overlay;

import selnenor.vault.VaultMod;
import selnenor.vault.util.function.ObservableSupplier;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * The client's copy of the player's vault level, experience and unspent points, with the texts the
 * vault bar and points modules draw (rebuilt only when a value changes).
 */
public class VaultBarOverlay {
	public static final ResourceLocation VAULT_HUD_SPRITE = VaultMod.id("textures/gui/vault_hud.png");

	public static int vaultLevel;
	public static int vaultExp;
	public static int tnl;
	/**
	 * With the default cap of 100, isPrestige is false at level 99 and true from 100 on.
	 */
	public static int maxLevel = 100;
	public static int unspentSkillPoints;
	public static int unspentExpertisePoints;
	public static int unspentKnowledgePoints;
	public static int unspentArchetypePoints;
	/**
	 * Holds System.currentTimeMillis from class load, so differences of it are milliseconds, the
	 * unit GainAnimation.tick takes.
	 */
	public static long previousTick = System.currentTimeMillis();
	public static final GainAnimation expGainedAnimation = new GainAnimation();

	public static Component vaultLevelComponent = new TextComponent("0");
	/**
	 * The point texts start empty and their widths at 0 until the matching change method first
	 * runs.
	 */
	public static Component unspentSkillPointComponent = TextComponent.f_131282_;
	public static Component unspentExpertisePointComponent = TextComponent.f_131282_;
	public static Component unspentKnowledgePointComponent = TextComponent.f_131282_;
	public static Component unspentArchetypePointComponent = TextComponent.f_131282_;
	public static int unspentSkillPointComponentWidth;
	public static int unspentExpertisePointComponentWidth;
	public static int unspentKnowledgePointComponentWidth;
	public static int unspentArchetypePointComponentWidth;

	/**
	 * Each lambda reads the static field at call time, so later writes are seen; Objects::equals
	 * compares the boxed values by value, since Integer objects outside the small cached range are
	 * not shared.
	 */
	public static final ObservableSupplier<Integer> VAULT_LEVEL_SUPPLIER = ObservableSupplier.of(() -> vaultLevel, Objects::equals);
	public static final ObservableSupplier<Integer> SKILL_POINT_SUPPLIER = ObservableSupplier.of(() -> unspentSkillPoints, Objects::equals);
	public static final ObservableSupplier<Integer> EXPERTISE_POINT_SUPPLIER = ObservableSupplier.of(() -> unspentExpertisePoints, Objects::equals);
	public static final ObservableSupplier<Integer> KNOWLEDGE_POINT_SUPPLIER = ObservableSupplier.of(() -> unspentKnowledgePoints, Objects::equals);
	public static final ObservableSupplier<Integer> ARCHETYPE_POINT_SUPPLIER = ObservableSupplier.of(() -> unspentArchetypePoints, Objects::equals);

	/** Past the level cap the player prestiges: the bar is tinted. */
	public static boolean isPrestige() {
		return vaultLevel >= maxLevel;
	}

	public static void onVaultLevelChanged(int level) {
		vaultLevelComponent = new TextComponent(String.valueOf(level));
	}

	public static void onUnspentSkillPointsChanged(int points) {
		unspentSkillPointComponent = pointText(points, "skill");
		unspentSkillPointComponentWidth = width(unspentSkillPointComponent);
	}

	public static void onUnspentExpertisePointsChanged(int points) {
		unspentExpertisePointComponent = pointText(points, "expertise");
		unspentExpertisePointComponentWidth = width(unspentExpertisePointComponent);
	}

	public static void onUnspentKnowledgePointsChanged(int points) {
		unspentKnowledgePointComponent = pointText(points, "knowledge");
		unspentKnowledgePointComponentWidth = width(unspentKnowledgePointComponent);
	}

	public static void onUnspentArchetypePointsChanged(int points) {
		unspentArchetypePointComponent = pointText(points, "archetype");
		unspentArchetypePointComponentWidth = width(unspentArchetypePointComponent);
	}

	private static Component pointText(int points, String kind) {
		// Pluralises on the absolute value: 1 gives "1 unspent skill point", 0 gives "0 unspent
		// skill points", and -1 gives "-1 unspent skill point".
		return new TextComponent(points + " unspent " + kind + " point" + (Math.abs(points) == 1 ? "" : "s"));
	}

	private static int width(Component text) {
		return Minecraft.m_91087_().f_91062_.m_92852_(text);
	}

	/**
	 * Room to leave below the potion icons in the top right: one row of 25 per kind of effect shown.
	 */
	public static int potionOffsetY(LocalPlayer player) {
		// Two passes over the active effects: one beneficial and no harmful effect gives 25, both
		// kinds give 50, none gives 0.
		boolean beneficial = player.m_21220_().stream().anyMatch(effect -> effect.m_19544_().m_19486_());
		boolean harmful = player.m_21220_().stream().anyMatch(effect -> !effect.m_19544_().m_19486_());
		return (beneficial ? 25 : 0) + (harmful ? 25 : 0);
	}

	/**
	 * The glow after experience is gained: set to full by {@link #start()}, fading out over a second.
	 */
	public static class GainAnimation {
		private static final int FADE_MS = 1000;
		private int remaining;

		public void start() {
			this.remaining = FADE_MS;
		}

		public void tick(int elapsedMs) {
			// Negative elapsed time counts as 0 and the count never drops below 0; after start,
			// tick(250) leaves 750, so getValue returns 0.75, and it reaches 0 after 1000 ms in
			// total.
			this.remaining = Math.max(0, this.remaining - Math.max(0, elapsedMs));
		}

		public float getValue() {
			return this.remaining / (float) FADE_MS;
		}
	}
}
