package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.ColorBlindMode;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.healthbar.HealthbarAccessibilityHeightOption;
import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.client.render.hud.module.vault.VaultPartyModule;
import selnenor.vault.entity.entity.VaultDamageNumberEntity;
import selnenor.vault.options.VaultOption;
import selnenor.vault.options.VaultOptionsRegistry;
import selnenor.vault.options.types.ObjectiveHudSettings;
import selnenor.vault.options.types.PickupNotifierOptions;
import selnenor.vault.util.Alignment;

import java.awt.Color;

/**
 * The client options, registered with {@link VaultOptionsRegistry} when this class loads and read
 * from their files by {@link #load()} at client setup.
 */
public class ModOptions {
	public static final VaultOption<PickupNotifierOptions> PICKUP_NOTIFIER = VaultOptionsRegistry.registerDefaultFile(VaultMod.id("pickup_notifier"),
			new PickupNotifierOptions(new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.BOTTOM), -5.0F, -5.0F)),
			PickupNotifierOptions.ADAPTER);
	/** Items with vault uses show the uses left as their stack size instead of a bar. */
	public static final VaultOption<Boolean> SHOW_USES_AS_STACK_SIZE = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_uses_as_stack_size"), false);
	public static final VaultOption<ColorBlindMode> COLOR_BLIND_MODE = VaultOptionsRegistry.registerEnum(VaultMod.id("color_blind_mode"), ColorBlindMode.NONE);
	public static final VaultOption<HealthbarDisplayOption> DAMAGE_PARTICLES = VaultOptionsRegistry.registerEnum(VaultMod.id("damage_particles"), HealthbarDisplayOption.ENABLED);
	public static final VaultOption<Boolean> SHOW_UNBOXING_DETAILS = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_unboxing_details"), true);
	public static final VaultOption<Boolean> FLOORED_DAMAGE_NUMBERS = VaultOptionsRegistry.registerBoolean(VaultMod.id("floored_damage_numbers"), false);
	public static final VaultOption<HealthbarAccessibilityHeightOption> HEALTHBAR_HEIGHT = VaultOptionsRegistry.registerEnum(VaultMod.id("healthbar_height"),
			HealthbarAccessibilityHeightOption.SMALL);
	public static final VaultOption<Boolean> ELIXIR_ORB_NUMBERS = VaultOptionsRegistry.registerBoolean(VaultMod.id("elixir_orb_numbers"), false);
	public static final VaultOption<Boolean> VAULT_LEVEL_BAR_HIDDEN = VaultOptionsRegistry.registerBoolean(VaultMod.id("vault_level_bar_hidden"), false);
	public static final VaultOption<HudPosition> VAULT_BAR_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_bar_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.LEFT, Alignment.Vertical.BOTTOM), 5.0F, -5.0F));
	public static final VaultOption<Float> VAULT_BAR_SCALE = VaultOptionsRegistry.registerFloat(VaultMod.id("vault_bar_scale"), 1.0F);
	public static final VaultOption<Boolean> SHOW_POINT_MESSAGES = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_point_messages"), true);
	public static final VaultOption<Boolean> VAULT_POINTS_OFFSET_FOR_POTIONS = VaultOptionsRegistry.registerBoolean(VaultMod.id("vault_points_offset_for_potions"), true);
	public static final VaultOption<HudPosition> VAULT_POINTS_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_points_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.TOP), 0.0F, 0.0F));
	public static final VaultOption<Float> VAULT_POINTS_SCALE = VaultOptionsRegistry.registerFloat(VaultMod.id("vault_points_scale"), 1.0F);
	public static final VaultOption<HudPosition> VAULT_TIMER_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_timer_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.CENTER, Alignment.Vertical.TOP), 0.0F, 5.0F));
	public static final VaultOption<Float> VAULT_TIMER_SCALE = VaultOptionsRegistry.registerFloat(VaultMod.id("vault_timer_scale"), 1.0F);
	public static final VaultOption<Boolean> VAULT_TIMER_MINIMAL = VaultOptionsRegistry.registerBoolean(VaultMod.id("vault_timer_minimal"), false);
	public static final VaultOption<HudPosition> VAULT_MODIFIERS_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_modifiers_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.TOP), -5.0F, 20.0F));
	public static final VaultOption<Float> VAULT_MODIFIERS_SIZE = VaultOptionsRegistry.registerFloat(VaultMod.id("vault_modifiers_size"), 1.0F);
	public static final VaultOption<Alignment> VAULT_MODIFIERS_ALIGNMENT = VaultOptionsRegistry.registerAlignment(VaultMod.id("vault_modifiers_alignment"),
			new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.TOP));
	/** Where the vault objectives sit; each objective type adds its own offset (OBJECTIVES_HUD_SETTINGS). */
	public static final VaultOption<HudPosition> OBJECTIVES_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("objectives_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.CENTER, Alignment.Vertical.TOP), 0.0F, 40.0F));
	public static final VaultOption<ObjectiveHudSettings> OBJECTIVES_HUD_SETTINGS = VaultOptionsRegistry.registerObjectiveHudSettings(VaultMod.id("objectives_hud_settings"),
			new ObjectiveHudSettings());
	/** Scavenger bingo tiles show where their item comes from. */
	public static final VaultOption<Boolean> SHOW_SCAVENGER_ORIGIN = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_scavenger_origin"), true);
	public static final VaultOption<Boolean> SHOW_VAULT_MODIFIERS_ALWAYS = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_vault_modifiers_always"), true);
	public static final VaultOption<HudPosition> VAULT_PARTY_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_party_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.CENTER), -5.0F, 0.0F));
	public static final VaultOption<Float> VAULT_PARTY_SCALE = VaultOptionsRegistry.registerFloat(VaultMod.id("vault_party_scale"), 1.0F);
	public static final VaultOption<Alignment> VAULT_PARTY_ALIGNMENT = VaultOptionsRegistry.registerAlignment(VaultMod.id("vault_party_alignment"),
			new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.CENTER));
	public static final VaultOption<VaultPartyModule.DisplayMode> VAULT_PARTY_DISPLAY_MODE = VaultOptionsRegistry.registerEnum(VaultMod.id("vault_party_display_mode"),
			VaultPartyModule.DisplayMode.IN_VAULT_ONLY);
	public static final VaultOption<Boolean> SHOW_VAULT_PARTY_HEALTH = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_vault_party_health"), true);

	/**
	 * Written into every options file; raise it when the meaning of a stored option changes.
	 */
	public static int getOptionsVersion() {
		return 1;
	}

	/** The colour floating damage numbers of the type are drawn in: white, magic purple or critical gold. */
	public static Color getDamageTypeColor(VaultDamageNumberEntity.DamageType type) {
		return switch (type) {
			case NORMAL -> Color.WHITE;
			case MAGIC -> new Color(0xB266FF);
			case CRITICAL -> new Color(0xFFC61A);
		};
	}

	public static void load() {
		VaultOptionsRegistry.loadOptions();
	}
}
