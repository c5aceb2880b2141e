/*
 * Draws the scavenger bingo objective on the HUD, either as a full grid of every tile or as a
 * compact strip showing only the player's selected line beside a miniature grid. render chooses
 * the view each frame, and both views read the objective's tile list and settled flags. Both also
 * turn the player's selected line number into row-major tile indices through getLineIndices.
 * Per-tile drawing is done by renderExpandedTile or renderCompactTile, and every pose-stack change
 * is made in matched pairs so the caller's pose is left as it was.
 */
package selnenor.vault.core.vault.objective;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector4f;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.framework.element.ScalableItemElement;
import selnenor.vault.client.gui.helper.ScreenDrawHelper;
import selnenor.vault.client.gui.helper.UIHelper;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.scavenger.ScavengerBingoTile;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModOptions;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class ScavengerBingoRenderer {

    /**
     * Side of one expanded cell in unscaled units; the maximum sizes below fit exactly a 7 by 5
     * grid at scale 1.
     */
    private static final float EXPANDED_CELL_SIZE = 42;

    private static final float MAX_GRID_WIDTH = EXPANDED_CELL_SIZE * 7;
    private static final float MAX_GRID_HEIGHT = EXPANDED_CELL_SIZE * 5;

    /**
     * The compact mini grid always has this height; its width follows the grid's width to height
     * ratio.
     */
    private static final float COMPACT_GRID_HEIGHT = 45;
    /**
     * Distance between item centers in the compact strip, and also the step taken past a missing
     * tile.
     */
    private static final float COMPACT_ITEM_SPREAD = 32;

    public static void render(ScavengerBingoObjective objective, Vault vault, PoseStack poseStack, Window window, float partialTicks, Player player) {
        Minecraft mc = Minecraft.m_91087_();
        // The expanded grid is shown only while the openBingo key reads true and f_91080_ is null;
        // in every other case the compact view is drawn.
        boolean expanded = mc.f_91080_ == null && ModKeybinds.openBingo.m_90857_();

        if (expanded) {
            renderExpanded(objective, vault, poseStack, window, partialTicks, player);
        } else {
            renderCompact(objective, vault, poseStack, window, partialTicks, player);
        }
    }

    private static void renderExpanded(ScavengerBingoObjective objective, Vault vault, PoseStack poseStack, Window window, float partialTicks, Player player) {
        Minecraft mc = Minecraft.m_91087_();

        int width = objective.getWidth();
        int height = objective.getHeight();

        float gridWidth = EXPANDED_CELL_SIZE * width;
        float gridHeight = EXPANDED_CELL_SIZE * height;

        // Fits the grid inside 294 by 210 by the tighter ratio, so small grids are enlarged too: a
        // 5 by 5 grid is 210 square and gets min(1.4, 1.0) = 1.0, while a 3 by 3 grid gets
        // min(2.33, 1.67), about 1.67.
        float scale = Math.min(MAX_GRID_WIDTH / gridWidth, MAX_GRID_HEIGHT / gridHeight);

        poseStack.m_85836_();
        // Shifts left by half the scaled width so the grid is centered horizontally on the
        // incoming origin.
        poseStack.m_85837_(-gridWidth * scale / 2f, 5, 0);
        poseStack.m_85841_(scale, scale, scale);

        drawColoredRect(poseStack, -1, -1, gridWidth + 3, gridHeight + 3, 0x80000000);

        ScavengerBingoTile.ObjList tiles = objective.get(ScavengerBingoObjective.TILES);
        ScavengerBingoObjective.BoolList settledTiles = objective.get(ScavengerBingoObjective.SETTLED_TILES);
        // An unknown line number yields an empty list, so no cell is highlighted.
        List<Integer> selectedLine = getLineIndices(width, height, objective.getSelectedLine(player.m_142081_()));

        for(int col = 0; col < width; col++) {
            for(int row = 0; row < height; row++) {
                // Tiles are stored row-major, so in a 5-wide grid row 2, column 3 is index 13.
                int index = row * width + col;
                if (index >= tiles.size())
                    continue;

                ScavengerBingoTile tile = tiles.get(index);

                boolean completed = settledTiles.get(index);
                boolean selected = selectedLine.contains(index);

                float cellX = col * EXPANDED_CELL_SIZE;
                float cellY = row * EXPANDED_CELL_SIZE;

                poseStack.m_85836_();
                poseStack.m_85837_(cellX, cellY, 0);
                // The selection and completion overlays are drawn in turn, so a completed cell on
                // the selected line shows both tints blended.
                if (selected)
                    drawColoredRect(poseStack, 1, 1, EXPANDED_CELL_SIZE - 1, EXPANDED_CELL_SIZE - 1, 0x64FFFF00);
                if (completed) {
                    drawColoredRect(poseStack, 1, 1, EXPANDED_CELL_SIZE - 1, EXPANDED_CELL_SIZE - 1, 0x6400FF00);
                } else {
                    // If TOTAL is 0, a zero count gives NaN and no overlay is drawn, while a
                    // positive count gives infinity and passes the check.
                    double progress = tile.get(ScavengerBingoTile.CURRENT).doubleValue() / tile.get(ScavengerBingoTile.TOTAL).doubleValue();
                    if (progress > 0) {
                        int color = getProgressColor(progress);
                        // Inset by 2 units inside the cell, with the interpolated color given a
                        // fixed alpha of 0x44.
                        drawColoredRect(poseStack, 3, 3, EXPANDED_CELL_SIZE - 5, EXPANDED_CELL_SIZE - 5, color | 0x44000000);
                    }
                }
                renderExpandedTile(poseStack, tile, completed, mc);

                poseStack.m_85849_();
            }
        }

        poseStack.m_85849_();
    }

    private static void renderExpandedTile(PoseStack poseStack, ScavengerBingoTile tile, boolean completed, Minecraft mc) {
        ItemStack stack = tile.get(ScavengerBingoTile.ITEM);

        poseStack.m_85836_();
        poseStack.m_85837_(21, 15, 0);

        // The local point is carried through the current pose matrix so the item call receives
        // coordinates that already include the grid translation and scale.
        Vector4f pos = new Vector4f(-6, -2, 0, 1);
        pos.m_123607_(poseStack.m_85850_().m_85861_());
        // f_115093_ is raised to 200 only around this item draw and set back to 0 right after.
        mc.m_91291_().f_115093_ = 200.0F;
        ScalableItemElement.renderItemStack(stack, (int) pos.m_123601_(), (int) pos.m_123615_(), 1.0f, false);
        mc.m_91291_().f_115093_ = 0.0F;

        ResourceLocation sourceIcon = tile.get(ScavengerBingoTile.SOURCE_ICON);
        if (sourceIcon != null && ModOptions.SHOW_SCAVENGER_ORIGIN.getValue()) {
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.m_157456_(0, sourceIcon);
            poseStack.m_85836_();
            poseStack.m_85837_(6, -10, 100);
            // Scales the 16-unit icon to about 7.2 units, placed at z 100 in the cell's upper
            // left.
            poseStack.m_85841_(0.45f, 0.45f, 1);
            ScreenDrawHelper.drawTexturedQuads(builder -> ScreenDrawHelper.rect(builder, poseStack).dim(16, 16).draw());
            poseStack.m_85849_();
        }

        int current = tile.get(ScavengerBingoTile.CURRENT);
        int total = tile.get(ScavengerBingoTile.TOTAL);
        String countText = current + "/" + total;

        MutableComponent text = new TextComponent(countText).m_130940_(completed ? ChatFormatting.GREEN : ChatFormatting.WHITE);

        // This translation is not undone before the checkmark, so the checkmark offsets below are
        // measured from the text position.
        poseStack.m_85837_(0, 14, 0);
        UIHelper.renderCenteredWrappedText(poseStack, text, 40, 0);

        if (completed) {
            RenderSystem.m_157456_(0, VaultMod.id("textures/gui/bingo/checkmark.png"));
            poseStack.m_85836_();
            // z 200 places the checkmark above the origin icon drawn at z 100.
            poseStack.m_85837_(6, -22, 200);
            ScreenDrawHelper.drawTexturedQuads(builder -> ScreenDrawHelper.rect(builder, poseStack).dim(16, 16).draw());
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    private static void renderCompact(ScavengerBingoObjective objective, Vault vault, PoseStack poseStack, Window window, float partialTicks, Player player) {
        Minecraft mc = Minecraft.m_91087_();

        int width = objective.getWidth();
        int height = objective.getHeight();

        ScavengerBingoTile.ObjList tiles = objective.get(ScavengerBingoObjective.TILES);
        ScavengerBingoObjective.BoolList settledTiles = objective.get(ScavengerBingoObjective.SETTLED_TILES);
        int selectedLineIndex = objective.getSelectedLine(player.m_142081_());
        List<Integer> selectedLine = getLineIndices(width, height, selectedLineIndex);

        int lineSize = selectedLine.size();
        float spanX = COMPACT_ITEM_SPREAD * (lineSize - 1);

        float gridHeight = COMPACT_GRID_HEIGHT;
        // Keeps the grid's aspect ratio; a 5 by 5 grid gives 45 wide, and a 7 by 5 grid gives 63.
        float gridWidth = (gridHeight / height) * width;

        float centerOffset = (7 + gridWidth) / 2f;

        poseStack.m_85836_();
        // For a 5 by 5 grid with a 5-tile line, spanX is 128 and centerOffset is 26, so the first
        // item center sits at -38.
        poseStack.m_85837_(-spanX / 2f + centerOffset, 19, 0);

        for (int i = 0; i < selectedLine.size(); i++) {
            int tileIndex = selectedLine.get(i);
            if (tileIndex >= tiles.size()) {
                // Advancing by the item spread keeps later items in their slots even when a tile
                // is missing.
                poseStack.m_85837_(32, 0, 0);
                continue;
            }
            ScavengerBingoTile tile = tiles.get(tileIndex);
            boolean completed = settledTiles.get(tileIndex);
            poseStack.m_85836_();
            renderCompactTile(poseStack, tile, completed, mc);
            poseStack.m_85849_();
            poseStack.m_85837_(COMPACT_ITEM_SPREAD, 0, 0);
        }
        poseStack.m_85849_();

        float sizeX = lineSize * COMPACT_ITEM_SPREAD;

        float cellWidth = gridWidth / width;
        float cellHeight = gridHeight / height;

        poseStack.m_85836_();
        // Same 5 by 5 case: sizeX is 160, giving -80 - 7 - 45 + 26 = -106, so the mini grid spans
        // -106 to -61. The items span -54 to 106, leaving a 7-unit gap, and the whole group is
        // centered on 0.
        poseStack.m_85837_(-sizeX / 2f - 7 - gridWidth + centerOffset, 2, 0);

        drawColoredRect(poseStack, -0.25f, -0.25f, gridWidth + 1, gridHeight + 1, 0x64000000);

        for (int col = 0; col < width; col++) {
            // The inner pair resets the downward row offset at the start of each column, so only
            // the column step below accumulates.
            poseStack.m_85836_();
            for (int row = 0; row < height; row++) {
                int index = (row * width) + col;
                // Indices past the settled list count as not completed.
                boolean completed = index < settledTiles.size() && settledTiles.get(index);
                boolean selected = selectedLine.contains(index);
                // Sizes are truncated to ints; with 9-unit cells the fill runs from 1 to 8.
                drawColoredRect(poseStack, 1, 1, cellWidth - 1.5f, cellHeight - 1.5f, completed ? 0x6400FF00 : 0x15FFFFFF);
                if (selected)
                    drawColoredRect(poseStack, 0.25f, 0.25f, cellWidth, cellHeight, 0x40FFFF00);
                poseStack.m_85837_(0, cellHeight, 0);
            }
            poseStack.m_85849_();

            poseStack.m_85837_(cellWidth, 0, 0);
        }

        poseStack.m_85849_();
    }

    private static void renderCompactTile(PoseStack poseStack, ScavengerBingoTile tile, boolean completed, Minecraft mc) {
        ItemStack stack = tile.get(ScavengerBingoTile.ITEM);
        poseStack.m_85836_();
        // Moves the item's top-left corner by -8, -8 so that a 16-unit item is centered on the
        // strip position.
        Vector4f pos = new Vector4f(-8, -8, 0, 1);
        pos.m_123607_(poseStack.m_85850_().m_85861_());

        mc.m_91291_().f_115093_ = 200.0F;
        ScalableItemElement.renderItemStack(stack, (int) pos.m_123601_(), (int) pos.m_123615_(), 1.0f, false);
        mc.m_91291_().f_115093_ = 0.0F;

        ResourceLocation sourceIcon = tile.get(ScavengerBingoTile.SOURCE_ICON);
        if (sourceIcon != null && ModOptions.SHOW_SCAVENGER_ORIGIN.getValue()) {
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.m_157456_(0, sourceIcon);

            poseStack.m_85836_();
            poseStack.m_85837_(-16, -2.4f, 100);
            // The origin icon shrinks to 6.4 units and sits left of the item.
            poseStack.m_85841_(0.4f, 0.4f, 1);
            ScreenDrawHelper.drawTexturedQuads(builder -> ScreenDrawHelper.rect(builder, poseStack).dim(16, 16).draw());
            poseStack.m_85849_();
        }

        int current = tile.get(ScavengerBingoTile.CURRENT);
        int total = tile.get(ScavengerBingoTile.TOTAL);
        String countText = current + "/" + total;

        MutableComponent text = new TextComponent(countText).m_130940_(completed ? ChatFormatting.GREEN : ChatFormatting.WHITE);

        poseStack.m_85837_(0, 10, 0);
        // Count text is wrapped to 30 units, narrower than the 40 used in the expanded tiles.
        UIHelper.renderCenteredWrappedText(poseStack, text, 30, 0);

        poseStack.m_85849_();
    }

    private static void drawColoredRect(PoseStack poseStack, float x, float y, float width, float height, int color) {
        // Coordinates are cast to int, truncating toward zero, so fractional offsets such as -0.25
        // become 0.
        GuiComponent.m_93172_(poseStack, (int) x, (int) y, (int) (x + width), (int) (y + height), color);
    }

    /**
     * Linearly blends each channel from pale green at 0 to pure green at 1. At 0.5 red and blue
     * each become 204 - 102 = 102 while green stays 255, giving 0x66FF66 with no alpha bits.
     */
    private static int getProgressColor(double percentage) {
        int noProgressColor = 0xCCFFCC;
        int doneColor = 0x00FF00;

        int red = (noProgressColor >> 16 & 0xFF) + (int)(((doneColor >> 16 & 0xFF) - (noProgressColor >> 16 & 0xFF)) * percentage);
        int green = (noProgressColor >> 8 & 0xFF) + (int)(((doneColor >> 8 & 0xFF) - (noProgressColor >> 8 & 0xFF)) * percentage);
        int blue = (noProgressColor & 0xFF) + (int)(((doneColor & 0xFF) - (noProgressColor & 0xFF)) * percentage);

        return red << 16 | green << 8 | blue;
    }

    // Lines are numbered rows first, then columns, then both diagonals (square grids only).
    private static List<Integer> getLineIndices(int width, int height, int lineIndex) {
        List<Integer> indices = new ArrayList<>();

        // Counts lines in order until it reaches lineIndex. In a 5 by 5 grid, 0 to 4 are rows, 5
        // to 9 are columns, 10 is the diagonal 0, 6, 12, 18, 24 and 11 is 4, 8, 12, 16, 20.
        int lineCounter = 0;

        for (int row = 0; row < height; row++) {
            if (lineCounter == lineIndex) {
                for (int col = 0; col < width; col++) {
                    indices.add(row * width + col);
                }
                return indices;
            }
            lineCounter++;
        }

        for (int col = 0; col < width; col++) {
            if (lineCounter == lineIndex) {
                for (int row = 0; row < height; row++) {
                    indices.add(row * width + col);
                }
                return indices;
            }
            lineCounter++;
        }

        // Diagonal numbers exist only for square grids; on other grids any number past the columns
        // finds no line.
        if (width == height) {
            if (lineCounter == lineIndex) {
                for (int i = 0; i < width; i++) {
                    indices.add(i * width + i);
                }
                return indices;
            } else if (++lineCounter == lineIndex) {
                for (int i = 0; i < width; i++) {
                    indices.add(i * width + (width - 1 - i));
                }
                return indices;
            }
        }

        // Reached only when lineIndex matches no line, returning an empty list.
        return indices;
    }

}
