package selnenor.vault.core.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.modifier.modifier.PoolReferenceWeightModifier;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.world.GridVaults;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.generator.layout.DIYRoomEntry;
import selnenor.vault.core.world.generator.layout.DIYVaultLayout;
import selnenor.vault.core.world.generator.layout.SpiralVaultLayout;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class PoolReferenceWeightModifierTest {
	/** The rooms at the room cells (both coordinates even) of x -12..12, z 2..12. */
	private static List<ResourceLocation> rooms(Vault vault) {
		List<ResourceLocation> ids = new ArrayList<>();
		for (int x = -12; x <= 12; x += 2) {
			for (int z = 2; z <= 12; z += 2) {
				Template template = GridVaults.templateAt(vault, x, z);
				ids.add(template instanceof IndirectTemplateEntry entry ? entry.getReferenceId() : null);
			}
		}
		return ids;
	}

	// The "more ore rooms" modifier triples the weight of the ore pool in the room pool: every room that is an ore room
	// without it still is one, and more rooms become ore rooms; a multiplier of 1 changes nothing. DIY layouts draw
	// their rooms along the spiral from their entries' pools, boosted the same way.
	@Test
	void theRoomPoolModifierBoostsItsReferencedPools() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		GridVaults.registerPools();
		VaultModifierRegistry.register(new PoolReferenceWeightModifier(VaultMod.id("neutral_ore_rooms"),
				new PoolReferenceWeightModifier.Properties(List.of(GridVaults.ORE_POOL), 1.0), new VaultModifier.Display("Neutral", 0, "")));
		ClassicVaultLayout layout = new ClassicVaultLayout();
		layout.set(ClassicVaultLayout.ROOM_POOL, GridVaults.ROOMS);
		Vault plain = GridVaults.start(player, layout, new Modifiers(), new Objectives());
		Vault boosted = GridVaults.start(player, layout, new Modifiers().add(VaultModifierRegistry.get(VaultMod.id("more_ore_rooms"))), new Objectives());
		Vault neutral = GridVaults.start(player, layout, new Modifiers().add(VaultModifierRegistry.get(VaultMod.id("neutral_ore_rooms"))), new Objectives());

		List<ResourceLocation> before = rooms(plain), after = rooms(boosted);
		assertFalse(before.contains(null));
		long oreBefore = before.stream().filter(GridVaults.ORE::equals).count(), oreAfter = after.stream().filter(GridVaults.ORE::equals).count();
		for (int i = 0; i < before.size(); i++) {
			if (GridVaults.ORE.equals(before.get(i))) assertEquals(GridVaults.ORE, after.get(i));
		}
		assertTrue(oreAfter > oreBefore && oreAfter > after.size() / 2, oreBefore + " -> " + oreAfter + " of " + after.size());
		assertEquals(before, rooms(neutral));

		DIYVaultLayout diy = new DIYVaultLayout();
		diy.set(SpiralVaultLayout.TUNNEL_SPAN, 1).set(SpiralVaultLayout.ROOM_ENTRIES, new DIYRoomEntry.List());
		diy.get(SpiralVaultLayout.ROOM_ENTRIES).add(DIYRoomEntry.of(GridVaults.ROOMS, 8));
		Vault custom = GridVaults.start(player, diy, new Modifiers().add(VaultModifierRegistry.get(VaultMod.id("more_ore_rooms"))), new Objectives());
		assertInstanceOf(IndirectTemplateEntry.class, GridVaults.templateAt(custom, 2, 0));
		assertNull(GridVaults.templateAt(custom, 1, 0)); // a tunnel
		assertNull(GridVaults.templateAt(custom, 8, 8)); // past the eight rooms of the spiral
		List.of(plain, boosted, neutral, custom).forEach(vault -> vault.set(Vault.FINISHED));
	}
}
