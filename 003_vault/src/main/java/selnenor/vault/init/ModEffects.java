package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.effect.GlacialShatterEffect;
import selnenor.vault.effect.ImmortalityEffect;
import selnenor.vault.util.PlayerBerserkHelper;
import selnenor.vault.effect.PoisonOverrideEffect;
import selnenor.vault.event.EtchingEvents;
import selnenor.vault.skill.ability.effect.GhostWalkSpiritAbility;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.event.RegistryEvent;

/**
 * The mod's status effects, registered with the effect registry event.
 */
public class ModEffects {
    private static final List<MobEffect> EFFECTS = new ArrayList<>();

    /** Stacked by the death greed mobs' hits, one amplifier level per hit. */
    public static final MobEffect ARMOR_SHATTERING = register("armor_shattering", new MobEffect(MobEffectCategory.HARMFUL, 0x6B4E8C) {});

    /** Its bearer can neither be hurt nor attacked. */
    public static final ImmortalityEffect IMMORTALITY = register("immortality", new ImmortalityEffect(VaultMod.id("immortality"), MobEffectCategory.BENEFICIAL, 0xFFD700));

    /** Extra lucky hit chance from life tap kills (the chance rides on the instance). */
    public static final EtchingEvents.LifeTapLuckyHitEffect LIFE_TAP_LUCKY_HIT = register("life_tap_lucky_hit", new EtchingEvents.LifeTapLuckyHitEffect(0xB02020, VaultMod.id("life_tap_lucky_hit")));
    /** Extra mana regeneration from implode kills. */
    public static final EtchingEvents.ImplodeManaRegenEffect IMPLODE_MANA_REGEN = register("implode_mana_regen", new EtchingEvents.ImplodeManaRegenEffect(0x3050D0, VaultMod.id("implode_mana_regen")));
    /** Marks a target poisoned by a toxic cloud while its damage over time runs. */
    public static final MobEffect NOVA_DOT = register("nova_dot", new MobEffect(MobEffectCategory.HARMFUL, 0x5E8A37) {});

    /** On a necromancer while its golem lives; the amplifier is the golem's stacks - 1. */
    public static final MobEffect NECROMANCY_SUMMONS = register("necromancy_summons", new MobEffect(MobEffectCategory.BENEFICIAL, 0x3B2F4A) {});

    /** Marks a target that necromancy golems go for first. */
    public static final MobEffect NECROMANCY_CURSE = register("necromancy_curse", new MobEffect(MobEffectCategory.HARMFUL, 0x4A1F5C) {});

    /** Battle Cry's lucky strike stacks (amplifier = stacks - 1), spent by hits for lucky hit chance. */
    public static final MobEffect BATTLE_CRY_LUCKY_STRIKE = register("battle_cry_lucky_strike", new MobEffect(MobEffectCategory.BENEFICIAL, 0x6DF5A3) {});
    /** Given by the lucky vulnerable etching. */
    public static final MobEffect VULNERABLE = register("vulnerable", new MobEffect(MobEffectCategory.HARMFUL, 0x8B0000) {});

    /** Kept on a Shadow Cloak trinket's wearer while the cloak hides them. */
    public static final MobEffect SHADOW_CLOAK = register("shadow_cloak", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2E2A3F) {});

    /** Takes vanilla poison's place (registered under its name): see the effect. */
    public static final PoisonOverrideEffect POISON_OVERRIDE = add(new PoisonOverrideEffect());

    /** Stacks of damage from kills while the berserk prestige power is learned. */
    public static final PlayerBerserkHelper.BerserkEffect BERSERK = register("berserk", new PlayerBerserkHelper.BerserkEffect(0xB22222, VaultMod.id("berserk")));
    /** Slows; kept on a mob by glacial shatter. */
    public static final MobEffect CHILLED = register("chilled", new MobEffect(MobEffectCategory.HARMFUL, 0x9FD9F5) {});
    /** The next full hit of a player shatters the mob. */
    public static final GlacialShatterEffect GLACIAL_SHATTER = register("glacial_shatter", new GlacialShatterEffect(MobEffectCategory.HARMFUL, 0x6FC7F0, VaultMod.id("glacial_shatter")));

    private static <T extends MobEffect> T add(T named) {
        EFFECTS.add(named);
        return named;
    }

    /** Ghost walk: its walker passes unseen (the greed trial strips it). */
    public static final MobEffect GHOST_WALK = register("ghost_walk", new MobEffect(MobEffectCategory.BENEFICIAL, 0x8FD8E8) {});
    /** Ghost walk's spirit walk: ends when its walker breaks a block or opens a container. */
    public static final GhostWalkSpiritAbility.SpiritWalkEffect GHOST_WALK_SPIRIT_WALK = register("ghost_walk_spirit_walk", new GhostWalkSpiritAbility.SpiritWalkEffect(MobEffectCategory.BENEFICIAL, 0xA0E8F0, VaultMod.id("textures/mob_effect/ghost_walk_spirit_walk.png")));

    /** The Vessel's size changes: with vulnerable, the only effects it takes. */
    public static final MobEffect GROW = register("grow", new MobEffect(MobEffectCategory.NEUTRAL, 0x6FBF3F) {});
    public static final MobEffect SHRINK = register("shrink", new MobEffect(MobEffectCategory.NEUTRAL, 0x3F6FBF) {});

    private static <T extends MobEffect> T register(String name, T effect) {
        effect.setRegistryName(VaultMod.id(name));
        EFFECTS.add(effect);
        return effect;
    }

    public static void register(RegistryEvent.Register<MobEffect> event) {
        EFFECTS.forEach(event.getRegistry()::register);
    }
}
