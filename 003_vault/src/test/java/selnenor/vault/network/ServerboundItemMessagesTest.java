/*
 * Sends server-bound messages and key presses about carried items and companions, each through the
 * real channel followed by a server tick, under the FreshGameFolder extension. The companion
 * temporal key is checked for refusal, for one use per vault with a cooldown, and for still
 * resting in the next vault. Inventory-container messages open a shard pouch or an antique book
 * only when the named slot holds the matching item. Variant changes from the companion home menu
 * depend on unlocks, reward-only looks, the home's position and the companion's series.
 */
package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.block.entity.CompanionHomeTileEntity;
import selnenor.vault.container.CompanionHomeContainer;
import selnenor.vault.container.inventory.PouchContainer;
import selnenor.vault.container.inventory.ShardPouchContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModContainers;
import selnenor.vault.item.PouchItem;
import selnenor.vault.network.message.OpenInventoryContainerMessage;
import selnenor.vault.network.message.ServerboundCompanionVariantChangeMessage;
import selnenor.vault.world.data.CompanionVariantUnlockData;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

/** Server-bound messages about what the player carries or looks after: each goes through the channel and acts on the server. */
@ExtendWith(FreshGameFolder.class)
class ServerboundItemMessagesTest {
	/**
	 * Reuses a running host or starts one, so the tests share one game whatever order they run in.
	 */
	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	static void send(Object message) {
		// One tick after sending lets the server handle the message before the caller asserts.
		ModNetwork.CHANNEL.sendToServer(message);
		host().tick(1);
	}

	/** The player presses the key and lets it go. */
	static void press(KeyMapping key) {
		// Each state lasts one tick so the client sees both the key going down and coming back up.
		key.m_7249_(true);
		host().tick(1);
		key.m_7249_(false);
		host().tick(1);
	}

	/** A vault with the player in it. */
	static Vault enterVault(ServerPlayer player) {
		// The vault gets a 2400-tick clock, listeners and an empty Modifiers, so the temporal key
		// has a modifier list to add to and the test can check it for emptiness.
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(2400))
				.set(Vault.LISTENERS, new Listeners()).set(Vault.MODIFIERS, new Modifiers()));
		VirtualWorld world = ServerVaults.getWorld(vault).orElseThrow();
		vault.get(Vault.LISTENERS).add(world, vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(world, 1.5, 64, 0.5, 0, 0);
		return vault;
	}

	// The companion's temporal key (its relic) adds its modifiers to the vault once per vault, then rests; refused for a companion
	// of another owner, one without hearts, or on cooldown.
	@Test
	void companionTemporalModifiesTheVaultOnce() {
		ServerPlayer player = host().player();
		ItemStack companion = new ItemStack(ModItems.COMPANION);
		CompoundTag tag = companion.m_41784_();
		// A random owner makes the first press a foreign companion; BaseCooldown 10 is expected to
		// come out as 600, the assert's ten minutes, that is 10 × 60.
		tag.m_128362_("Owner", UUID.randomUUID());
		tag.m_128405_("BaseCooldown", 10);
		ListTag modifiers = new ListTag();
		modifiers.add(StringTag.m_129297_(VaultMod.id("camera_behind").toString()));
		tag.m_128365_("TemporalModifiers", modifiers);
		// The companion sits in inventory slot 3; the test keeps editing this same tag between
		// presses to change owner and hearts.
		player.m_150109_().m_6836_(3, companion);
		Vault vault = enterVault(player);
		press(ModKeybinds.useCompanionTemporal);
		tag.m_128362_("Owner", player.m_142081_());
		press(ModKeybinds.useCompanionTemporal);
		assertTrue(vault.get(Vault.MODIFIERS).getModifiers().isEmpty(), "another's companion, then no hearts: refused");

		// Three hearts, with the player now the owner, lets the press succeed.
		tag.m_128405_("Hearts", 3);
		press(ModKeybinds.useCompanionTemporal);
		assertEquals(List.of(VaultMod.id("camera_behind")), vault.get(Vault.MODIFIERS).getModifiers().stream().map(m -> m.getId()).toList());
		assertTrue(CompanionItem.hasUsedTemporalIn(companion, vault.get(Vault.ID)));
		assertEquals(600, CompanionItem.getCurrentCooldown(companion), "10 minutes at level 1");
		press(ModKeybinds.useCompanionTemporal);
		assertEquals(1, vault.get(Vault.MODIFIERS).getModifiers().size(), "once per vault");
		// Forty ticks with the companion carried must bring the cooldown below 600.
		host().tick(40);
		assertTrue(CompanionItem.getCurrentCooldown(companion) < 600, "the cooldown runs while carried");

		// A new vault has a new ID, so the per-vault used flag no longer blocks; the running
		// cooldown still refuses the press.
		Vault next = enterVault(player);
		press(ModKeybinds.useCompanionTemporal);
		assertTrue(next.get(Vault.MODIFIERS).getModifiers().isEmpty(), "still resting");
	}

	// A pouch or book opens from the inventory slot the client names; a slot no longer holding that item is refused.
	@Test
	void openInventoryContainerOpensWhatTheSlotHolds() {
		ServerPlayer player = host().player();
		ItemStack pouch = new ItemStack(ModItems.SHARD_POUCH);
		player.m_150109_().m_6836_(5, pouch);
		send(new OpenInventoryContainerMessage(5, OpenInventoryContainerMessage.Type.SHARD_POUCH));
		ShardPouchContainer menu = assertInstanceOf(ShardPouchContainer.class, player.f_36096_);
		assertFalse(menu.m_38853_(0).m_5857_(new ItemStack(ModItems.GREED_COIN)), "shards only");
		menu.m_38853_(0).m_5852_(new ItemStack(ModItems.UNIQUE_SHARD, 5));
		assertEquals(5, ((PouchItem) ModItems.SHARD_POUCH).read(pouch).get(0).m_41613_(), "kept in the pouch");
		// Index 3 + 27 + 5 addresses the menu slot showing inventory slot 5, after three leading
		// slots and the 27 main-inventory ones; the pouch cannot be taken out while its menu is
		// open.
		assertFalse(menu.m_38853_(3 + 27 + 5).m_8010_(player), "the pouch stays in its slot");

		// The menu is closed first so a refused open leaves the player's own inventory menu, which
		// the next assert compares by identity.
		player.m_6915_();
		// Asking for the book type while slot 5 holds the shard pouch is refused, with the chat
		// message checked as the last one received.
		send(new OpenInventoryContainerMessage(5, OpenInventoryContainerMessage.Type.ANTIQUE_BOOK));
		assertSame(player.f_36095_, player.f_36096_, "nothing opened");
		assertEquals("You can't open this item!", player.messages().get(player.messages().size() - 1).getString());
		player.m_150109_().m_6836_(5, new ItemStack(ModItems.ANTIQUE_STAMP_COLLECTOR_BOOK));
		send(new OpenInventoryContainerMessage(5, OpenInventoryContainerMessage.Type.ANTIQUE_BOOK));
		assertEquals(ModContainers.ANTIQUE_BOOK_CONTAINER, assertInstanceOf(PouchContainer.class, player.f_36096_).m_6772_());
		player.m_6915_();
	}

	// From the home's menu a pet takes a free look (renamed when it bore the old look's name), a look the player has
	// unlocked, not a locked or reward-only one, nor for another home; a legend takes any.
	@Test
	void companionVariantChangeFromTheHomeMenu() {
		ServerPlayer player = host().player();
		ServerLevel level = host().overworld();
		// The home is placed two blocks along x from the player.
		BlockPos pos = player.m_142538_().m_142082_(2, 0, 0);
		level.m_46597_(pos, ModBlocks.COMPANION_HOME.m_49966_());
		ItemStack pet = new ItemStack(ModItems.COMPANION);
		CompanionItem.setPetType(pet, "venus");
		CompanionItem.setPetName(pet, "Venus");
		// The first use with the pet in hand puts it in the home; the sneaking use with an empty
		// hand then opens the home's menu.
		use(player, pos, pet);
		player.m_20260_(true);
		use(player, pos, ItemStack.f_41583_);
		player.m_20260_(false);
		assertEquals(pos, assertInstanceOf(CompanionHomeContainer.class, player.f_36096_).getPos());
		CompanionHomeTileEntity home = (CompanionHomeTileEntity) level.m_7702_(pos);

		// Three refusals: skeleton_husky is still locked, dino is reward-only, and the third
		// targets the block above, which is not this home.
		send(new ServerboundCompanionVariantChangeMessage("skeleton_husky", pos));
		send(new ServerboundCompanionVariantChangeMessage("dino", pos));
		send(new ServerboundCompanionVariantChangeMessage("unicorn", pos.m_7494_()));
		assertEquals("venus", CompanionItem.getPetType(home.getCompanion()), "locked, reward-only, another home: refused");
		// Unicorn is free; the pet bore the old look's name, "Venus", so it is renamed "Unicorn".
		send(new ServerboundCompanionVariantChangeMessage("unicorn", pos));
		assertEquals("unicorn", CompanionItem.getPetType(home.getCompanion()));
		assertEquals("Unicorn", CompanionItem.getPetName(home.getCompanion()));
		// Once the player has unlocked skeleton_husky, the look refused earlier is accepted.
		CompanionVariantUnlockData.get(level).unlock(player.m_142081_(), "skeleton_husky");
		send(new ServerboundCompanionVariantChangeMessage("skeleton_husky", pos));
		assertEquals("skeleton_husky", CompanionItem.getPetType(home.getCompanion()));

		// With series set to legend, even an ID none of the other rules allow is taken.
		home.getCompanion().m_41784_().m_128359_("Series", "legend");
		send(new ServerboundCompanionVariantChangeMessage("anything", pos));
		assertEquals("anything", CompanionItem.getPetType(home.getCompanion()));
		player.m_6915_();
	}

	/** The player uses the block holding the stack. */
	static void use(ServerPlayer player, BlockPos pos, ItemStack stack) {
		player.m_21008_(InteractionHand.MAIN_HAND, stack);
		// The stack is set in the main hand, then passed to the player's interaction handler with
		// a hit on the centre of the block's top face.
		player.f_8941_.m_7179_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
	}
}
