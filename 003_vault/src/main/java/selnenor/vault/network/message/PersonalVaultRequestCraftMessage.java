/*
 * Crafts a personal vault crystal on the server when a client asks for one through the personal
 * vault crafting menu. handle checks, in order, that the sender has that menu open with an empty
 * result slot and a tile behind it, and has a greed tier of at least 1. The player must also
 * supply a vault crystal of level 100 or more that is not already personal; findCrystalInput
 * searches the tile inventory before the player's. The tier's recipe is then taken from the player
 * and tile inventories, and a new personal crystal tied to the player's UUID is built and placed
 * according to the shift flag. A sound and a particle packet to all clients mark the craft.
 */
package selnenor.vault.network.message;

import selnenor.vault.block.entity.PersonalVaultTileEntity;
import selnenor.vault.container.PersonalVaultCraftingContainer;
import selnenor.vault.container.oversized.OverSizedInventory;
import selnenor.vault.container.oversized.OverSizedItemStack;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.layout.PersonalCrystalLayout;
import selnenor.vault.item.crystal.modifiers.PersonalCrystalModifiers;
import selnenor.vault.item.crystal.objective.PersonalCrystalObjective;
import selnenor.vault.item.crystal.properties.CapacityCrystalProperties;
import selnenor.vault.item.crystal.theme.RandomPersonalCrystalTheme;
import selnenor.vault.util.InventoryUtil;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class PersonalVaultRequestCraftMessage {

	/**
	 * True for a shift-click: the output is first offered to the player's inventory and falls back
	 * to the result slot.
	 */
	private final boolean shift;

	public PersonalVaultRequestCraftMessage(boolean shift) {
		this.shift = shift;
	}

	public static void encode(PersonalVaultRequestCraftMessage message, FriendlyByteBuf buffer) {
		buffer.writeBoolean(message.shift);
	}

	public static PersonalVaultRequestCraftMessage decode(FriendlyByteBuf buffer) {
		return new PersonalVaultRequestCraftMessage(buffer.readBoolean());
	}

	public static void handle(PersonalVaultRequestCraftMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer requester = context.getSender();
			if (requester == null) return;
			AbstractContainerMenu menu = requester.f_36096_;
			if (!(menu instanceof PersonalVaultCraftingContainer)) return;
			PersonalVaultCraftingContainer container = (PersonalVaultCraftingContainer) menu;
			// A craft only starts while the result slot is empty, so an earlier output is never
			// overwritten.
			if (!container.getResultSlot().m_7993_().m_41619_()) return;
			PersonalVaultTileEntity tile = container.getTileEntity();
			if (tile == null) return;

			int greedTier = PlayerGreedTreeData.get(requester.m_183503_()).getGreedTier(requester.m_142081_());
			// Tier 0 cannot craft; the same tier picks the recipe below.
			if (greedTier < 1) return;

			OverSizedInventory tileInventory = tile.getInventory();

			// Find a crystal from input slot OR player inventory
			ItemStack crystalInput = findCrystalInput(requester.m_150109_(), tileInventory);
			if (crystalInput.m_41619_()) return;

			CrystalData crystalData = CrystalData.read(crystalInput);
			// A crystal with no level counts as 0 and is rejected. For example, level 99 returns
			// here, while 100 and above go on.
			int crystalLevel = crystalData.getProperties().getLevel().orElse(0);
			if (crystalLevel < 100) return; // require a Lv100 crystal

			List<ItemStack> recipe = PersonalVaultCraftingContainer.getRecipe(requester, greedTier);
			Inventory playerInventory = requester.m_150109_();

			List<OverSizedItemStack> consumed = new ArrayList<>();
			// The call with true must succeed before the call with false, which also fills
			// consumed, is made. If either fails, the craft ends with no crystal made.
			if (!InventoryUtil.consumeInputs(recipe, playerInventory, tileInventory, true)) return;
			if (!InventoryUtil.consumeInputs(recipe, playerInventory, tileInventory, false, consumed)) return;

			// Both the layout and the modifiers carry the requester's UUID. The capacity
			// properties get volume 0 and are made unmodifiable.
			ItemStack output = VaultCrystalItem.create(crystal -> {
				crystal.setObjective(new PersonalCrystalObjective());
				PersonalCrystalLayout layout = new PersonalCrystalLayout();
				layout.setPlayerUuid(requester.m_142081_());
				crystal.setLayout(layout);
				crystal.setTheme(new RandomPersonalCrystalTheme());
				PersonalCrystalModifiers personalVaultModifiers = new PersonalCrystalModifiers();
				personalVaultModifiers.setPlayerUuid(requester.m_142081_());
				crystal.setModifiers(personalVaultModifiers);
				crystal.setProperties(new CapacityCrystalProperties().setVolume(0).setUnmodifiable(true));
			});

			if (message.shift) {
				// If the inventory call reports false for the output, it goes to the result slot
				// instead of being dropped.
				if (!requester.m_150109_().m_36054_(output)) {
					container.getResultSlot().m_5852_(output);
				}
			} else {
				container.getResultSlot().m_5852_(output);
			}

			requester.f_19853_.m_5594_(null, requester.m_142538_(), SoundEvents.f_11778_, SoundSource.BLOCKS, 0.85f, 1f);

			container.m_38946_();

			// PacketDistributor.ALL sends the particle message, built from the tile, to every
			// connected client.
			ModNetwork.CHANNEL.send(PacketDistributor.ALL.noArg(), new ForgeParticleMessage(tile.m_58899_()));
		});

		context.setPacketHandled(true);
	}

	/**
	 * Accepts only vault crystals whose objective is not already personal, so a crystal made by
	 * this handler cannot be used as the input.
	 */
	private static boolean isValidCrystalInput(ItemStack stack) {
		if (!(stack.m_41720_() instanceof VaultCrystalItem)) return false;
		CrystalData data = CrystalData.read(stack);
		return !(data.getObjective() instanceof PersonalCrystalObjective);
	}

	/**
	 * Returns the first matching stack, checking tile slots before player slots in index order, or
	 * the empty stack when neither has one; handle stops on that empty result.
	 */
	private static ItemStack findCrystalInput(Inventory playerInventory, OverSizedInventory tileInventory) {
		// find in the tile inventory first
		for (int i = 0; i < tileInventory.m_6643_(); i++) {
			ItemStack stack = tileInventory.m_8020_(i);
			if (isValidCrystalInput(stack)) {
				return stack;
			}
		}
		// fall back to player inventory
		for (int i = 0; i < playerInventory.m_6643_(); i++) {
			ItemStack stack = playerInventory.m_8020_(i);
			if (isValidCrystalInput(stack)) {
				return stack;
			}
		}
		return ItemStack.f_41583_;
	}

}
