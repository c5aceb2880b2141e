package selnenor.vault.client.gui.framework.screen;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.ILayoutStrategy;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A menu screen made of elements inside its GUI window (the menu's image, centred by default),
 * laid out when the screen opens or resizes. The elements are drawn as the screen's background.
 */
public abstract class AbstractElementContainerScreen<C extends AbstractContainerMenu> extends AbstractContainerScreen<C> {
	private final ScreenElements elements;

	protected AbstractElementContainerScreen(C menu, Inventory inventory, Component title, IElementRenderer renderer,
			ITooltipRendererFactory<AbstractElementContainerScreen<C>> tooltipRendererFactory) {
		super(menu, inventory, title);
		this.elements = new ScreenElements(renderer, tooltipRendererFactory.create(this));
	}

	/** Also the size of the menu's image. */
	public void setGuiSize(ISize size) {
		this.elements.gui.size(size);
		this.f_97726_ = size.width();
		this.f_97727_ = size.height();
	}

	public ISpatial getGuiSpatial() {
		return this.elements.gui;
	}

	public <E extends AbstractSpatialElement<?>> E addElement(E element) {
		this.elements.add(element);
		return element;
	}

	public <E extends AbstractSpatialElement<?>> void removeElement(E element) {
		this.elements.elements.remove(element);
	}

	public List<AbstractSpatialElement<?>> getElements() {
		return List.copyOf(this.elements.elements);
	}

	/** Places an element relative to the GUI window. */
	public ILayoutStrategy translateWorldSpatial() {
		return (screen, gui, parent, world) -> world.translateXY(gui);
	}

	protected ILayoutStrategy positionGuiSpatial() {
		return ScreenElements.centered();
	}

	@Override
	protected void m_7856_() {
		super.m_7856_();
		// The window starts where the menu screen placed its image, so a strategy may keep it there.
		this.elements.gui.size(this.f_97726_, this.f_97727_).positionXY(Spatials.positionXY(this.f_97735_, this.f_97736_));
		this.elements.layout(this.f_96543_, this.f_96544_, this.positionGuiSpatial());
	}

	@Override
	protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
		this.elements.render(poseStack, mouseX, mouseY, partialTicks);
	}

	/** The tooltip of the element under the mouse, else that of the hovered slot. */
	public void renderTooltips(PoseStack poseStack, int mouseX, int mouseY) {
		if (!this.elements.renderTooltip(poseStack, mouseX, mouseY)) {
			this.renderHoveredSlotTooltips(poseStack, mouseX, mouseY);
		}
	}

	/** The hovered slot's item tooltip; false when the slot under the mouse holds nothing. */
	protected boolean renderHoveredSlotTooltips(PoseStack poseStack, int mouseX, int mouseY) {
		if (this.f_97734_ != null && this.f_97734_.m_6657_()) {
			this.m_6057_(poseStack, this.f_97734_.m_7993_(), mouseX, mouseY);
			return true;
		}
		return false;
	}

	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		return this.elements.mouseScrolled(mouseX, mouseY, delta) || super.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		return this.elements.mouseClicked(mouseX, mouseY, button) || super.m_6375_(mouseX, mouseY, button);
	}
}
