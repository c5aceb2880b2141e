/*
 * Covers vault party experience: VaultPartyExpData records each member's gain per vault and picks
 * the amount to share by the HIGHEST, LOWEST or AVERAGE rule. distributeXp then pays that amount
 * to members' vault stats and to companions in inventories. The second test follows the real path:
 * a crystal opens a 100-tick vault, two runners eat greedy meals inside it, and the shared amount
 * is read once the vault has ended. Sharing is first left at its default and then set to HIGHEST
 * by game rule.
 */
package selnenor.vault.world;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.time.ValueCrystalTime;
import selnenor.vault.world.data.LevelSyncData;
import selnenor.vault.world.data.PlayerVaultStatsData;
import selnenor.vault.world.data.VaultPartyExpData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class PartyExpTest {
	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void partyExperienceIsSharedAtTheVaultsEnd() {
		Host host = host();
		ServerPlayer player = host.player();
		UUID online = player.m_142081_(), offline = UUID.randomUUID(), dead = UUID.randomUUID(), vault = UUID.randomUUID();
		VaultPartyExpData data = VaultPartyExpData.get(host.overworld());
		data.addPlayerXp(vault, online, 300);
		data.addPlayerXp(vault, offline, 100);
		// Gains add up per player, so offline ends with 100 + 100 = 200.
		data.addPlayerXp(vault, offline, 100);
		data.addPlayerXp(vault, dead, 0);
		assertEquals(300, data.getDistributionXP(vault, VaultPartyExpSharing.HIGHEST));
		// The dead member's 0 is left out: LOWEST is 200, not 0, and AVERAGE is (300 + 200) / 2 =
		// 250.
		assertEquals(200, data.getDistributionXP(vault, VaultPartyExpSharing.LOWEST));
		assertEquals(250, data.getDistributionXP(vault, VaultPartyExpSharing.AVERAGE));
		assertEquals(0, data.getDistributionXP(UUID.randomUUID(), VaultPartyExpSharing.HIGHEST), "no data, nothing to share");

		VaultPartyExpData loaded = new VaultPartyExpData();
		// A fresh store loaded from the saved tag keeps offline's summed 200.
		loaded.load(data.m_7176_(new CompoundTag()));
		assertEquals(200, loaded.getVaultXpMap(vault).get(offline));

		ItemStack companion = new ItemStack(new CompanionItem(new Item.Properties()));
		// A companion in inventory slot 5 is paid alongside its owner.
		player.m_150109_().f_35974_.set(5, companion);
		VirtualWorld world = VirtualWorld.create(new ResourceLocation("the_vault", "party_test"), ThreadingMode.values()[0]);
		data.distributeXp(world, vault, 250);
		PlayerVaultStatsData stats = PlayerVaultStatsData.get(host.overworld());
		assertEquals(250, stats.getVaultStats(online).getExp());
		assertEquals(250, stats.getVaultStats(offline).getExp());
		// Members with a recorded gain are paid the 250 whether online or not, while the one whose
		// gain was 0 gets nothing.
		assertEquals(0, stats.getVaultStats(dead).getExp());
		assertEquals(250, CompanionItem.getCompanionXp(companion));
		assertEquals("message.the_vault.received_party_xp 250", player.messages().get(player.messages().size() - 1).getString());

		// A level-sync team is paid once.
		LevelSyncData sync = LevelSyncData.get(host.server());
		host.command("gamerule vaultLevelSyncEnabled true");
		sync.createTeam(online, offline);
		data.distributeXp(world, vault, 250);
		// After the first payout both hold 250. With level sync on and the two in one team, the
		// second payout adds 250 once, for 750 in all rather than 1000.
		assertEquals(250 * 3, stats.getVaultStats(online).getExp() + stats.getVaultStats(offline).getExp());
	}

	/** The player eats a greedy meal of that much vault experience. */
	static void eat(ServerPlayer player, int exp) {
		ItemStack meal = new ItemStack(ModItems.GREEDY_MEAL);
		// The meal's experience comes from the GreedXpBurger tag on its stack.
		meal.m_41784_().m_128405_("GreedXpBurger", exp);
		player.m_21008_(InteractionHand.MAIN_HAND, meal);
		player.f_8941_.m_6261_(player, player.f_19853_, meal, InteractionHand.MAIN_HAND);
	}

	/**
	 * Back in the overworld, two runners enter a 100-tick vault through its crystal's portal, gain 100 and 40 vault
	 * experience and stay to its end: what each got in all.
	 */
	static int[] runVault(Host host, ServerPlayer player, ServerPlayer other, int x) {
		// Each run takes its own x, so the second vault's portal is built apart from the first.
		player.m_8999_(host.overworld(), x + 0.5, 66, 20.5, 0, 0);
		BlockPos ground = new BlockPos(x, 63, 20);
		host.overworld().m_46597_(ground, Blocks.f_50069_.m_49966_());
		ItemStack crystal = VaultCrystalItem.create(data -> data.setTime(new ValueCrystalTime(100)));
		player.m_21008_(InteractionHand.MAIN_HAND, crystal);
		// The crystal is used on the top face of the block just placed at y 63, where the two
		// runners then stand.
		player.f_8941_.m_7179_(player, host.overworld(), crystal, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(ground), Direction.UP, ground, false));
		PlayerVaultStatsData stats = PlayerVaultStatsData.get(host.overworld());
		// Stats are read before the run, so the result is each runner's gain from this vault
		// alone.
		int[] before = {stats.getVaultStats(player).getExp(), stats.getVaultStats(other).getExp()};
		player.m_6034_(x + 0.5, 64, 20.5);
		other.m_8999_(host.overworld(), x + 0.5, 64, 20.5, 0, 0);
		host.tick(1);
		eat(player, 100);
		eat(other, 40);
		// 110 ticks outlast the crystal's 100, so the vault has ended and shared its experience.
		host.tick(110);
		return new int[] {stats.getVaultStats(player).getExp() - before[0], stats.getVaultStats(other).getExp() - before[1]};
	}

	@Test
	void runnersShareTheHighestGainWhenTheirVaultEndsAndNothingWhenSharingIsDisabled() {
		Host host = host();
		ServerPlayer player = host.player(), other = host.join("Other", 0.5, 0.5);
		assertArrayEquals(new int[] {100, 40}, runVault(host, player, other, 10), "sharing is disabled by default");
		host.command("gamerule vaultPartyExpSharing HIGHEST");
		// With HIGHEST, each runner gets the larger gain of 100 on top of their own: 100 + 100 =
		// 200 and 40 + 100 = 140.
		assertArrayEquals(new int[] {200, 140}, runVault(host, player, other, 30), "each gets the highest gain, 100");
		assertEquals("message.the_vault.received_party_xp 100", player.messages().get(player.messages().size() - 1).getString());
	}
}
