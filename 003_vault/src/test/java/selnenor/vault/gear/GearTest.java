package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.etching.EtchingGearAttributes;
import selnenor.vault.gear.etching.EtchingHelper;
import selnenor.vault.gear.reader.FloatValueModifierReader;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.EtchingItem;

import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class GearTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void etchingsAreReadFromWornGearAndFormattedByTheirReaders() {
		ServerPlayer player = host.player();
		ResourceLocation id = new ResourceLocation("the_vault", "piercing");
		ItemStack etching = EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 10).orElseThrow();
		assertTrue(EtchingItem.create(id, ModConfigs.ETCHINGS.getEtchingConfig(id), new Random(), 1).isEmpty(), "tier 2 etching above max tier 1");

		ItemStack sword = new ItemStack(ModItems.SWORD);
		VaultGearData data = VaultGearData.read(sword);
		VaultGearData.read(etching).getModifiers(VaultGearModifier.AffixType.IMPLICIT).forEach(m -> data.addModifier(VaultGearModifier.AffixType.IMPLICIT, m));
		data.write(sword);
		assertTrue(EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_PIERCE).isEmpty());
		player.m_21008_(InteractionHand.MAIN_HAND, sword);
		var etchings = EtchingHelper.getEtchings(player, EtchingGearAttributes.ARCANE_PIERCE);
		assertEquals(1, etchings.size());
		assertEquals(3, etchings.get(0).getValue());
		assertTrue(EtchingHelper.getEtchings(player, EtchingGearAttributes.BLOCKING_MANA).isEmpty());

		VaultGearModifier<?> pierce = VaultGearData.read(sword).getModifiers(VaultGearModifier.AffixType.IMPLICIT).get(0);
		var line = pierce.getDisplay(data, VaultGearModifier.AffixType.IMPLICIT, sword, false).orElseThrow();
		assertEquals("Arcane pierces 3 targets", line.getString());
		assertEquals(0xE8B04A, line.m_7383_().m_131135_().m_131265_());

		FloatValueModifierReader reader = new FloatValueModifierReader("Size", 0xFF0000, v -> "<#00FF00>+" + v + "</#> size");
		var sized = reader.getDisplay(new VaultGearModifier<>(EtchingGearAttributes.ARCANE_RAIL_SIZE, 1.5F), VaultGearModifier.AffixType.IMPLICIT);
		assertEquals("+1.5 size", sized.getString());
		assertEquals(0x00FF00, sized.m_7360_().get(0).m_7383_().m_131135_().m_131265_());
		assertEquals("12.5%", reader.getValueDisplay(0.125F).getString());
	}
}
