/*
 * Builds a 176-pixel-wide crafting window from stacked elements: a background, the title and
 * inventory labels, the slots, a recipe selector supplied by the subclass, a craft button and an
 * "At your level" label that starts hidden. The selector reports each pick through onRecipeSelect.
 * That method stores the recipe, enables the button only when canCraft passed, and shows the label
 * for recipes that use the level. Pressing the button sends the stored recipe's id to the server.
 * Every frame, a change in the level supplier handed to makeCraftingSelector rebuilds the
 * selector's entries before anything is drawn.
 */
package selnenor.vault.client.gui.screen.block.base;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.block.entity.base.ForgeRecipeTileEntity;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.CraftButtonElement;
import selnenor.vault.client.gui.framework.element.CraftingSelectorElement;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.spi.AbstractElementContainer;
import selnenor.vault.gear.crafting.recipe.VaultForgeRecipe;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundForgeRecipeCraftMessage;
import selnenor.vault.util.SidedHelper;
import selnenor.vault.util.function.ObservableSupplier;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

/**
 * A forge-recipe table's screen: the recipe grid of the subclass's selector, a craft button that
 * asks the server to craft the selected recipe from the player's inventory, and that inventory.
 */
public abstract class ForgeRecipeContainerScreen<T extends ForgeRecipeTileEntity, C extends AbstractElementContainer> extends AbstractElementContainerScreen<C> {
	/**
	 * Built by the subclass during this constructor, before the craft button and level label are
	 * assigned.
	 */
	protected final CraftingSelectorElement<?> craftingSelectorElement;
	protected final CraftButtonElement craftButton;
	/**
	 * Null until the selector reports a pick, and craftSelected sends nothing while it stays null.
	 */
	protected VaultForgeRecipe selectedRecipe;
	private final LabelElement<?> levelInput;
	/**
	 * Stays the empty supplier unless the subclass builds its selector through
	 * makeCraftingSelector, so only that path gets refreshes on level change.
	 */
	private ObservableSupplier<?> levelChange = ObservableSupplier.empty();

	protected ForgeRecipeContainerScreen(C container, Inventory inventory, Component title, int height) {
		super(container, inventory, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);
		this.setGuiSize(Spatials.size(176, height));
		this.addElement(new NineSliceElement<>(Spatials.positionXYZ(0, 0, -1).size(176, height), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
				.layout(this.translateWorldSpatial()));
		this.addElement(new LabelElement<>(Spatials.positionXY(8, 6), title.m_6881_().m_130948_(Style.f_131099_.m_178520_(-12632257)),
				LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		this.addElement(new LabelElement<>(Spatials.positionXY(8, 80), inventory.m_5446_().m_6881_().m_130948_(Style.f_131099_.m_178520_(-12632257)),
				LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		this.addElement(new SlotsElement<>(this).layout(this.translateWorldSpatial()));
		// createCraftingSelector runs here, inside the base constructor, so a subclass
		// implementation must not rely on the subclass's own fields, which are not yet assigned.
		this.craftingSelectorElement = this.addElement(this.createCraftingSelector());
		this.craftingSelectorElement.refreshElements();
		this.craftButton = this.addElement(new CraftButtonElement(Spatials.positionXY(126, 36).size(42, 18), this::craftSelected).layout(this.translateWorldSpatial()));
		// Stays disabled until a pick that passes canCraft arrives through onRecipeSelect.
		this.craftButton.setDisabled(true);
		this.levelInput = this.addElement(new LabelElement<>(Spatials.positionXY(120, 58), new TextComponent("At your level"),
				LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		this.levelInput.setVisible(false);
	}

	@NotNull
	protected abstract CraftingSelectorElement<?> createCraftingSelector();

	/**
	 * The 6x3 recipe grid; the list is read again whenever the level supplier changes.
	 */
	protected CraftingSelectorElement<?> makeCraftingSelector(Supplier<List<VaultForgeRecipe>> recipes, ObservableSupplier<?> levelChange) {
		// Kept so that m_6305_ can poll it on every frame.
		this.levelChange = levelChange;
		return new CraftingSelectorElement<>(Spatials.positionXY(8, 18).size(108, 54), recipes, this::canCraft, this::onRecipeSelect)
				.layout(this.translateWorldSpatial());
	}

	/** The player holds every input and the recipe allows them at their vault level. */
	private boolean canCraft(VaultForgeRecipe recipe) {
		Player player = this.m_6262_().getPlayer();
		Inventory inventory = player.m_150109_();
		// The counts of every inventory stack that ItemStack.m_150942_ matches to an input are
		// summed, so split stacks count together. An input of 5 is met by stacks of 3 and 2 (sum
		// 5), while the 3 alone fails. A recipe with no inputs passes this half, which leaves only
		// the recipe's own check.
		return recipe.canCraft(player, SidedHelper.getVaultLevel(player)) && recipe.getInputs().stream().allMatch(input -> inventory.f_35974_.stream()
				.filter(stack -> ItemStack.m_150942_(stack, input)).mapToInt(ItemStack::m_41613_).sum() >= input.m_41613_());
	}

	protected void onRecipeSelect(VaultForgeRecipe recipe, boolean canCraft) {
		this.selectedRecipe = recipe;
		// A pick that cannot be crafted is still stored, so the button stays disabled and the
		// selection is kept.
		this.craftButton.setDisabled(!canCraft);
		this.setLevelInputVisible(recipe.usesLevel());
	}

	protected void setLevelInputVisible(boolean visible) {
		this.levelInput.setVisible(visible);
	}

	private void craftSelected() {
		if (this.selectedRecipe != null) {
			// Only the recipe id is sent; the crafting itself is left to the server's handling of
			// the message.
			ModNetwork.CHANNEL.sendToServer(new ServerboundForgeRecipeCraftMessage(this.selectedRecipe.getId()));
		}
	}

	@Override
	public void m_6305_(@NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// Runs before super draws, so a level change already shows in the same frame's grid.
		this.levelChange.ifChanged(level -> this.craftingSelectorElement.refreshElements());
		super.m_6305_(poseStack, mouseX, mouseY, partialTick);
		this.renderTooltips(poseStack, mouseX, mouseY);
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		InputConstants.Key key = InputConstants.m_84827_(keyCode, scanCode);
		// Escape, or any key matching the options mapping f_92092_, closes the screen, and
		// returning true keeps super from handling the key as well.
		if (keyCode == GLFW.GLFW_KEY_ESCAPE || Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(key)) {
			this.m_7379_();
			return true;
		}
		return super.m_7933_(keyCode, scanCode, modifiers);
	}
}
