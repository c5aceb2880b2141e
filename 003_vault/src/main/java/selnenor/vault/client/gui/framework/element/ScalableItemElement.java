package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Draws item stacks at a scale.
 */
@OnlyIn(Dist.CLIENT)
public class ScalableItemElement {
	/**
	 * Draws the stack with its top-left corner at the screen position, scaled about that corner;
	 * with its count and damage bar when decorated.
	 */
	public static void renderItemStack(ItemStack stack, int x, int y, float scale, boolean decorated) {
		Minecraft minecraft = Minecraft.m_91087_();
		PoseStack modelView = RenderSystem.m_157191_();
		modelView.m_85836_();
		modelView.m_85837_(x, y, 0);
		modelView.m_85841_(scale, scale, 1.0F);
		RenderSystem.m_157182_();
		minecraft.m_91291_().m_115123_(stack, 0, 0);
		if (decorated) {
			minecraft.m_91291_().m_115174_(minecraft.f_91062_, stack, 0, 0, null);
		}
		modelView.m_85849_();
		RenderSystem.m_157182_();
	}
}
