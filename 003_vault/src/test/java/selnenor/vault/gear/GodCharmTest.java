/*
 * Walks one god charm through its whole life in a fresh game folder. Using it from the main hand
 * starts a roll, and after some ticks it is identified with a rarity, prefixes, uses and a model
 * for its god. Reputation with that god rescales its prefix values. Worn in the charm curio slot
 * inside a vault, it records that vault as used. A temporal keybind press adds its blessing to the
 * vault's modifiers only once, and the time left on the blessing carries over when the vault list
 * is saved and read back.
 */
package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.attribute.custom.RandomGodVaultModifierAttribute;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.item.gear.VaultCharmItem;
import selnenor.vault.item.gear.VaultUsesHelper;
import selnenor.vault.world.data.PlayerReputationData;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;
import top.theillusivec4.curios.api.CuriosApi;

@ExtendWith(FreshGameFolder.class)
class GodCharmTest {
	@Test
	void aCharmIsIdentifiedOnUseRescaledByReputationCountedPerVaultAndBlessesAVaultOnce() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		ItemStack charm = new ItemStack(ModItems.VAULT_GOD_CHARM);
		player.m_21008_(InteractionHand.MAIN_HAND, charm);
		// Using the charm only starts the roll, so right afterwards it is ROLLING and not yet
		// identified.
		player.f_8941_.m_6261_(player, player.m_9236_(), charm, InteractionHand.MAIN_HAND);
		assertEquals(VaultGearState.ROLLING, VaultGearData.read(charm).getState());
		// The roll runs over ticks, and after 121 of them the charm is IDENTIFIED.
		host.tick(121);

		// identified: a charm rarity with its prefix slots (each god's pool has two groups), 30 uses, a model for its god
		VaultGearData data = VaultGearData.read(charm);
		assertEquals(VaultGearState.IDENTIFIED, data.getState());
		// Prefix slots follow rarity rank: COMMON 1, RARE 2, EPIC 3, OMEGA 4. Any other rarity
		// gives indexOf -1, so slots becomes 0 and the next check fails.
		int slots = List.of(VaultGearRarity.COMMON, VaultGearRarity.RARE, VaultGearRarity.EPIC, VaultGearRarity.OMEGA).indexOf(data.getRarity()) + 1;
		assertTrue(slots > 0);
		assertEquals(slots, data.getFirstValue(ModGearAttributes.PREFIXES).orElseThrow());
		List<VaultGearModifier<?>> prefixes = data.getModifiers(VaultGearModifier.AffixType.PREFIX);
		// For example, an EPIC charm with 3 slots still holds 2 prefixes, and a COMMON one holds
		// 1.
		assertEquals(Math.min(slots, 2), prefixes.size());
		assertEquals(30, VaultUsesHelper.getUses(charm));
		VaultGod god = VaultCharmItem.getGod(charm).orElseThrow();
		// The model id is built from the god and the lower-cased rarity name, so an EPIC charm
		// ends in "_epic".
		assertEquals(VaultMod.id("gear/charm/" + god.m_7912_() + "_" + data.getRarity().name().toLowerCase()), data.getFirstValue(ModGearAttributes.GEAR_MODEL).orElseThrow());

		// reputation 4 with its god: the values become 5 times their base at the next check
		PlayerReputationData.addReputation(host.server(), player.m_142081_(), god, 4);
		host.tick(10);
		assertEquals(4, VaultCharmItem.getGodReputation(charm));
		// prefixes was read before the reputation change, so it still holds the base values to
		// compare against.
		Object before = prefixes.get(0).getValue();
		Object after = VaultGearData.read(charm).getModifiers(VaultGearModifier.AffixType.PREFIX).get(0).getValue();
		// A prefix is either a Float or a RandomGodVaultModifierAttribute, and for the latter it
		// is the time that scales; a base of 40, for instance, becomes 200.
		if (before instanceof Float f) assertEquals(f * 5, (Float) after, 1e-5);
		else assertEquals(((RandomGodVaultModifierAttribute) before).getTime() * 5, ((RandomGodVaultModifierAttribute) after).getTime());

		// worn in the charm slot with only a blessing of 40 ticks, in a vault: one use counted for it
		data = VaultGearData.read(charm);
		// Removal iterates a copy made by toList, so removeModifier never changes the list being
		// walked.
		data.getModifiers(VaultGearModifier.AffixType.PREFIX).stream().toList().forEach(data::removeModifier);
		// A single known Wendarr blessing replaces the rolled prefixes, so the checks below can
		// expect exactly camera_behind and its 40 ticks.
		data.addModifier(VaultGearModifier.AffixType.PREFIX, new VaultGearModifier<>(ModGearAttributes.RANDOM_VAULT_GOD_MODIFIER,
				new RandomGodVaultModifierAttribute(VaultGod.WENDARR, VaultMod.id("camera_behind"), 1, 40)));
		data.write(charm);
		// The charm moves out of the main hand and into the charm curio slot.
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		CuriosApi.getCuriosHelper().getCuriosHandler(player).orElseThrow().getStacksHandler("charm").orElseThrow().getStacks().setStackInSlot(0, charm);
		// This is a minimal vault: an id, the latest version, a 2400-tick clock, and empty
		// listeners and modifiers. It is added to ServerVaults so its world can be looked up.
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(2400))
				.set(Vault.LISTENERS, new Listeners()).set(Vault.MODIFIERS, new Modifiers()));
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		// The player is registered as a listener of this vault before being placed in its world.
		vault.get(Vault.LISTENERS).add(world, vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(world, 1.5, 64, 0.5, 0, 0);
		// Two ticks in the vault are enough for the charm to record the vault's id as used.
		host.tick(2);
		assertEquals(List.of(vault.get(Vault.ID)), VaultUsesHelper.getUsedVaults(charm));

		// the temporal key blesses this vault once, for the blessing's time
		Runnable press = () -> {
			ModKeybinds.useGodCharmTemporal.m_7249_(true);
			host.tick(1);
			ModKeybinds.useGodCharmTemporal.m_7249_(false);
			host.tick(1);
		};
		press.run();
		assertEquals(List.of(VaultMod.id("camera_behind")), vault.get(Vault.MODIFIERS).getModifiers().stream().map(m -> m.getId()).toList());
		// At 20 ticks a second, 40 ticks reads as "2 seconds", and camera_behind is named Looking
		// Back.
		assertEquals("Wendarr blessed this vault with Looking Back for 2 seconds.", player.messages().get(player.messages().size() - 1).getString());
		press.run();
		assertEquals(1, vault.get(Vault.MODIFIERS).getModifiers().size(), "once per vault");
		host.tick(18);
		// the server restarts: the vault list is saved and read back, and the blessing keeps its time left
		vault.releaseServer();
		DimensionDataStorage storage = host.overworld().m_8895_();
		storage.m_78151_();
		storage.m_164855_("the_vault_Vaults", null);
		// The vault is fetched again by id, so the following checks look at the copy read back
		// from storage.
		Vault reloaded = ServerVaults.get(vault.get(Vault.ID)).orElseThrow();
		// Counting from the first key-down tick, 2+2+18 ticks pass before the save and 18+1 after,
		// 41 in all. The blessing's 40 ticks therefore run out across the reload instead of
		// restarting.
		host.tick(18);
		assertEquals(1, reloaded.get(Vault.MODIFIERS).getModifiers().size());
		host.tick(1);
		assertTrue(reloaded.get(Vault.MODIFIERS).getModifiers().isEmpty(), "the blessing ran out");
	}
}
