/*
 * Checks that the companion item's client renderer draws a pet only for a companion stack, and
 * that drawing a legend keeps its stored profile while settling its skin flags. The renderer is
 * captured from initializeClient. Each draw goes through the helper below, and the count read from
 * mc.m_91290_().rendered() is compared with a baseline taken before the first draw.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.init.ModItems;
import selnenor.vault.item.CompanionItem;

import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

class CompanionItemRendererTest {
	@Test
	void companionItemsAreDrawnAsTheirPetAndLegendsAskForTheirPlayersSkin() {
		Host.start("selnenor.vault.VaultMod");
		Minecraft mc = Minecraft.m_91087_();
		BlockEntityWithoutLevelRenderer[] renderer = new BlockEntityWithoutLevelRenderer[1];
		((CompanionItem) ModItems.COMPANION).initializeClient(properties -> renderer[0] = properties.getItemStackRenderer());
		ItemStack companion = new ItemStack(ModItems.COMPANION);
		companion.m_41784_().m_128359_("PetType", "minion");
		// Baseline for the counter, read before any draw so that only this test's draws are
		// measured.
		int drawn = mc.m_91290_().rendered();
		draw(renderer[0], companion);
		draw(renderer[0], new ItemStack(ModItems.SWORD));
		// Two stacks are drawn here but only one is counted: the sword stack leaves the counter
		// unchanged.
		assertEquals(drawn + 1, mc.m_91290_().rendered(), "the pet, for the companion only");

		// A legend shows its player: with no skin to be had, the default skin is kept for it.
		companion.m_41784_().m_128359_("Series", "legend");
		CompanionItem.setUserProfile(companion, new GameProfile(UUID.randomUUID(), "Steve"));
		// The same stack is drawn again, now carrying Series "legend" and a stored game profile.
		draw(renderer[0], companion);
		assertEquals("Steve", CompanionItem.getUserProfile(companion).orElseThrow().getName());
		// After the draw the stack has defaultSkin set and no updatingSkin key at all, so a legend
		// whose skin cannot be fetched ends in a settled state, not one still waiting.
		assertTrue(companion.m_41783_().m_128471_("defaultSkin"));
		assertFalse(companion.m_41783_().m_128441_("updatingSkin"));
		// drawn + 2 counts the earlier companion draw plus this legend draw; the sword still adds
		// nothing.
		assertEquals(drawn + 2, mc.m_91290_().rendered());
	}

	/**
	 * Draws one stack in the GUI transform with a new pose stack and buffer source on each call,
	 * so nothing carries over from one draw to the next.
	 */
	private static void draw(BlockEntityWithoutLevelRenderer renderer, ItemStack stack) {
		PoseStack poseStack = new PoseStack();
		poseStack.m_85836_();
		renderer.m_108829_(stack, ItemTransforms.TransformType.GUI, poseStack, new MultiBufferSource.BufferSource(), 15728880, 0);
	}
}
