/*
 * Tests deck sockets and the glint renderer, with one Host started before both tests. A socket
 * given a modifier pool rolls a DeckModifier after a tick in the player's inventory, which sets
 * its name, tooltip and model location. ManualModelItemRenderer then draws the model for that
 * location, or the missing model when none is loaded. A pool name that matches no pool leaves the
 * socket unrolled with the name kept. GlintItem, a small IGlintProvider, checks when GlintRenderer
 * draws a custom glint and overrides the enchantment glint.
 */
package selnenor.vault.item;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.card.modifier.deck.DeckModifier;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.render.core.ManualModelItemRenderer;
import selnenor.vault.item.render.glint.GlintConfiguration;
import selnenor.vault.item.render.glint.GlintRenderer;
import selnenor.vault.item.render.glint.IGlintProvider;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class DeckSocketTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void socketRollsItsModifierInTheInventoryAndIsDrawnWithItsModel() {
		ServerPlayer player = host.player();
		ItemStack socket = new ItemStack(ModItems.DECK_SOCKET);
		// Only the pool name is stored here; the roll happens later, while the socket sits in an
		// inventory.
		DeckSocketItem.setModifierPool(socket, "basic");
		player.m_150109_().m_6836_(5, socket);
		// One tick in the inventory is enough for the roll.
		host.tick(1);
		DeckModifier<?> modifier = DeckSocketItem.getDeckModifier(socket).orElseThrow();
		assertTrue(modifier.isPopulated());
		assertEquals("Amplifier", socket.m_41786_().getString());
		// After a successful roll the pool name is no longer under Modifier, whereas an unknown
		// pool stays there, as the second test shows.
		assertFalse(socket.m_41783_().m_128441_("Modifier"), "rolled once");
		List<Component> tooltip = new ArrayList<>();
		// The tooltip is built with a null level.
		socket.m_41720_().m_7373_(socket, null, tooltip, TooltipFlag.Default.NORMAL);
		assertTrue(tooltip.get(0).getString().endsWith("to all cards"));

		// Its model was loaded from models/item/deck_cores at model registration and is the one drawn.
		ModelManager models = Minecraft.m_91087_().m_91304_();
		ModelResourceLocation amplifier = new ModelResourceLocation("the_vault:deck_cores/amplifier#inventory");
		assertEquals(amplifier, ((DeckSocketItem) ModItems.DECK_SOCKET).getModelLocation(socket));
		// A one-element array lets the lambda hand the renderer out.
		BlockEntityWithoutLevelRenderer[] renderer = new BlockEntityWithoutLevelRenderer[1];
		((DeckSocketItem) ModItems.DECK_SOCKET).initializeClient(properties -> renderer[0] = properties.getItemStackRenderer());
		assertSame(ManualModelItemRenderer.INSTANCE, renderer[0]);
		draw(renderer[0], socket);
		// lastModel records what the item renderer drew, so the draw must have used the amplifier
		// model.
		assertSame(models.m_119422_(amplifier), Minecraft.m_91087_().m_91291_().lastModel());
		// The amplifier model differs from the fallback model, so the check above cannot pass by
		// falling back.
		assertNotSame(models.m_119409_(), models.m_119422_(amplifier));

		// The creative tab lists one socket per model: the amplifier and its greater variant.
		NonNullList<ItemStack> tab = NonNullList.m_122779_();
		ModItems.DECK_SOCKET.m_6787_(ModItems.VAULT_MOD_GROUP, tab);
		// Exactly two sockets are listed, in this order.
		assertEquals(List.of("Amplifier", "Greater Amplifier"), tab.stream().map(s -> s.m_41786_().getString()).toList());
	}

	@Test
	void variantsAndUnknownModelsAndPoolsAndTheGlint() {
		ServerPlayer player = host.player();
		// A roll variant gives its own model; with no such model loaded, the missing model is drawn.
		ItemStack greater = new ItemStack(ModItems.DECK_SOCKET);
		// The extra "greater" argument picks a roll variant that has its own name and model
		// location.
		DeckSocketItem.setModifierPool(greater, "basic", "greater");
		player.m_150109_().m_6836_(6, greater);
		ItemStack unknown = new ItemStack(ModItems.DECK_SOCKET);
		DeckSocketItem.setModifierPool(unknown, "no_such_pool");
		player.m_150109_().m_6836_(7, unknown);
		host.tick(1);
		assertEquals("Greater Amplifier", greater.m_41786_().getString());
		// No greater model is loaded, so drawing falls back to the missing model.
		draw(ManualModelItemRenderer.INSTANCE, greater);
		ModelManager models = Minecraft.m_91087_().m_91304_();
		assertSame(models.m_119409_(), Minecraft.m_91087_().m_91291_().lastModel());
		assertTrue(DeckSocketItem.getDeckModifier(unknown).isEmpty());
		assertEquals("no_such_pool", unknown.m_41783_().m_128461_("Modifier"), "kept for a later roll");
		// With no modifier rolled, there is no model location at all.
		assertNull(((DeckSocketItem) ModItems.DECK_SOCKET).getModelLocation(unknown));

		// The glint renderer draws for items that give a glint, and only they may hide the enchantment glint.
		GlintConfiguration config = new GlintConfiguration(new ResourceLocation("the_vault", "glint/shimmer"), GlintConfiguration.BlendMode.ADDITIVE, 0.5F, 4, 2, true);
		assertEquals(new GlintConfiguration.TextureCoords(0.0F, 0.25F, 1.0F, 0.5F), config.getTextureCoords(3));
		ItemStack shiny = new ItemStack(new GlintItem(config));
		// For a glint provider the result is true whatever the size and final flag, while a
		// socket, which gives no glint, gets false.
		assertTrue(GlintRenderer.INSTANCE.renderCustomGlint(shiny, new PoseStack(), null, 0, 0, 8, 8, true));
		assertTrue(GlintRenderer.INSTANCE.renderCustomGlint(shiny, new PoseStack(), null, 0, 0, 0, 0, false));
		assertTrue(GlintRenderer.shouldOverrideEnchantmentGlint(shiny));
		assertFalse(GlintRenderer.INSTANCE.renderCustomGlint(greater, new PoseStack(), null, 0, 0, 0, 0, true));
		assertFalse(GlintRenderer.shouldRenderCustomGlint(greater));
	}

	/**
	 * Draws the stack through the given renderer with the GUI transform, using a fresh pose stack
	 * and buffer source each time.
	 */
	private static void draw(BlockEntityWithoutLevelRenderer renderer, ItemStack stack) {
		renderer.m_108829_(stack, ItemTransforms.TransformType.GUI, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880, 0);
	}

	/**
	 * A test-only item that always reports a custom glint and returns the configuration it was
	 * built with.
	 */
	private static class GlintItem extends Item implements IGlintProvider {
		private final GlintConfiguration config;

		GlintItem(GlintConfiguration config) {
			super(new Item.Properties());
			this.config = config;
		}

		@Override
		public boolean hasCustomGlint(ItemStack stack) {
			return true;
		}

		@Override
		public GlintConfiguration getGlintConfiguration(ItemStack stack) {
			return this.config;
		}
	}
}
