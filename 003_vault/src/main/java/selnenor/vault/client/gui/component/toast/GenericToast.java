/*
 * A client toast that shows a title over a message beside a 16 by 16 icon. The add method hands a
 * new toast to the client's toast component, which calls the draw method until it returns HIDE.
 */
package selnenor.vault.client.gui.component.toast;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.toasts.Toast;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A toast with a title, a message and an icon texture.
 */
@OnlyIn(Dist.CLIENT)
public record GenericToast(String title, String message, ResourceLocation icon) implements Toast {
	public static void add(String title, String message, ResourceLocation icon) {
		Minecraft.m_91087_().m_91300_().m_94922_(new GenericToast(title, message, icon));
	}

	/** The toast frame, the icon at its left and the title over the message, for five seconds. */
	@Override
	public Visibility m_7172_(PoseStack poseStack, ToastComponent toastComponent, long timeSinceLastVisible) {
		RenderSystem.m_157456_(0, f_94893_);
		toastComponent.m_93228_(poseStack, 0, 0, 0, 0, this.m_7828_(), this.m_94899_());
		RenderSystem.m_157456_(0, this.icon);
		GuiComponent.m_93133_(poseStack, 8, 8, 0, 0, 16, 16, 16, 16);
		Font font = Minecraft.m_91087_().f_91062_;
		// The title is drawn in yellow at y 7 and the message in white at y 18, both starting at x
		// 30 to clear the icon drawn at x 8.
		font.m_92883_(poseStack, this.title, 30, 7, 0xFFFF00);
		font.m_92883_(poseStack, this.message, 30, 18, 0xFFFFFF);
		// The time is in milliseconds, so 5000 means the toast hides once five seconds have
		// passed.
		return timeSinceLastVisible >= 5000L ? Visibility.HIDE : Visibility.SHOW;
	}
}
