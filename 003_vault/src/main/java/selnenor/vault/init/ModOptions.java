/*
 * Declares the client-side options as static fields. Each field is created by a
 * VaultOptionsRegistry register call with an id in the mod's namespace and a default value, so
 * registration happens in field order as soon as the class initializes. load() then hands over to
 * the registry's loading step, and because it belongs to this class, calling it forces every field
 * to be registered first. The HUD layout defaults are pairs of an anchor and an offset, and the
 * inventory HUD elements go through a helper that adds the "hud_" id prefix. Two lookups turn a
 * damage type or a hunter target into a colour for rendering.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.ColorBlindMode;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.healthbar.HealthbarAccessibilityHeightOption;
import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.client.render.hud.module.vault.VaultPartyModule;
import selnenor.vault.client.render.hunter.HunterOutlineMode;
import selnenor.vault.client.render.hunter.HunterOutlineThickness;
import selnenor.vault.client.render.hunter.HunterParticleDensity;
import selnenor.vault.entity.entity.VaultDamageNumberEntity;
import selnenor.vault.options.VaultOption;
import selnenor.vault.options.VaultOptionsRegistry;
import selnenor.vault.options.types.InventoryHudElementOptions;
import selnenor.vault.options.types.ObjectiveHudSettings;
import selnenor.vault.options.types.PickupNotifierOptions;
import selnenor.vault.skill.ability.effect.spi.HunterAbility;
import selnenor.vault.util.Alignment;
import selnenor.vault.util.ColorOption;

import java.awt.Color;

/**
 * The client options, registered with {@link VaultOptionsRegistry} when this class loads and read
 * from their files by {@link #load()} at client setup.
 */
public class ModOptions {
	/**
	 * Unlike the other options, this one goes through registerDefaultFile and serializes with its
	 * own ADAPTER. Its default anchors the notifier to the bottom-right corner with an offset of
	 * -5 on both axes.
	 */
	public static final VaultOption<PickupNotifierOptions> PICKUP_NOTIFIER = VaultOptionsRegistry.registerDefaultFile(VaultMod.id("pickup_notifier"),
			new PickupNotifierOptions(new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.BOTTOM), -5.0F, -5.0F)),
			PickupNotifierOptions.ADAPTER);
	/** Items with vault uses show the uses left as their stack size instead of a bar. */
	public static final VaultOption<Boolean> SHOW_USES_AS_STACK_SIZE = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_uses_as_stack_size"), false);
	/**
	 * Enum options store one constant of their type and start from the constant given here.
	 */
	public static final VaultOption<ColorBlindMode> COLOR_BLIND_MODE = VaultOptionsRegistry.registerEnum(VaultMod.id("color_blind_mode"), ColorBlindMode.NONE);
	public static final VaultOption<HealthbarDisplayOption> DAMAGE_PARTICLES = VaultOptionsRegistry.registerEnum(VaultMod.id("damage_particles"), HealthbarDisplayOption.ENABLED);
	public static final VaultOption<Boolean> SHOW_UNBOXING_DETAILS = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_unboxing_details"), true);
	public static final VaultOption<Boolean> FLOORED_DAMAGE_NUMBERS = VaultOptionsRegistry.registerBoolean(VaultMod.id("floored_damage_numbers"), false);
	public static final VaultOption<HealthbarAccessibilityHeightOption> HEALTHBAR_HEIGHT = VaultOptionsRegistry.registerEnum(VaultMod.id("healthbar_height"),
			HealthbarAccessibilityHeightOption.SMALL);
	public static final VaultOption<Boolean> ELIXIR_ORB_NUMBERS = VaultOptionsRegistry.registerBoolean(VaultMod.id("elixir_orb_numbers"), false);
	public static final VaultOption<Boolean> VAULT_LEVEL_BAR_HIDDEN = VaultOptionsRegistry.registerBoolean(VaultMod.id("vault_level_bar_hidden"), false);
	/**
	 * The vault bar takes the opposite bottom corner from the pickup notifier. The x offsets of
	 * these left-anchored and right-anchored defaults have opposite signs, 5 here and -5 there.
	 */
	public static final VaultOption<HudPosition> VAULT_BAR_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_bar_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.LEFT, Alignment.Vertical.BOTTOM), 5.0F, -5.0F));
	/**
	 * Scale options start at 1.0, and the points, timer, modifiers and party scales below use the
	 * same default.
	 */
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
	/**
	 * The modifiers keep an alignment option apart from the anchor inside their position. Both
	 * default to right and top, but each can be changed without touching the other.
	 */
	public static final VaultOption<Alignment> VAULT_MODIFIERS_ALIGNMENT = VaultOptionsRegistry.registerAlignment(VaultMod.id("vault_modifiers_alignment"),
			new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.TOP));
	/** Where the vault objectives sit; each objective type adds its own offset (OBJECTIVES_HUD_SETTINGS). */
	public static final VaultOption<HudPosition> OBJECTIVES_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("objectives_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.CENTER, Alignment.Vertical.TOP), 0.0F, 40.0F));
	/**
	 * Starts from a freshly constructed ObjectiveHudSettings and goes through a registry method
	 * made for this type.
	 */
	public static final VaultOption<ObjectiveHudSettings> OBJECTIVES_HUD_SETTINGS = VaultOptionsRegistry.registerObjectiveHudSettings(VaultMod.id("objectives_hud_settings"),
			new ObjectiveHudSettings());
	/** Scavenger bingo tiles show where their item comes from. */
	public static final VaultOption<Boolean> SHOW_SCAVENGER_ORIGIN = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_scavenger_origin"), true);
	public static final VaultOption<Boolean> SHOW_VAULT_MODIFIERS_ALWAYS = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_vault_modifiers_always"), true);
	public static final VaultOption<HudPosition> VAULT_PARTY_POSITION = VaultOptionsRegistry.registerHudPosition(VaultMod.id("vault_party_position"),
			new HudPosition(new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.CENTER), -5.0F, 0.0F));
	public static final VaultOption<Float> VAULT_PARTY_SCALE = VaultOptionsRegistry.registerFloat(VaultMod.id("vault_party_scale"), 1.0F);
	/**
	 * As with the modifiers, the party alignment is separate from the position's anchor, and both
	 * default to right and center.
	 */
	public static final VaultOption<Alignment> VAULT_PARTY_ALIGNMENT = VaultOptionsRegistry.registerAlignment(VaultMod.id("vault_party_alignment"),
			new Alignment(Alignment.Horizontal.RIGHT, Alignment.Vertical.CENTER));
	public static final VaultOption<VaultPartyModule.DisplayMode> VAULT_PARTY_DISPLAY_MODE = VaultOptionsRegistry.registerEnum(VaultMod.id("vault_party_display_mode"),
			VaultPartyModule.DisplayMode.IN_VAULT_ONLY);
	/** Hunter highlights as particles instead of outlines. */
	public static final VaultOption<Boolean> HUNTER_PARTICLES = VaultOptionsRegistry.registerBoolean(VaultMod.id("hunter_particles"), false);
	public static final VaultOption<HunterParticleDensity> HUNTER_PARTICLE_DENSITY = VaultOptionsRegistry.registerEnum(VaultMod.id("hunter_particle_density"), HunterParticleDensity.NORMAL);
	public static final VaultOption<HunterOutlineMode> HUNTER_OUTLINE_MODE = VaultOptionsRegistry.registerEnum(VaultMod.id("hunter_outline_mode"), HunterOutlineMode.DETAILED);
	public static final VaultOption<HunterOutlineThickness> HUNTER_OUTLINE_THICKNESS = VaultOptionsRegistry.registerEnum(VaultMod.id("hunter_outline_thickness"), HunterOutlineThickness.NORMAL);
	/** The player's colour for highlighted containers. */
	public static final VaultOption<ColorOption> HUNTER_CONTAINERS_COLOR = VaultOptionsRegistry.registerHunterColour(VaultMod.id("hunter_containers_color"),
			new ColorOption.HunterSpec(HunterAbility.CONTAINERS.name()), 1.0F, 0.8F, 0.2F);
	public static final VaultOption<Boolean> SHOW_VAULT_PARTY_HEALTH = VaultOptionsRegistry.registerBoolean(VaultMod.id("show_vault_party_health"), true);

	/** The inventory HUD: equipped items down the left edge, in a vault only by default. */
	public static final VaultOption<InventoryHudElementOptions> HELMET = hudElement("helmet", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, -88.0F);
	/**
	 * Each equipment slot sits 16 past the previous one on the same left and center anchor, from
	 * -88 for the helmet to 72 for the backpack, with -8 and 8 either side of the centre line.
	 * Moving one slot means shifting the ones after it.
	 */
	public static final VaultOption<InventoryHudElementOptions> CHESTPLATE = hudElement("chestplate", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, -72.0F);
	public static final VaultOption<InventoryHudElementOptions> LEGGINGS = hudElement("leggings", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, -56.0F);
	public static final VaultOption<InventoryHudElementOptions> BOOTS = hudElement("boots", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, -40.0F);
	public static final VaultOption<InventoryHudElementOptions> BLUE_TRINKET = hudElement("blue_trinket", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, -24.0F);
	public static final VaultOption<InventoryHudElementOptions> RED_TRINKET = hudElement("red_trinket", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, -8.0F);
	public static final VaultOption<InventoryHudElementOptions> VAULT_NECKLACE = hudElement("vault_necklace", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, 8.0F);
	public static final VaultOption<InventoryHudElementOptions> GOD_CHARM = hudElement("god_charm", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, 24.0F);
	public static final VaultOption<InventoryHudElementOptions> MAGNET = hudElement("magnet", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, 40.0F);
	public static final VaultOption<InventoryHudElementOptions> COMPASS = hudElement("compass", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, 56.0F);
	public static final VaultOption<InventoryHudElementOptions> BACKPACK = hudElement("backpack", Alignment.Horizontal.LEFT, Alignment.Vertical.CENTER, 5.0F, 72.0F);
	/**
	 * The elements from here on use their own anchors instead of the left column.
	 */
	public static final VaultOption<InventoryHudElementOptions> POTION_STATUS = hudElement("potion_status", Alignment.Horizontal.RIGHT, Alignment.Vertical.TOP, -5.0F, 40.0F);
	public static final VaultOption<InventoryHudElementOptions> BOUNTIES = hudElement("bounties", Alignment.Horizontal.LEFT, Alignment.Vertical.TOP, 5.0F, 5.0F);
	public static final VaultOption<InventoryHudElementOptions> ABILITY_BAR = hudElement("ability_bar", Alignment.Horizontal.CENTER, Alignment.Vertical.BOTTOM, 0.0F, -40.0F);
	/**
	 * On the same bottom and center anchor, the cooldowns' offset is 20 more negative than the
	 * ability bar's, -60 against -40.
	 */
	public static final VaultOption<InventoryHudElementOptions> ABILITY_COOLDOWNS = hudElement("ability_cooldowns", Alignment.Horizontal.CENTER, Alignment.Vertical.BOTTOM, 0.0F, -60.0F);
	public static final VaultOption<InventoryHudElementOptions> VAULT_MINIMAP = hudElement("vault_minimap", Alignment.Horizontal.RIGHT, Alignment.Vertical.BOTTOM, -5.0F, -5.0F);
	/**
	 * The map overlay is the only element that defaults to the exact centre with zero offset.
	 */
	public static final VaultOption<InventoryHudElementOptions> VAULT_MAP_OVERLAY = hudElement("vault_map_overlay", Alignment.Horizontal.CENTER, Alignment.Vertical.CENTER, 0.0F, 0.0F);
	public static final VaultOption<InventoryHudElementOptions> VAULT_XP_TRACKER = hudElement("vault_xp_tracker", Alignment.Horizontal.LEFT, Alignment.Vertical.BOTTOM, 5.0F, -25.0F);

	/**
	 * Written into every options file; raise it when the meaning of a stored option changes.
	 */
	public static int getOptionsVersion() {
		return 1;
	}

	/** The colour floating damage numbers of the type are drawn in: white, magic purple or critical gold. */
	public static Color getDamageTypeColor(VaultDamageNumberEntity.DamageType type) {
		// A switch expression over the enum with no default, so it must cover every DamageType,
		// and adding a constant without a colour here stops compilation. White is the shared Color
		// constant, while the other two branches build a new object on each call.
		return switch (type) {
			case NORMAL -> Color.WHITE;
			case MAGIC -> new Color(0xB266FF);
			case CRITICAL -> new Color(0xFFC61A);
		};
	}

	/** The player's colour for the hunter target, or the colour sent when it has none. */
	public static int getHunterColor(HunterAbility.Target target, int defaultColor) {
		// Only the containers colour is stored, so one option serves every target. The check below
		// applies it only to the target whose name matches the stored spec.
		ColorOption option = HUNTER_CONTAINERS_COLOR.getValue();
		// Matching compares enum name strings, and a null target short-circuits to the default.
		// With a spec built from CONTAINERS, a target named CONTAINERS gets the stored colour,
		// while any other target, or null, gets the caller's defaultColor.
		return target != null && option.getHunterSpec().name().equals(target.name()) ? option.getColor() : defaultColor;
	}

	/**
	 * Registers one inventory HUD element under "hud_" plus the name, for example hud_helmet, with
	 * the given anchor and offset, a scale of 1.0 and display mode IN_VAULT. It runs during field
	 * initialization, so the elements register in declaration order.
	 */
	private static VaultOption<InventoryHudElementOptions> hudElement(String name, Alignment.Horizontal horizontal, Alignment.Vertical vertical, float x, float y) {
		return VaultOptionsRegistry.registerInventoryHudElementOptions(VaultMod.id("hud_" + name),
				new InventoryHudElementOptions(new HudPosition(new Alignment(horizontal, vertical), x, y), 1.0F, InventoryHudElementOptions.DisplayMode.IN_VAULT));
	}

	public static void load() {
		// This is a static method of ModOptions, so calling it completes the class's
		// initialization first, and every option above is registered before the registry loads.
		VaultOptionsRegistry.loadOptions();
	}
}
