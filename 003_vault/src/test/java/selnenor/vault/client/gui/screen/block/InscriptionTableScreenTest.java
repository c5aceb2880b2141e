/*
 * Opens the inscription table screen by using the table block as the server player, then clicks
 * recipe slots, tabs and the craft button and checks the server player's inventory. Two recipes
 * are added to the loaded config before opening: "room", needing nine of one input with no
 * structure, and "tower", needing three plus one and naming a structure. Screen coordinates are
 * offsets from the top-left corner of the 176 by 173 box centred in the window. The test ends by
 * sending craft messages straight to the server, to check that crafting needs both the inputs and
 * a known recipe.
 */
package selnenor.vault.client.gui.screen.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.element.StructurePreviewElement;
import selnenor.vault.config.entry.recipe.ConfigGearRecipe.Input;
import selnenor.vault.config.entry.recipe.ConfigInscriptionRecipe;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.OverworldInscriptionItem;
import selnenor.vault.network.message.ServerboundForgeRecipeCraftMessage;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class InscriptionTableScreenTest {
	static ResourceLocation id(String path) {
		return new ResourceLocation("the_vault", path);
	}

	/**
	 * Sums the stack sizes of every stack in f_35974_ whose item is the given one.
	 */
	static int count(Inventory inventory, net.minecraft.world.item.Item item) {
		return inventory.f_35974_.stream().filter(s -> s.m_41720_() == item).mapToInt(ItemStack::m_41613_).sum();
	}

	@Test
	void tableScreenShowsEachTabsRecipesAndCraftsTheSelectedOneFromTheInventory() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Minecraft mc = Minecraft.m_91087_();
		List<ConfigInscriptionRecipe> recipes = ModConfigs.INSCRIPTION_RECIPES.getConfigRecipes();
		recipes.add(new ConfigInscriptionRecipe(id("room"), new ResourceLocation("diamond"), null, List.of(new Input(new ResourceLocation("emerald"), 9))));
		recipes.add(new ConfigInscriptionRecipe(id("tower"), id("overworld_inscription"), id("tower"),
				List.of(new Input(new ResourceLocation("emerald"), 3), new Input(new ResourceLocation("stick"), 1))));
		// Both the server player's and the client player's inventories get the same two stacks in
		// slots 0 and 1, so what the client screen shows matches what the server checks.
		for (Inventory inv : List.of(player.m_150109_(), mc.f_91074_.m_150109_())) {
			inv.m_6836_(0, new ItemStack(Items.f_42616_, 3));
			inv.m_6836_(1, new ItemStack(Items.f_42398_));
		}

		BlockPos pos = new BlockPos(3, 64, 3);
		host.overworld().m_46597_(pos, ModBlocks.INSCRIPTION_TABLE.m_49966_());
		// Uses the table at the centre of its top face with an empty main hand, which opens the
		// screen on the client.
		player.f_8941_.m_7179_(player, player.m_9236_(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		InscriptionTableScreen screen = assertInstanceOf(InscriptionTableScreen.class, mc.f_91080_);
		screen.m_6305_(new PoseStack(), 0, 0, 0.0F);
		// left and top are the corner of the 176 by 173 box centred in the window.
		int left = (mc.m_91268_().m_85445_() - 176) / 2, top = (mc.m_91268_().m_85446_() - 173) / 2;
		StructurePreviewElement<?> preview = (StructurePreviewElement<?>) screen.getElements().stream()
				.filter(e -> e instanceof StructurePreviewElement<?>).findFirst().orElseThrow();

		// Inscriptions tab: only "room", which needs 9 emeralds; the craft button stays disabled.
		assertTrue(screen.m_6375_(left + 9, top + 19, 0));
		// The next cell is 18 px to the right, and this tab has nothing there.
		assertFalse(screen.m_6375_(left + 9 + 18, top + 19, 0), "one recipe on this tab");
		// The craft button is at 130,40. The click is taken, but the three items stay because
		// "room" needs nine.
		assertTrue(screen.m_6375_(left + 130, top + 40, 0));
		assertEquals(3, count(player.m_150109_(), Items.f_42616_));
		assertFalse(preview.isVisible());

		// Overworld tab (second tab down the left edge): "tower" previews its structure and is crafted.
		assertTrue(screen.m_6375_(left - 20, top + 6 + 26 + 5, 0));
		assertTrue(screen.m_6375_(left + 9, top + 19, 0));
		assertTrue(preview.isVisible());
		assertEquals(id("tower"), preview.getStructureId());
		assertTrue(screen.m_6375_(left + 130, top + 40, 0));
		// Crafting "tower" used the three and the one given earlier, so both counts drop to zero.
		assertEquals(0, count(player.m_150109_(), Items.f_42616_));
		assertEquals(0, count(player.m_150109_(), Items.f_42398_));
		ItemStack crafted = player.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() == ModItems.OVERWORLD_INSCRIPTION).findFirst().orElseThrow();
		assertEquals(id("tower"), OverworldInscriptionItem.getStructureId(crafted));

		// Asked again without the inputs, or for a recipe the table lacks, the server crafts nothing.
		ModNetwork.CHANNEL.sendToServer(new ServerboundForgeRecipeCraftMessage(id("tower")));
		ModNetwork.CHANNEL.sendToServer(new ServerboundForgeRecipeCraftMessage(id("unknown")));
		// Still exactly one inscription, so neither message crafted anything.
		assertEquals(1, count(player.m_150109_(), ModItems.OVERWORLD_INSCRIPTION));
	}
}
