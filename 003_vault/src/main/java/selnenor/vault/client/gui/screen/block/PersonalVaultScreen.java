/*
 * Lays out the crystal crafting page of the personal vault once, in the constructor, and sends
 * every action to the server: crafting, and switching pages through the tabs. The side list text
 * lives in a static field shared by all instances; readListText replaces it from a network buffer,
 * and each render pushes the current list into the list element, so text that arrives after the
 * screen was built is still shown.
 */
package selnenor.vault.client.gui.screen.block;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.CraftButtonElement;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.OutputSlotElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.element.TabElement;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.PersonalVaultCraftingContainer;
import selnenor.vault.container.slot.RecipeOutputSlot;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.PersonalVaultRequestCraftMessage;
import selnenor.vault.network.message.ServerboundPersonalVaultTabMessage;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

/**
 * Crystal crafting page of the personal vault (page 3): the crafting slots, the craft button that
 * asks the server for a personal crystal, the result slot, the side list shared by the pages and
 * the page tabs.
 */
public class PersonalVaultScreen extends AbstractElementContainerScreen<PersonalVaultCraftingContainer> {
	/**
	 * Starts empty and is swapped for a whole new list by readListText, never changed in place.
	 */
	private static List<Component> listText = List.of();
	private final PersonalVaultListContainerElement listContainerElement;

	public PersonalVaultScreen(PersonalVaultCraftingContainer menu, Inventory inventory, Component title) {
		super(menu, inventory, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);
		this.setGuiSize(Spatials.size(200, 240));
		this.addElement(new NineSliceElement<>(Spatials.positionXYZ(0, 0, -1).size(200, 240), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
				.layout(this.translateWorldSpatial()));
		this.addElement(new LabelElement<>(Spatials.positionXY(8, 6), title.m_6881_().m_130948_(Style.f_131099_.m_178520_(-12632257)),
				LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		this.addElement(new LabelElement<>(Spatials.positionXY(8, 146), inventory.m_5446_().m_6881_().m_130948_(Style.f_131099_.m_178520_(-12632257)),
				LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		// The result slot is left out here so that it is drawn once, by the output slot element
		// below, with its own background.
		this.addElement(new SlotsElement<>(Spatials.zero(), menu.f_38839_.stream().filter(slot -> !(slot instanceof RecipeOutputSlot)).toList(),
				ScreenTextures.INSET_ITEM_SLOT_BACKGROUND).layout(this.translateWorldSpatial()));
		this.addElement(new OutputSlotElement<>(Spatials.zero(), menu.getResultSlot(), ScreenTextures.INSET_CRAFTING_RESULT_SLOT_BACKGROUND)
				.layout(this.translateWorldSpatial()));
		// The click sends a craft request carrying the value of Screen.m_96638_() at that moment;
		// the crafting itself is up to the server.
		this.addElement(new CraftButtonElement(Spatials.positionXY(104, 60).size(42, 18),
				() -> ModNetwork.CHANNEL.sendToServer(new PersonalVaultRequestCraftMessage(Screen.m_96638_()))).layout(this.translateWorldSpatial()));
		// A second panel at x 197 and depth -2, one below the main window's -1; the list inside it
		// at 201, 16 measuring 142 by 208 leaves a 4-pixel margin on every side of the 150 by 216
		// panel.
		this.addElement(new NineSliceElement<>(Spatials.positionXYZ(197, 12, -2).size(150, 216), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
				.layout(this.translateWorldSpatial()));
		// addElement hands back the element, which is kept so that render can refresh its lines.
		this.listContainerElement = this.addElement(new PersonalVaultListContainerElement(Spatials.positionXY(201, 16).size(142, 208), listText)
				.layout(this.translateWorldSpatial()));
		TextureAtlasRegion[] icons = {ScreenTextures.TAB_ICON_INSCRIPTION, ScreenTextures.TAB_ICON_CATALYST, ScreenTextures.TAB_ICON_CRYSTAL};
		for (int page = 1; page <= icons.length; page++) {
			int tab = page;
			// Pages 1 to 3 get tabs at y 10, 40 and 70; page 3, this screen, is drawn selected, 4
			// pixels further left with its icon 3 pixels further right.
			boolean selected = page == 3;
			this.addElement(new TabElement<>(Spatials.positionXY(selected ? -28 : -24, 10 + (page - 1) * 30),
					new TextureAtlasElement<>(selected ? ScreenTextures.TAB_BACKGROUND_LEFT_SELECTED : ScreenTextures.TAB_BACKGROUND_LEFT),
					new TextureAtlasElement<>(Spatials.positionXY(selected ? 8 : 5, 6), icons[page - 1]),
					() -> changeTab(tab, menu.getBlockPos())).layout(this.translateWorldSpatial()));
		}
	}

	/** The side list the server sent with the page last opened. */
	public static List<Component> getListText() {
		return listText;
	}

	/** Takes in the side list from a page's opening data. */
	public static void readListText(FriendlyByteBuf buffer) {
		List<Component> lines = new ArrayList<>();
		// The count is read first and that many components follow; a count of 0 or below leaves
		// the list empty.
		for (int i = buffer.m_130242_(); i > 0; i--) {
			lines.add(buffer.m_130238_());
		}
		// The old list is replaced in one step, so a screen holding it never sees a half-filled
		// list.
		listText = lines;
	}

	/** Asks the server to open that page (1 to 3) of the personal vault at the position. */
	public static void changeTab(int page, BlockPos pos) {
		// Only sends the request; the page change itself happens on the server.
		ModNetwork.CHANNEL.sendToServer(new ServerboundPersonalVaultTabMessage(page, pos));
	}

	@Override
	public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// Runs before drawing each frame, so list text read after this screen was built shows up
		// on the next frame.
		this.listContainerElement.refresh(listText);
		super.m_6305_(poseStack, mouseX, mouseY, partialTick);
		// Tooltips are drawn after everything else so they sit on top.
		this.renderTooltips(poseStack, mouseX, mouseY);
	}
}
