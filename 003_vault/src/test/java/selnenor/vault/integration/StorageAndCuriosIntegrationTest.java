package selnenor.vault.integration;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModConfigs;
import selnenor.vault.util.InventoryUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;
import net.p3pp3rf1y.sophisticatedstorage.item.CapabilityStorageWrapper;
import net.p3pp3rf1y.sophisticatedstorage.item.ShulkerBoxItem;

import org.junit.jupiter.api.Test;

import standin.Host;

class StorageAndCuriosIntegrationTest {
	private static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	private static InventoryHandler contents(ItemStack box) {
		return box.getCapability(CapabilityStorageWrapper.getCapabilityInstance()).orElseThrow(AssertionError::new).getInventoryHandler();
	}

	// A Sophisticated Storage shulker box the player carries is searched through; writing an item
	// found inside goes into the box, and the box back into the player's slot.
	@Test
	void shulkerBoxContentsAreFoundAndWrittenBack() {
		ServerPlayer player = host().player();
		ItemStack box = new ItemStack(new ShulkerBoxItem(new Item.Properties()));
		contents(box).setStackInSlot(4, new ItemStack(Items.f_42415_, 5));
		player.m_150109_().m_6836_(3, box);
		player.m_150109_().m_6836_(7, new ItemStack(Items.f_42416_, 2));

		List<InventoryUtil.ItemAccess> found = InventoryUtil.findAllItems(player);
		assertEquals(List.of(box.m_41720_(), Items.f_42415_, Items.f_42416_), found.stream().map(InventoryUtil.ItemAccess::getItem).toList());
		player.m_150109_().m_6836_(3, ItemStack.f_41583_);
		found.get(1).setStack(new ItemStack(Items.f_42415_, 2));
		assertSame(box, player.m_150109_().m_8020_(3));
		assertEquals(2, contents(box).getStackInSlot(4).m_41613_());

		// a slot past the box's 27 is refused; other items hold nothing
		assertFalse(IntegrationSS.setShulkerBoxItem(box, new ItemStack(Items.f_42415_), 27));
		assertTrue(IntegrationSS.getShulkerBoxItemAccess(found.get(2)).isEmpty());
	}

	// The Curios mixins lay curio slots out in columns of the configured height.
	@Test
	void curiosColumnHeightIsReadFromItsConfig() throws Exception {
		host();
		Path file = Path.of("config", "the_vault", "curios_gui.json");
		String written = Files.readString(file);
		assertEquals(8, ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn());
		Files.writeString(file, written.replace("8", "12"));
		ModConfigs.register();
		assertEquals(12, ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn());
		// a column of no slots is refused
		Files.writeString(file, written.replace("8", "0"));
		ModConfigs.register();
		assertEquals(8, ModConfigs.CURIOS_GUI.getMaxSlotsPerColumn());
	}
}
