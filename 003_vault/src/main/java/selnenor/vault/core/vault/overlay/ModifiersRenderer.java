package selnenor.vault.core.vault.overlay;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.config.VaultModifierOverlayConfig;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.util.Alignment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.resources.ResourceLocation;

public class ModifiersRenderer {
	/**
	 * Draws the modifiers as a grid of icons (size, gaps and columns from the overlay config), each
	 * with its count when above one, from the module's origin. A part-filled row sits on the
	 * alignment's side; with a bottom alignment the first row is the lowest. The size is the
	 * module's scale, which the HUD module has already applied; preview and the last flag change
	 * nothing here.
	 */
	public static void renderVaultModifiers(Map<VaultModifier<?>, Integer> modifiers, PoseStack poseStack, boolean preview, float size, Alignment alignment,
			boolean flag) {
		VaultModifierOverlayConfig config = ModConfigs.VAULT_MODIFIER_OVERLAY;
		List<Map.Entry<VaultModifier<?>, Integer>> entries = new ArrayList<>(modifiers.entrySet());
		int rows = (entries.size() + config.columns - 1) / config.columns;
		int fullWidth = (config.size + config.spacingX) * config.columns - config.spacingX;
		for (int i = 0; i < entries.size(); i++) {
			int row = i / config.columns;
			int inRow = Math.min(config.columns, entries.size() - row * config.columns);
			int rowWidth = (config.size + config.spacingX) * inRow - config.spacingX;
			int x = (i % config.columns) * (config.size + config.spacingX) + switch (alignment.getHorizontal()) {
				case LEFT -> 0;
				case CENTER -> (fullWidth - rowWidth) / 2;
				case RIGHT -> fullWidth - rowWidth;
			};
			int y = (alignment.getVertical() == Alignment.Vertical.BOTTOM ? rows - 1 - row : row) * (config.size + config.spacingY);
			ResourceLocation id = entries.get(i).getKey().getId();
			RenderSystem.m_157456_(0, new ResourceLocation(id.m_135827_(), "textures/gui/modifiers/" + id.m_135815_() + ".png"));
			GuiComponent.m_93133_(poseStack, x, y, 0.0F, 0.0F, config.size, config.size, config.size, config.size);
			int count = entries.get(i).getValue();
			if (count > 1) {
				String text = String.valueOf(count);
				Minecraft.m_91087_().f_91062_.m_92750_(poseStack, text, x + config.size - Minecraft.m_91087_().f_91062_.m_92895_(text), y + config.size - 8, 0xFFFFFF);
			}
		}
	}
}
