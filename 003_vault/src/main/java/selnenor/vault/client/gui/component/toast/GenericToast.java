package selnenor.vault.client.gui.component.toast;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.Toast;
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
}
