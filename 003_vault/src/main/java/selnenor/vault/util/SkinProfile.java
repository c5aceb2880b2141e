package selnenor.vault.util;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/**
 * The skin of a player known by name. Skins are not fetched here, so every name shows the
 * default (wide-armed) skin.
 */
public class SkinProfile {
	private static final ResourceLocation DEFAULT_SKIN = new ResourceLocation("textures/entity/steve.png");
	@Nullable
	private String latestNickname;

	public void updateSkin(String playerName) {
		this.latestNickname = playerName;
	}

	@Nullable
	public String getLatestNickname() {
		return this.latestNickname;
	}

	public ResourceLocation getLocationSkin() {
		return DEFAULT_SKIN;
	}

	public boolean isSlim() {
		return false;
	}
}
