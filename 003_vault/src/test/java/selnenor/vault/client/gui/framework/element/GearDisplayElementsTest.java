/*
 * Drives two gear display elements on one shared screen and checks each frame through a recording
 * renderer. For every texture region or clip it is asked to draw, the screen's renderer appends a
 * text line to the shared drawn list. frame() combines that list with the render types requested
 * from the client buffer source and the change in the tesselator's batch count, so one string
 * describes a whole frame. The host must start before the screen is built, which the BeforeAll
 * method ensures. Each test adds its element, lays it out against the screen's world spatial, sets
 * the screen on the client, asserts on frames and clicks, and then removes the element again.
 */
package selnenor.vault.client.gui.framework.element;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.dynamodel.model.armor.ArmorPieceModel;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class GearDisplayElementsTest {
	/**
	 * The enabled and disabled inset slot backgrounds; frames name them by path, as
	 * gui/inset_item_slot_background and gui/inset_disabled_item_slot_background.
	 */
	static final TextureAtlasRegion SLOT = ScreenTextures.INSET_ITEM_SLOT_BACKGROUND, LOCKED = ScreenTextures.INSET_DISABLED_ITEM_SLOT_BACKGROUND;
	/**
	 * Shared by the renderer and both tests; frame() clears it first, so it holds the lines of one
	 * frame only.
	 */
	static final List<String> drawn = new ArrayList<>();
	static final Minecraft mc = Minecraft.m_91087_();
	/**
	 * frame() notes the size of requested() before drawing and reads only the entries added after
	 * it.
	 */
	static final MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
	static Screen screen;

	@BeforeAll
	static void start() {
		// The screen gets a 200 by 120 gui size; element positions are offsets from its gui
		// spatial, which is why tests add getGuiSpatial().x() and y().
		Host.start("selnenor.vault.VaultMod");
		screen = new Screen();
		screen.setGuiSize(Spatials.size(200, 120));
	}

	/** An element screen whose renderer notes each texture and clip with where it goes. */
	static class Screen extends AbstractElementScreen {
		Screen() {
			super(new TextComponent("wardrobe"), new IElementRenderer() {
				public void render(TextureAtlasRegion region, PoseStack poseStack, ISpatial s) {
					// Each line has the form "path x,y,z WxH"; for example, the slot below gives
					// "gui/inset_item_slot_background x,y,0 48x48".
					drawn.add(region.resourceLocation().m_135815_() + " " + s.x() + "," + s.y() + "," + s.z() + " " + s.width() + "x" + s.height());
				}

				public void render(NineSlice.TextureRegion region, PoseStack poseStack, ISpatial s) {
					// A nine-slice is recorded as its plain region stretched to the whole target,
					// so both kinds of draw give the same line.
					this.render(region.region(), poseStack, s);
				}

				// Coloured quads are not recorded, so they never show up in frame() output.
				public void renderColoredQuad(PoseStack poseStack, int color, int x, int y, int z, int width, int height) {
				}

				public void beginClipRegion(ISpatial s) {
					// Clips are recorded without z, as "clip x,y WxH".
					drawn.add("clip " + s.x() + "," + s.y() + " " + s.width() + "x" + s.height());
				}

				public void endClipRegion() {
				}
			}, ScreenTooltipRenderer::create);
		}

		/** One frame: what the renderer was asked, the render types the models asked for and the batches drawn. */
		String frame() {
			drawn.clear();
			// Both counts are taken before drawing; the third part of the result is how many
			// batches the tesselator drew during this frame.
			int types = buffers.requested().size(), batches = Tesselator.m_85913_().batches();
			this.m_6305_(new PoseStack(), 0, 0, 0.0F);
			// The result has three parts separated by " | ". For example, "... 48x48 | [] | 1"
			// means one slot texture, no model render types and one batch.
			return String.join("; ", drawn) + " | " + buffers.requested().subList(types, buffers.requested().size()) + " | " + (Tesselator.m_85913_().batches() - batches);
		}
	}

	/**
	 * Stores the model's id under GEAR_MODEL in the stack's gear data and writes the data back
	 * into the stack, which is where the elements read it from.
	 */
	static ItemStack gear(Item item, ArmorPieceModel model) {
		ItemStack stack = new ItemStack(item);
		VaultGearData data = VaultGearData.read(stack);
		data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_MODEL, model.getId());
		data.write(stack);
		return stack;
	}

	@Test
	void aLargeUniqueSlotShowsItsIconOrElseItsStackAndIsSelectedOnlyWhenDiscovered() {
		// Single-element arrays let the suppliers' values change during the test; the element
		// calls the suppliers on every frame.
		boolean[] locked = {true};
		ItemStack[] shown = {new ItemStack(Items.f_42415_)};
		// It is given 18 by 18, but the assertion below shows it lays out at 48 by 48 anyway.
		LargeUniqueSlotElement<?> slot = screen.addElement(new LargeUniqueSlotElement<>(Spatials.positionXY(10, 20).size(18, 18), () -> shown[0], SLOT, LOCKED, () -> locked[0]));
		slot.layout(screen.translateWorldSpatial());
		mc.m_91152_(screen);
		int x = screen.getGuiSpatial().x() + 10, y = screen.getGuiSpatial().y() + 20;
		assertEquals(List.of(x, y, 48, 48), List.of(slot.x(), slot.y(), slot.width(), slot.height()), "always a 48 px cell");

		// Not yet discovered: the base icon over the disabled slot, no dimming; a click is refused.
		slot.setUniqueKey(VaultMod.id("greed_crown"));
		assertEquals("gui/inset_disabled_item_slot_background " + x + "," + y + ",0 48x48 | [] | 1", screen.frame());
		// Shader texture slot 0 holds the last icon bound, so it shows which icon file the frame
		// drew.
		assertEquals(new ResourceLocation("the_vault", "textures/gui/screen/unique_wardrobe/icons/greed_crown.png"), RenderSystem.shaderTexture(0));
		// The click lands 5 px inside the cell.
		assertFalse(screen.m_6375_(x + 5, y + 5, 0));
		assertFalse(slot.isSelected());

		// Discovered (the key is given again): the discovered icon; a click selects and the slot is not redrawn over the icon.
		locked[0] = false;
		slot.setUniqueKey(VaultMod.id("greed_crown"));
		assertTrue(screen.m_6375_(x + 5, y + 5, 0));
		String slotAt = "gui/inset_item_slot_background " + x + "," + y + ",";
		assertEquals(slotAt + "0 48x48 | [] | 1", screen.frame());
		assertEquals(new ResourceLocation("the_vault", "textures/gui/screen/unique_wardrobe/icons/greed_crown_discovered.png"), RenderSystem.shaderTexture(0));
		// This click also returns true, because it is handled as a deselect.
		assertTrue(screen.m_6375_(x + 5, y + 5, 0), "a second click deselects");
		slot.setUniqueKey(VaultMod.id("plain_ring"));
		screen.frame();
		// plain_ring has no discovered icon, so the base icon is used even though the slot is
		// unlocked.
		assertEquals(new ResourceLocation("the_vault", "textures/gui/screen/unique_wardrobe/icons/plain_ring.png"), RenderSystem.shaderTexture(0), "no discovered variant");

		// No icon: an item is drawn large on a backdrop; an armour piece with its gear model's textures.
		slot.setUniqueKey(VaultMod.id("no_icon"));
		// rendered() counts the item renderer's draws; the assertions below compare against this
		// baseline.
		int items = mc.m_91291_().rendered();
		assertEquals(slotAt + "0 48x48 | [] | 1", screen.frame());
		assertEquals(items + 1, mc.m_91291_().rendered());
		shown[0] = gear(ModItems.HELMET, ModDynamicModels.Armor.GREED_HELMET);
		assertEquals(slotAt + "0 48x48 | [entity_cutout_no_cull[the_vault:textures/gear/armor/greed/helmet.png], "
				+ "entity_cutout_no_cull[the_vault:textures/gear/armor/greed/helmet_overlay.png]] | 1", screen.frame());
		// The count is still baseline plus one, so the armour piece was drawn only through its
		// model's two render types and not by the item renderer.
		assertEquals(items + 1, mc.m_91291_().rendered());

		// Refused or empty: a piece without a model draws nothing; a locked empty slot is only dimmed.
		shown[0] = new ItemStack(ModItems.HELMET);
		// Without a gear model the helmet adds no render types, and the frame looks like a bare
		// slot.
		assertEquals(slotAt + "0 48x48 | [] | 1", screen.frame());
		shown[0] = ItemStack.f_41583_;
		locked[0] = true;
		assertEquals("gui/inset_disabled_item_slot_background " + x + "," + y + ",0 48x48 | [] | 1", screen.frame());
		// Removed so that later frames of the shared screen do not include this slot.
		screen.removeElement(slot);
	}

	/**
	 * A dyeable armour item whose texture path is built from the slot name, with "_overlay" added
	 * for the overlay layer; for the chest slot this gives test:textures/chest.png and
	 * test:textures/chest_overlay.png, as the frame below expects.
	 */
	static class DyedChestplate extends ArmorItem implements DyeableLeatherItem {
		DyedChestplate(EquipmentSlot slot) {
			super(() -> "leather", slot, new Item.Properties());
		}

		@Override
		public String getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot, String type) {
			return "test:textures/" + slot.m_20751_() + ("overlay".equals(type) ? "_overlay" : "") + ".png";
		}
	}

	@Test
	void thePlayerModelWearsEachSlotsPieceWithItsTexturesAndSkipsPiecesMadeForAnotherSlot() {
		ItemStack[] mainHand = {new ItemStack(ModItems.SWORD)};
		// The element sits at 100,10 with a size of 80 by 100; the name supplier gives "Steve",
		// whose skin is the first render type in the frame.
		PlayerGearRenderElement<?> model = screen.addElement(new PlayerGearRenderElement<>(Spatials.positionXY(100, 10), Spatials.size(80, 100), () -> "Steve"));
		model.layout(screen.translateWorldSpatial());
		model.setEquipmentSupplier(EquipmentSlot.HEAD, () -> gear(ModItems.HELMET, ModDynamicModels.Armor.GREED_HELMET));
		model.setEquipmentSupplier(EquipmentSlot.CHEST, () -> new ItemStack(new DyedChestplate(EquipmentSlot.CHEST)));
		// refused: a helmet model on leggings, and a vanilla piece made for the head worn on the feet
		model.setEquipmentSupplier(EquipmentSlot.LEGS, () -> gear(ModItems.LEGGINGS, ModDynamicModels.Armor.GREED_HELMET));
		model.setEquipmentSupplier(EquipmentSlot.FEET, () -> new ItemStack(new DyedChestplate(EquipmentSlot.HEAD)));
		model.setMainHandSupplier(() -> mainHand[0]).setOffHandSupplier(() -> new ItemStack(Items.f_42415_));
		mc.m_91152_(screen);
		int x = screen.getGuiSpatial().x() + 100, y = screen.getGuiSpatial().y() + 10;

		int items = mc.m_91291_().rendered();
		// The black backdrop covers the whole 80 by 100 and the clip is 1 px inside it on each
		// side (78 by 98). Only the head and chest pieces add render types; the refused leggings
		// and feet pieces add none, and no tesselator batch is drawn.
		assertEquals("gui/inset_black_background " + x + "," + y + ",0 80x100; clip " + (x + 1) + "," + (y + 1) + " 78x98 | ["
				+ "entity_cutout_no_cull[minecraft:textures/entity/steve.png], "
				+ "entity_cutout_no_cull[the_vault:textures/gear/armor/greed/helmet.png], entity_cutout_no_cull[the_vault:textures/gear/armor/greed/helmet_overlay.png], "
				+ "armor_cutout_no_cull[test:textures/chest.png], armor_cutout_no_cull[test:textures/chest_overlay.png]] | 0", screen.frame());
		assertEquals(items + 2, mc.m_91291_().rendered(), "both hands");
		assertTrue(model.hasMainHand());
		// hasMainHand reads the supplier each time it is called, so swapping this stack in changes
		// its answer at once.
		mainHand[0] = new ItemStack(Items.f_41852_);
		assertFalse(model.hasMainHand());
		screen.removeElement(model);
	}
}
