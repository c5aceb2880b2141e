/*
 * Checks gear rolling against the tier and unique configs. Initialising a unique stack identifies
 * it, gives it its model and rolls its modifiers at the item level. Tag lookups on a tier config
 * find modifier groups, and a group's tiers combine into one displayed range. Gear without a tier
 * config or a known unique is still identified. initializeUnique prepares a fresh stack for each
 * call, runs the initialisation and reads the result back.
 */
package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.VaultMod;
import selnenor.vault.config.gear.VaultGearTierConfig;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearAttributeRegistry;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.attribute.VaultGearModifier.AffixType;
import selnenor.vault.gear.attribute.config.FloatRangeGenerator;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;

import java.util.List;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.LogicalSide;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class GearRollHelperTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	/** A unique stack as the codex preview makes it: rarity, unique key and level written, then initialised. */
	private static VaultGearData initializeUnique(Item item, String unique, int level) {
		ItemStack stack = new ItemStack(item);
		VaultGearData data = VaultGearData.read(stack);
		data.setRarity(VaultGearRarity.UNIQUE);
		data.createOrReplaceAttributeValue(ModGearAttributes.UNIQUE_ITEM_KEY, VaultMod.id(unique));
		data.setItemLevel(level);
		// initializeGear receives only the stack, so the data must be written back before it runs
		// and read again afterwards.
		data.write(stack);
		GearRollHelper.initializeGear(stack, host.player());
		return VaultGearData.read(stack);
	}

	@Test
	void aUniqueIsIdentifiedWithItsModelAndItsModifiersRolledAtItsLevel() {
		ModConfigs.register(); // as a reload does: the tier and unique configs read back from the files the start wrote
		VaultGearData data = initializeUnique(ModItems.SWORD, "vault_blade", 10);
		assertEquals(VaultGearState.IDENTIFIED, data.getState());
		assertEquals(VaultMod.id("gear/sword/vault_blade"), data.getFirstValue(ModGearAttributes.GEAR_MODEL).orElseThrow());
		// level 10 reaches only the first tier of each group: 5-7% damage, 1-2% lucky hit
		VaultGearModifier<?> damage = data.getModifiers(AffixType.PREFIX).get(0);
		assertEquals(List.of(ModGearAttributes.DAMAGE_INCREASE, 0), List.of(damage.getAttribute(), damage.getRolledTier()));
		// Tier 0 is the first tier; 0.06 with a tolerance of 0.01 accepts any roll in 5-7%, and
		// 0.015 with 0.005 accepts any roll in 1-2%.
		assertEquals(0.06F, (Float) damage.getValue(), 0.01F);
		VaultGearModifier<?> lucky = data.getModifiers(AffixType.SUFFIX).get(0);
		assertEquals(List.of(ModGearAttributes.LUCKY_HIT_CHANCE, 0), List.of(lucky.getAttribute(), lucky.getRolledTier()));
		assertEquals(0.015F, (Float) lucky.getValue(), 0.005F);
		assertEquals(VaultMod.id("sword_lucky_hit_chance"), lucky.getModifierIdentifier());
		assertTrue(data.getModifiers(AffixType.IMPLICIT).isEmpty());
	}

	@Test
	void tagsFindGroupsWhoseTiersShowTheirRangeAsTheModifierLineReads() {
		VaultGearTierConfig cfg = VaultGearTierConfig.getConfig(new ItemStack(ModItems.SWORD)).orElseThrow();
		var damage = cfg.getGenericGroupsWithModifierTag("damage");
		// The damage tag matches two groups, damage increase then third attack, and the first is
		// the same object that getTierGroup returns for its id.
		assertEquals(List.of(VaultMod.id("damage_increase"), VaultMod.id("third_attack")), damage.stream().map(t -> t.m_14419_().getAttribute()).toList());
		assertSame(cfg.getTierGroup(VaultMod.id("sword_damage_increase")), damage.get(0).m_14419_());
		assertTrue(cfg.getGenericGroupsWithModifierTag("speed").isEmpty());
		// No group carries the speed tag and none has the id sword_speed, so one lookup is empty
		// and the other null.
		assertNull(cfg.getTierGroup(VaultMod.id("sword_speed")));

		// at level 60 all three tiers: from the lowest tier's minimum to the highest tier's maximum
		List<VaultGearTierConfig.ModifierTier<?>> tiers = damage.get(0).m_14419_().getModifiersForLevel(60);
		assertEquals(3, tiers.size());
		VaultGearAttribute<Float> attribute = ModGearAttributes.DAMAGE_INCREASE;
		// The range joins tier 0's minimum to tier 2's maximum, 5% to 12%, and the reader turns it
		// into the attribute's display line.
		MutableComponent range = ((FloatRangeGenerator) attribute.getGenerator()).getConfigRangeDisplay(attribute.getReader(),
				(FloatRangeGenerator.Range) tiers.get(0).getModifierConfiguration(), (FloatRangeGenerator.Range) tiers.get(2).getModifierConfiguration());
		MutableComponent line = attribute.getReader().formatConfigDisplay(LogicalSide.CLIENT, range);
		assertEquals("5% - 12% Damage Increase", line.getString());
		assertEquals(0xCB5C5C, line.m_7383_().m_131135_().m_131265_());
		// At level 10 only one tier is available, matching the single-tier roll in the first test.
		assertEquals(1, damage.get(0).m_14419_().getModifiersForLevel(10).size());

		// an attribute whose tier value is its value has no range to show
		VaultGearAttribute<?> model = VaultGearAttributeRegistry.getAttribute(VaultMod.id("gear_model"));
		assertSame(ModGearAttributes.GEAR_MODEL, model);
		// The gear model generator gives null for a range display, even when every argument is
		// null.
		assertNull(ModGearAttributes.GEAR_MODEL.getGenerator().getConfigRangeDisplay(null, null, null));
	}

	@Test
	void gearWithoutATierConfigOrUniqueEntryIsOnlyIdentified() {
		// The jewel has no tier config, yet initialising it still identifies it and sets a model,
		// with no prefixes rolled.
		assertTrue(VaultGearTierConfig.getConfig(new ItemStack(ModItems.JEWEL)).isEmpty());
		VaultGearData jewel = initializeUnique(ModItems.JEWEL, "vault_blade", 10);
		assertEquals(VaultGearState.IDENTIFIED, jewel.getState());
		assertTrue(jewel.hasAttribute(ModGearAttributes.GEAR_MODEL));
		assertTrue(jewel.getModifiers(AffixType.PREFIX).isEmpty(), "no tier config, no modifiers");

		// An unknown unique key still identifies the sword but sets no model and rolls no
		// prefixes.
		VaultGearData unknown = initializeUnique(ModItems.SWORD, "no_such_unique", 10);
		assertEquals(VaultGearState.IDENTIFIED, unknown.getState());
		assertFalse(unknown.hasAttribute(ModGearAttributes.GEAR_MODEL));
		assertTrue(unknown.getModifiers(AffixType.PREFIX).isEmpty());
	}
}
