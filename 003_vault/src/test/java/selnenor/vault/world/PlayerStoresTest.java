/*
 * Exercises several per-player saved-data stores one after another on a single started Host:
 * particle trails, Patreon display and gear stats, companion egg discounts, time-trial bests, the
 * unique wardrobe and the void stone blacklist. Each store is fetched from the overworld (the egg
 * store without an argument) and changed through its server methods. Each change is then checked
 * on the server object, on the matching client store it is expected to reach, or on a copy rebuilt
 * from the CompoundTag that m_7176_ fills. All steps share one player id, so later assertions
 * build on the earlier writes in this method.
 */
package selnenor.vault.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.data.ClientPatreonDisplayData;
import selnenor.vault.client.data.ClientTimeTrialData;
import selnenor.vault.client.data.ClientUniqueWardrobeData;
import selnenor.vault.item.PlayerParticleTrailItem.TrailType;
import selnenor.vault.world.data.*;
import selnenor.vault.www.patreon.PatreonTier;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

import standin.Host;

class PlayerStoresTest {
	@Test
	void playerStoresSaveLoadAndAnswer() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerLevel level = host.overworld();
		ServerPlayer player = host.player();
		UUID id = player.m_142081_();

		PlayerParticleTrailData trails = PlayerParticleTrailData.get(level);
		// Setting a trail is expected to reach the client store at once, with no tick in between.
		trails.setTrail(id, 0xFF0000, TrailType.NOTE);
		assertEquals(TrailType.NOTE, PlayerParticleTrailData.CLIENT.getTrail(id).orElseThrow().getType());
		// Toggling a trail the player already has removes it on both the server and the client, so
		// both lookups come back empty.
		trails.toggleTrail(id);
		assertTrue(trails.getTrail(id).isEmpty());
		assertTrue(PlayerParticleTrailData.CLIENT.getTrail(id).isEmpty());

		PlayerPatreonDisplayData patreon = PlayerPatreonDisplayData.get(level);
		patreon.setDisplaySettings(id, new PlayerPatreonDisplayData.PatreonDisplay(PatreonTier.GOLD, true, false));
		assertEquals(PatreonTier.GOLD, ClientPatreonDisplayData.getData().getDisplayTier());
		PatreonGearStatsData.get(level).getOrCreate(id).add("kills", 3);
		assertEquals(3, PatreonGearStatsData.get(level).get(id).get("kills"));

		PlayerCompanionEggData eggs = PlayerCompanionEggData.get();
		UUID vault = UUID.randomUUID();
		// Nine increases are expected to reach a discount of 0.75, compared within 1e-6 because
		// the value is a float.
		for (int i = 0; i < 9; i++) eggs.get(id).increaseDiscount();
		assertEquals(0.75f, eggs.get(id).getDiscount(), 1e-6);
		// Marking the egg collected for this vault resets the discount to zero and adds one
		// history record, which must survive the tag round trip below.
		eggs.markCollected(id, vault);
		assertEquals(0f, eggs.get(id).getDiscount());
		CompoundTag saved = eggs.m_7176_(new CompoundTag());
		PlayerCompanionEggData loaded = new PlayerCompanionEggData(saved);
		assertTrue(loaded.findRecord(id, vault).isPresent());
		assertEquals(1, loaded.get(id).getHistory().size());

		PlayerTimeTrialData times = PlayerTimeTrialData.get(level);
		times.updateBestTime(player, "rebirth", 1200);
		// The slower 1500 does not replace the best, so 1200 is expected on both the server and
		// the client.
		times.updateBestTime(player, "rebirth", 1500);
		assertEquals(1200, times.getBestTime(id, "rebirth"));
		assertEquals(1200, ClientTimeTrialData.getBestTime("rebirth"));

		UniqueWardrobeCollectionData wardrobe = UniqueWardrobeCollectionData.get(level);
		ResourceLocation crown = new ResourceLocation("the_vault", "greed_crown");
		assertTrue(wardrobe.collectUnique(id, crown));
		// collectUnique returns true only the first time the same item is collected, so the second
		// call reports false.
		assertFalse(wardrobe.collectUnique(id, crown));
		wardrobe.setDisplayedUnique(id, EquipmentSlot.HEAD, crown);
		assertEquals(2, wardrobe.getTotalCollectibleCount());
		wardrobe.syncTo(player);
		assertEquals(crown, ClientUniqueWardrobeData.get().displayed().get(EquipmentSlot.HEAD));
		CompoundTag wardrobeTag = wardrobe.m_7176_(new CompoundTag());
		// Loading an empty tag clears the store, so the displayed slot found after loading
		// wardrobeTag can only come from the saved tag.
		wardrobe.load(new CompoundTag());
		assertFalse(wardrobe.hasCollected(id, crown));
		wardrobe.load(wardrobeTag);
		assertEquals(crown, wardrobe.getDisplayedUniques(id).get(EquipmentSlot.HEAD));

		VoidStoneBlacklistData blacklist = VoidStoneBlacklistData.get(level);
		ResourceLocation dirt = new ResourceLocation("minecraft", "dirt");
		// The first toggle adds dirt and the second removes it again, leaving an empty list.
		blacklist.toggleBlacklist(player, dirt);
		assertTrue(blacklist.getInventory(player).isBlacklisted(dirt));
		blacklist.toggleBlacklist(player, dirt);
		assertEquals(List.of(), blacklist.getInventory(player).getBlacklist());
	}
}
