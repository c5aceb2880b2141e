/*
 * Checks two gear features against a Host that is started once and shared by both tests. The first
 * test builds a piercing etching and copies its implicit modifiers onto a sword. It checks that
 * EtchingHelper finds them only for the matching attribute once the sword is held, then checks how
 * a stored modifier and a FloatValueModifierReader render their display lines. The second test
 * puts a shadow cloak in the blue_trinket curio slot and follows its effect, mob targeting and
 * cooldown across server ticks.
 */
package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.gear.reader.FloatValueModifierReader;
import selnenor.vault.gear.trinket.effects.ShadowCloakTrinket;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModTrinkets;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.EtchingItem;
import selnenor.vault.item.gear.TrinketItem;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

class GearTest {
	/**
	 * One Host serves both tests because start runs once for the class, not before each test.
	 */
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void etchingsAreReadFromWornGearAndFormattedByTheirReaders() {
		ServerPlayer player = host.player();
		ResourceLocation id = new ResourceLocation("the_vault", "piercing");
		// The last argument acts as the highest tier allowed: with 10 an etching is made, and the
		// next assertion shows that 1 gives none because piercing is tier 2.
		ItemStack etching = EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 10).orElseThrow();
		assertTrue(EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 1).isEmpty(), "tier 2 etching above max tier 1");

		ItemStack sword = new ItemStack(ModItems.SWORD);
		VaultGearData data = VaultGearData.read(sword);
		// Implicit modifiers from the etching are added to the data read from the sword, and then
		// written back onto the sword.
		VaultGearData.read(etching).getModifiers(VaultGearModifier.AffixType.IMPLICIT).forEach(m -> data.addModifier(VaultGearModifier.AffixType.IMPLICIT, m));
		data.write(sword);
		// Nothing is found while the sword is not held, so the lookup depends on what the player
		// wears, not on stacks that merely exist.
		assertTrue(EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_PIERCE).isEmpty());
		player.m_21008_(InteractionHand.MAIN_HAND, sword);
		var etchings = EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_PIERCE);
		assertEquals(1, etchings.size());
		// The value 3 matches the "pierces 3 targets" line checked below.
		assertEquals(3, etchings.get(0).getValue());
		// Another etching attribute finds nothing, so lookups are filtered by attribute.
		assertTrue(EtchingHelper.getEtchings(player, EtchingGearAttributes.BLOCKING_MANA).isEmpty());

		// The modifier is read back from the sword so that the display is built from its stored
		// form.
		VaultGearModifier<?> pierce = VaultGearData.read(sword).getModifiers(VaultGearModifier.AffixType.IMPLICIT).get(0);
		var line = pierce.getDisplay(data, VaultGearModifier.AffixType.IMPLICIT, sword, false).orElseThrow();
		assertEquals("Arcane pierces 3 targets", line.getString());
		assertEquals(0xE8B04A, line.m_7383_().m_131135_().m_131265_());

		// The markup in the formatter's output is stripped from the text, leaving "+1.5 size", and
		// the assertion finds the tag's 0x00FF00 rather than the reader's own 0xFF0000.
		FloatValueModifierReader reader = new FloatValueModifierReader("Size", 0xFF0000, v -> "<#00FF00>+" + v + "</#> size");
		var sized = reader.getDisplay(new VaultGearModifier<>(EtchingGearAttributes.ARCANE_RAIL_SIZE, 1.5F), VaultGearModifier.AffixType.IMPLICIT);
		assertEquals("+1.5 size", sized.getString());
		assertEquals(0x00FF00, sized.m_7360_().get(0).m_7383_().m_131135_().m_131265_());
		// A float is shown as a percentage here: 0.125 becomes "12.5%".
		assertEquals("12.5%", reader.getValueDisplay(0.125F).getString());
	}

	@Test
	void shadowCloakHidesItsWearerFromMobsUntilTheyAct() {
		ServerPlayer player = host.player();
		// orElseThrow fails the test if the player has no curios handler or no blue_trinket slot
		// type.
		CuriosApi.getCuriosHelper().getCuriosHandler(player).orElseThrow().getStacksHandler("blue_trinket").orElseThrow()
				.getStacks().setStackInSlot(0, TrinketItem.create(ModTrinkets.SHADOW_CLOAK));
		// One tick is enough for the cloak to apply its effect and make the player invisible.
		host.tick(1);
		assertNotNull(player.m_21124_(ModEffects.SHADOW_CLOAK));
		assertTrue(ShadowCloakTrinket.isInvisible(player));
		Creeper mob = new Creeper(EntityType.f_20558_, host.overworld());
		host.overworld().m_7967_(mob);
		// The mob is asked to target the player, but the cloak leaves it with no target.
		mob.m_6710_(player);
		assertNull(mob.m_5448_(), "mobs ignore the cloaked player");

		// Left-clicking a block breaks the cloak at once and removes its effect in the same call.
		player.f_8941_.leftClickBlock(player.m_142538_().m_7495_());
		assertFalse(ShadowCloakTrinket.isInvisible(player), "acting breaks the cloak");
		assertNull(player.m_21124_(ModEffects.SHADOW_CLOAK));
		// With the cloak gone, the same targeting call now holds.
		mob.m_6710_(player);
		assertSame(player, mob.m_5448_());
		// After breaking, the cloak stays off for 100 ticks and returns on the 101st tick, and its
		// effect appears one tick after invisibility.
		host.tick(100);
		assertFalse(ShadowCloakTrinket.isInvisible(player));
		host.tick(1);
		assertTrue(ShadowCloakTrinket.isInvisible(player), "back after its 100 ticks");
		host.tick(1);
		assertNotNull(player.m_21124_(ModEffects.SHADOW_CLOAK));

		// A forced disable is not undone by the following 20 ticks, unlike the timed return after
		// acting.
		ShadowCloakTrinket.forceDisableCloak(player);
		host.tick(20);
		assertFalse(ShadowCloakTrinket.isInvisible(player));
	}
}
