/*
 * Builds the client screen for the etching application table: a fixed 176x166 window with title
 * and inventory labels, a progress arrow, a status label and slot backgrounds taken from the
 * container's slot list. The progress arrow and the status label are driven by suppliers that read
 * the container's tile entity when they are invoked, so they follow the tile's current stacks and
 * compatibility without an explicit refresh. getStatusInfo turns the tile's compatibility result,
 * computed against the client's greed tier, into a coloured message or a hidden marker. The nested
 * StatusElement draws that message right-aligned over a translucent box. Escape and the inventory
 * key close the screen before the superclass sees them.
 */
package selnenor.vault.client.gui.screen.block;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.block.entity.EtchingApplicationTableTileEntity;
import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.OutputSlotElement;
import selnenor.vault.client.gui.framework.element.ProgressElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.client.gui.framework.text.TextBorder;
import selnenor.vault.container.EtchingApplicationTableContainer;
import selnenor.vault.container.slot.RecipeOutputSlot;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.NotNull;
import org.lwjgl.glfw.GLFW;

public class EtchingApplicationTableScreen extends AbstractElementContainerScreen<EtchingApplicationTableContainer> {

    public EtchingApplicationTableScreen(EtchingApplicationTableContainer container, Inventory inventory, Component title) {
        super(container, inventory, title, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);

        this.setGuiSize(Spatials.size(176, 166));

        // The background copies the gui spatial's size, so setGuiSize must run first for the
        // background to come out 176x166.
        this.addElement(new NineSliceElement(Spatials.positionXY(0, 0)
                .size(Spatials.copySize(this.getGuiSpatial())), ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
                .layout(this.translateWorldSpatial()));

        // The title comes from the tile entity's own name; the layout lambda offsets the label by
        // the gui position so it moves with the window.
        this.addElement(new LabelElement(Spatials.positionXY(7, 7), this.m_6262_().getTileEntity().m_5446_().m_6881_()
                .m_130948_(Style.f_131099_.m_178520_(-12632257)), LabelTextStyle.defaultStyle())
                .layout((screen, gui, parent, world) -> world.translateXY(gui)));

        this.addElement(new LabelElement(Spatials.positionXY(7, 73), inventory.m_5446_().m_6881_()
                .m_130948_(Style.f_131099_.m_178520_(-12632257)), LabelTextStyle.defaultStyle())
                .layout((screen, gui, parent, world) -> world.translateXY(gui)));

        // The checks run in order: if both the gear and the etching stack pass m_41619_ the result
        // is 0 even when the output does too; otherwise -1 when only the output passes m_41619_,
        // and 1 in every other case.
        this.addElement(new ProgressElement(Spatials.positionXY(82, 36), ScreenTextures.PROGRESS_ARROW, () -> {
            EtchingApplicationTableTileEntity tile = container.getTileEntity();
            if (tile.getGearStack().m_41619_() && tile.getEtchingStack().m_41619_()) {
                return 0.0F;
            }

            if (tile.getOutputStack().m_41619_()) {
                return -1.0F;
            }

            return 1.0F;
        })
                .layout(this.translateWorldSpatial()));

        // Add status label element for displaying compatibility information
        int labelHeight = TextBorder.DEFAULT_FONT.get().f_92710_ + 6;
        // The height is the default font's f_92710_ plus 6 pixels of padding, so a value of 9
        // gives a 15 pixel tall element; z of 1 puts it one layer above elements placed at z 0.
        this.addElement(new StatusElement(Spatials.positionXYZ(0, 65, 1)
                .size(Spatials.size(160, labelHeight)), this::getStatusInfo, LabelTextStyle.shadowFromTextColor().left())
                .layout(this.translateWorldSpatial()));

        List<Slot> slots = this.m_6262_().f_38839_;
        // Every slot that is not a RecipeOutputSlot goes into one shared SlotsElement with the
        // plain inset background.
        List<Slot> inputSlots = slots.stream()
                .filter(slot -> !(slot instanceof RecipeOutputSlot))
                .toList();
        this.addElement(new SlotsElement(Spatials.zero(), inputSlots, ScreenTextures.INSET_ITEM_SLOT_BACKGROUND)
                .layout(this.translateWorldSpatial()));

        // Each RecipeOutputSlot gets its own OutputSlotElement with the crafting-result background
        // instead of joining the input group.
        slots.forEach(slot -> {
            if (slot instanceof RecipeOutputSlot) {
                this.addElement(new OutputSlotElement(Spatials.zero(), slot, ScreenTextures.INSET_CRAFTING_RESULT_SLOT_BACKGROUND)
                        .layout(this.translateWorldSpatial()));
            }
        });
    }

    @Override
    public boolean m_7933_(int pKeyCode, int pScanCode, int pModifiers) {
        InputConstants.Key mouseKey = InputConstants.m_84827_(pKeyCode, pScanCode);
        // Returning true consumes the key, so the superclass never handles these two keys; every
        // other key falls through to the superclass.
        if (pKeyCode == GLFW.GLFW_KEY_ESCAPE ||
            (Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(mouseKey))) {
            // Always close on ESC or inventory key
            this.m_7379_();
            return true;
        }

        return super.m_7933_(pKeyCode, pScanCode, pModifiers);
    }

    /**
     * Gets status information describing the current compatibility state.
     *
     * @return status information with text and visibility flag
     */
    private StatusInfo getStatusInfo() {
        // A missing tile, or one for which m_58901_ is true, hides the label rather than querying
        // compatibility.
        EtchingApplicationTableTileEntity tile = this.m_6262_().getTileEntity();
        if (tile == null || tile.m_58901_()) {
            return StatusInfo.hidden();
        }

        // Compatibility depends on the client's greed tier, so the same items can give
        // INSUFFICIENT_GREED_TIER for one player and COMPATIBLE for another.
        EtchingApplicationTableTileEntity.EtchingCompatibility compatibility =
                tile.getCompatibility(ClientGreedTreeData.getGreedTier());

        // The switch expression has no default branch, so adding a constant to
        // EtchingCompatibility without a case here stops this class from compiling.
        return switch (compatibility) {
            case NONE -> StatusInfo.hidden();
            // COMPATIBLE is the only case with its own colour; every failure case below shares one
            // colour value and differs only in its text.
            case COMPATIBLE -> new StatusInfo(
                    new TextComponent("Compatible").m_130948_(Style.f_131099_.m_178520_(0x7FFC1F)), true);
            case ALREADY_ETCHED -> new StatusInfo(
                    new TextComponent("Already etched").m_130948_(Style.f_131099_.m_178520_(0xFC5F5F)), true);
            case UNMODIFIABLE -> new StatusInfo(
                    new TextComponent("Unmodifiable gear").m_130948_(Style.f_131099_.m_178520_(0xFC5F5F)), true);
            case ALREADY_UNIQUE -> new StatusInfo(
                    new TextComponent("Already unique").m_130948_(Style.f_131099_.m_178520_(0xFC5F5F)), true);
            case WRONG_GEAR_TYPE -> new StatusInfo(
                    new TextComponent("Incompatible gear type").m_130948_(Style.f_131099_.m_178520_(0xFC5F5F)), true);
            case INSUFFICIENT_GREED_TIER -> new StatusInfo(
                    new TextComponent("Insufficient Greed Tier").m_130948_(Style.f_131099_.m_178520_(0xFC5F5F)), true);
            case INVALID_ITEMS -> new StatusInfo(
                    new TextComponent("Invalid items").m_130948_(Style.f_131099_.m_178520_(0xFC5F5F)), true);
        };
    }

    /**
     * visible alone decides whether StatusElement draws anything; hidden() pairs an empty text
     * with false.
     */
    private record StatusInfo(Component text, boolean visible) {
        private static StatusInfo hidden() {
            return new StatusInfo(new TextComponent(""), false);
        }
    }

    /**
     * A custom element that renders a status label with a semi-transparent background.
     * The width of the background adjusts to the text; visibility comes from the status info.
     */
    private static class StatusElement extends AbstractSpatialElement<StatusElement> implements IRenderedElement {

        private static final int BACKGROUND_COLOR = 0x4F000000; // Semi-transparent black
        private final Supplier<StatusInfo> infoSupplier;
        private final LabelTextStyle textStyle;

        /**
         * The style builder is built once here, so later changes to the builder do not reach this
         * element.
         */
        private StatusElement(ISpatial spatial, Supplier<StatusInfo> infoSupplier, LabelTextStyle.Builder textStyle) {
            super(spatial);
            this.infoSupplier = infoSupplier;
            this.textStyle = textStyle.build();
        }

        /**
         * Because this override ignores the call, the framework cannot hide the element; only
         * StatusInfo.visible decides whether it draws.
         */
        @Override
        public void setVisible(boolean visible) {
            // Visibility is controlled by the info supplier, ignore this
        }

        @Override
        public boolean isVisible() {
            // Always visible - actual visibility is determined in render()
            return true;
        }

        @Override
        public void render(IElementRenderer renderer, @NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
            StatusInfo info = this.infoSupplier.get();
            // The early return happens before the pose push, so push and pop stay balanced on the
            // hidden path.
            if (info == null || !info.visible()) {
                return;
            }

            // Pushing keeps the translate and scale below local to this label; the pop at the end
            // restores the stack for later elements.
            poseStack.m_85836_();

            float scale = this.textStyle.textScale();
            // The text width is measured in unscaled font pixels.
            int textWidth = Minecraft.m_91087_().f_91062_.m_92852_(info.text());
            int rightPadding = 13;

            // Render background, right-aligned with padding
            RenderSystem.m_69478_();
            // The box starts at x + 176 - textWidth - 13 and is textWidth + 8 wide, so its right
            // edge always ends 5 pixels short of x + 176; for a 50 pixel text at x 0 it spans 113
            // to 171, starting 2 pixels above the element's y and as tall as the element.
            renderer.renderColoredQuad(poseStack, BACKGROUND_COLOR,
                    this.x() + 176 - textWidth - rightPadding, this.y() - 2, this.z(),
                    textWidth + 8, this.height());

            // Render text inside the background, right-aligned
            int textX = this.x() + 176 - textWidth - 10;
            int textY = this.y() + 2;
            // The text origin is x + 176 - textWidth - 10 (116 for the 50 pixel example), 3 pixels
            // inside the box's left edge and 2 below y; z + 1 places it above the box drawn at z.
            poseStack.m_85837_(textX, textY, this.z() + 1);
            // Scaling after the translate scales about the text origin, so the left edge stays put
            // while the text grows or shrinks.
            poseStack.m_85841_(scale, scale, 1.0f);

            // The wrap width is given in scaled units: with a width of 160 and scale 1 it is 156,
            // and with scale 0.5 it is 312; the int cast drops any fraction.
            this.textStyle.textBorder().render(renderer, poseStack, info.text(), this.textStyle.textWrap(),
                    this.textStyle.textAlign(), 0, 0, 0, (int) ((this.width() - 4) / scale));

            poseStack.m_85849_();
        }
    }
}
