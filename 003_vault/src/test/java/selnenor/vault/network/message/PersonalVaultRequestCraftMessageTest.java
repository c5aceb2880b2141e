/*
 * Opens a personal vault block's crafting menu by using the placed block, fills its crystal and
 * echo-gem slots, and asks the server to craft. The first test crafts through the screen's button
 * at greed tier 2, then configures a vault from the result and checks its owner, objective and the
 * kept catalyst's modifiers. The second sends the craft message directly and walks the refusals:
 * wrong items in a slot, greed tier 0, a level-99 crystal, too few gems and a personal crystal as
 * input. It also checks the shift flag sending the result to the inventory. Host and player are
 * started once and shared by both tests.
 */
package selnenor.vault.network.message;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.screen.block.PersonalVaultScreen;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.vault.objective.PersonalVaultObjective;
import selnenor.vault.container.PersonalVaultCraftingContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.layout.PersonalCrystalLayout;
import selnenor.vault.item.crystal.objective.PersonalCrystalObjective;
import selnenor.vault.world.data.PersonalVaultData;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

public class PersonalVaultRequestCraftMessageTest {
	static Host host;
	static ServerPlayer player;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
		player = host.player();
	}

	/**
	 * Places the block, then has the player use it with an empty hand; the cast relies on that use
	 * having opened the crafting menu.
	 */
	static PersonalVaultCraftingContainer open(BlockPos pos) {
		host.overworld().m_46597_(pos, ModBlocks.PERSONAL_VAULT.m_49966_());
		player.f_8941_.m_7179_(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		return (PersonalVaultCraftingContainer) player.f_36096_;
	}

	static ItemStack crystal(int level) {
		// A plain vault crystal whose only setting is its level, 100 for a valid input and 99 for
		// one the recipe refuses.
		return VaultCrystalItem.create(crystal -> crystal.getProperties().setLevel(level));
	}

	/** The player keeps a catalyst of two camera modifiers in their personal vault. */
	public static void keepCameraCatalyst(ServerPlayer player) {
		CompoundTag modifier = new CompoundTag();
		modifier.m_128359_("id", "the_vault:camera_behind");
		// One modifier entry of size 2, which the configured vault expands into the camera
		// modifier twice.
		modifier.m_128405_("size", 2);
		ListTag modifiers = new ListTag();
		modifiers.add(modifier);
		ItemStack catalyst = new ItemStack(ModItems.INFUSED_CATALYST);
		catalyst.m_41784_().m_128365_("modifiers", modifiers);
		// Stored in catalyst slot 0 of the player's personal vault entry, which configure reads
		// for its modifiers.
		PersonalVaultData.getEntry(player.m_142081_()).getCatalysts().m_6836_(0, catalyst);
	}

	@Test
	void craftButtonTurnsALevel100CrystalAndEchoGemsIntoAPersonalCrystal() {
		PersonalVaultCraftingContainer menu = open(new BlockPos(2, 64, 2));
		PersonalVaultScreen screen = assertInstanceOf(PersonalVaultScreen.class, Minecraft.m_91087_().f_91080_);
		// The menu's own slots follow the 36 player slots, so index 36 is the crystal slot and 37
		// the gem slot.
		assertEquals(36 + 9 + 1, menu.f_38839_.size());
		PlayerGreedTreeData.get(player.m_183503_()).setGreedTier(player, 2);
		menu.m_38853_(36).m_5852_(crystal(100));
		menu.m_38853_(37).m_5852_(new ItemStack(ModItems.ECHO_GEM, 10));

		// The screen is 200 wide and 240 tall and centred, so a 400 by 300 window gives left 100
		// and top 30; the craft button is clicked at offset (110, 65) from there.
		int left = (Minecraft.m_91087_().m_91268_().m_85445_() - 200) / 2, top = (Minecraft.m_91087_().m_91268_().m_85446_() - 240) / 2;
		assertTrue(screen.m_6375_(left + 110, top + 65, 0));
		ItemStack result = menu.getResultSlot().m_7993_();
		CrystalData data = CrystalData.read(result);
		assertInstanceOf(PersonalCrystalObjective.class, data.getObjective());
		assertEquals(player.m_142081_(), ((PersonalCrystalLayout) data.getLayout()).getPlayerUuid());
		assertTrue(data.getProperties().isUnmodifiable());
		assertTrue(menu.m_38853_(36).m_7993_().m_41619_(), "the crystal is used");
		// Ten gems minus the eight that tier 2 costs leaves two.
		assertEquals(2, menu.m_38853_(37).m_7993_().m_41613_(), "tier 2 takes 8 echo gems");

		// The crystal's vault is the crafter's: the personal objective and the modifiers of the catalysts they keep.
		keepCameraCatalyst(player);
		Vault vault = new Vault();
		// A fixed seed of 1 makes the configured vault the same on every run.
		data.configure(vault, JavaRandom.ofInternal(1));
		assertEquals(player.m_142081_(), vault.get(Vault.OWNER));
		assertTrue(vault.get(Vault.OBJECTIVES).forEach(PersonalVaultObjective.class, objective -> true));
		VaultModifier<?> camera = VaultModifierRegistry.get(new ResourceLocation("the_vault", "camera_behind"));
		assertEquals(List.of(camera, camera), vault.get(Vault.MODIFIERS).getModifiers());
	}

	@Test
	void craftsWithoutTheRecipeAreRefused() {
		PersonalVaultCraftingContainer menu = open(new BlockPos(6, 64, 2));
		assertFalse(menu.m_38853_(36).m_5857_(new ItemStack(ModItems.ECHO_GEM)), "the crystal slot takes crystals only");
		assertFalse(menu.m_38853_(37).m_5857_(crystal(100)), "the gem slot takes echo gems only");
		PlayerGreedTreeData trees = PlayerGreedTreeData.get(player.m_183503_());
		menu.m_38853_(36).m_5852_(crystal(99));
		menu.m_38853_(37).m_5852_(new ItemStack(ModItems.ECHO_GEM, 4));

		// Tier 0 is refused; tier 1 with a level-99 crystal is refused as well, and one empty
		// result slot covers both sends.
		trees.setGreedTier(player, 0);
		ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(false));
		trees.setGreedTier(player, 1);
		ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(false));
		assertTrue(menu.getResultSlot().m_7993_().m_41619_(), "greed tier 0, then a level 99 crystal");

		menu.m_38853_(36).m_5852_(crystal(100));
		// At tier 1 a craft costs four gems, so three are refused.
		menu.m_38853_(37).m_5852_(new ItemStack(ModItems.ECHO_GEM, 3));
		ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(false));
		assertTrue(menu.getResultSlot().m_7993_().m_41619_(), "three gems are short of four");

		// Setting the slot replaces the three gems with four; with the shift flag true the crafted
		// crystal is sent to the inventory and the result slot stays empty.
		menu.m_38853_(37).m_5852_(new ItemStack(ModItems.ECHO_GEM, 4));
		ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(true));
		// The crafted crystal is found as the first vault crystal in the main inventory.
		ItemStack personal = player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ModItems.VAULT_CRYSTAL).findFirst().orElseThrow();
		assertTrue(menu.getResultSlot().m_7993_().m_41619_(), "with shift the crystal goes to the inventory");
		// A personal crystal is no input for another one.
		menu.m_38853_(36).m_5852_(personal.m_41777_());
		menu.m_38853_(37).m_5852_(new ItemStack(ModItems.ECHO_GEM, 4));
		ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(false));
		assertTrue(menu.getResultSlot().m_7993_().m_41619_());
	}
}
