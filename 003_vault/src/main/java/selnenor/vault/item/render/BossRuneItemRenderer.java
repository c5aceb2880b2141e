package selnenor.vault.item.render;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

/**
 * Draws boss rune stacks (the stand-in draws nothing).
 */
public class BossRuneItemRenderer extends BlockEntityWithoutLevelRenderer {
	public static final BossRuneItemRenderer INSTANCE = new BossRuneItemRenderer();

	private BossRuneItemRenderer() {
	}
}
