package selnenor.vault.config.entry;

import com.google.gson.annotations.Expose;

import net.minecraft.resources.ResourceLocation;

/**
 * How a skill is shown: its icon, and the icon used while it is not active (none: the icon itself).
 */
public class SkillStyle {
	@Expose public ResourceLocation icon;
	@Expose public ResourceLocation inactiveIcon;

	public SkillStyle(ResourceLocation icon, ResourceLocation inactiveIcon) {
		this.icon = icon;
		this.inactiveIcon = inactiveIcon;
	}
}
