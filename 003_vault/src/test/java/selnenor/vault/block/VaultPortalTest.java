package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.VaultPortalTileEntity;
import selnenor.vault.container.PersonalVaultCraftingContainer;
import selnenor.vault.core.Version;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.objective.PersonalVaultObjective;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.time.ValueCrystalTime;
import selnenor.vault.network.message.PersonalVaultRequestCraftMessage;
import selnenor.vault.network.message.PersonalVaultRequestCraftMessageTest;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Host;

// The portal test takes the player into a vault, so it runs last.
@TestMethodOrder(MethodOrderer.MethodName.class)
class VaultPortalTest {
	@Test
	void portalKeepsItsCrystalAndClosesWhenItsVaultEnds() {
		Host host = Blocks.host();
		ServerLevel level = host.overworld();
		BlockPos pos = new BlockPos(4, 64, 21);
		Blocks.place(pos, ModBlocks.VAULT_PORTAL);
		VaultPortalTileEntity portal = (VaultPortalTileEntity) level.m_7702_(pos);
		assertTrue(portal.getData().isEmpty());

		// the crystal opened a vault of 1200 ticks: the vault is made from it, the portal holds it
		CrystalData crystal = CrystalData.empty();
		crystal.setTime(new ValueCrystalTime(1200));
		Vault vault = new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest());
		crystal.configure(vault, JavaRandom.ofInternal(1));
		assertEquals(1200, vault.get(Vault.CLOCK).get(TickClock.DISPLAY_TIME));
		crystal.getProperties().setVaultId(vault.get(Vault.ID));
		ServerVaults.add(vault);
		portal.setCrystalData(crystal);

		// the client's portal hears of it; a reloaded portal keeps it
		VaultPortalTileEntity client = (VaultPortalTileEntity) Minecraft.m_91087_().f_91073_.m_7702_(pos);
		assertEquals(vault.get(Vault.ID), client.getData().orElseThrow().getProperties().getVaultId());
		VaultPortalTileEntity copy = new VaultPortalTileEntity(pos, portal.m_58900_());
		copy.m_142466_(portal.m_187482_());
		assertEquals(1200, ((ValueCrystalTime) copy.getData().orElseThrow().getTime()).getTicks());
		assertEquals(vault.get(Vault.ID), copy.getData().orElseThrow().getProperties().getVaultId());

		host.tick(5);
		assertSame(ModBlocks.VAULT_PORTAL, level.m_8055_(pos).m_60734_());
		// the vault finishes and is dropped: the portal goes with it
		vault.set(Vault.FINISHED);
		host.tick(2);
		assertTrue(level.m_8055_(pos).m_60795_());
	}

	/** The crystal the personal vault's crafting gives the player, with a catalyst of two camera modifiers in their personal vault. */
	private static ItemStack personalCrystal(ServerPlayer player, BlockPos at) {
		Blocks.host().overworld().m_46597_(at, ModBlocks.PERSONAL_VAULT.m_49966_());
		Blocks.useOn(at, ItemStack.f_41583_);
		PersonalVaultCraftingContainer menu = (PersonalVaultCraftingContainer) player.f_36096_;
		PlayerGreedTreeData.get(player.m_183503_()).setGreedTier(player, 1);
		menu.m_38853_(36).m_5852_(VaultCrystalItem.create(crystal -> crystal.getProperties().setLevel(100)));
		menu.m_38853_(37).m_5852_(new ItemStack(ModItems.ECHO_GEM, 4));
		ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(false));
		PersonalVaultRequestCraftMessageTest.keepCameraCatalyst(player);
		return menu.getResultSlot().m_7993_();
	}

	@Test
	void usedPersonalCrystalOpensAPortalThatPlayersWalkIntoItsVault() {
		Host host = Blocks.host();
		ServerPlayer player = host.player();
		ItemStack crystal = personalCrystal(player, new BlockPos(30, 64, 30));
		BlockPos ground = new BlockPos(40, 63, 40), pos = ground.m_7494_();
		host.overworld().m_46597_(ground, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
		Blocks.useOn(ground, crystal);
		assertSame(ModBlocks.VAULT_PORTAL, host.overworld().m_8055_(pos).m_60734_());
		assertTrue(crystal.m_41619_(), "the crystal is used up");

		// The owner's vault-time node (600 ticks) lengthens the vault it enters, once.
		PlayerGreedTreeData trees = PlayerGreedTreeData.get(host.overworld());
		assertTrue(trees.unlockNode(player, "greed_root") && trees.unlockNode(player, "vault_time_1"));
		// The crystal has no time: its vault runs for the vaultTimer rule's minutes, so the second player comes a second later.
		player.m_6034_(40.5, 64, 40.5);
		host.tick(20);
		Vault vault = VaultUtils.getVault(player.f_19853_).orElseThrow();
		ServerPlayer other = host.join("Other", 40.5, 40.5);
		host.tick(1);
		assertSame(player.f_19853_, other.f_19853_, "the second player joins the same vault");
		assertInstanceOf(Runner.class, vault.get(Vault.LISTENERS).get(other.m_142081_()));
		assertEquals(player.m_142081_(), vault.get(Vault.OWNER));
		assertTrue(vault.get(Vault.OBJECTIVES).forEach(PersonalVaultObjective.class, objective -> true));
		var camera = VaultModifierRegistry.get(new ResourceLocation("the_vault", "camera_behind"));
		assertEquals(List.of(camera, camera), vault.get(Vault.MODIFIERS).getModifiers());
		assertEquals(vault.get(Vault.ID), ((VaultPortalTileEntity) host.overworld().m_7702_(pos)).getData().orElseThrow().getProperties().getVaultId());
		TickClock clock = vault.get(Vault.CLOCK);
		assertEquals(25 * 1200 + 600, clock.get(TickClock.DISPLAY_TIME) + clock.get(TickClock.LOGICAL_TIME));

		// The clock runs out: both runners are back where they entered from, and the portal is gone with its vault.
		clock.set(TickClock.DISPLAY_TIME, 1);
		host.tick(3);
		for (ServerPlayer runner : List.of(player, other)) {
			assertSame(host.overworld(), runner.f_19853_);
			assertEquals(List.of(40.5, 64.0, 40.5), List.of(runner.m_20185_(), runner.m_20186_(), runner.m_20189_()));
		}
		assertTrue(host.overworld().m_8055_(pos).m_60795_(), "the portal is gone with its vault");
	}
}
