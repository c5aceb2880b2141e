package selnenor.vault.client.gui.overlay;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.init.ModTextureAtlases;

import net.minecraft.resources.ResourceLocation;

/**
 * The vault map's room icons: one sprite of the screen atlas per room, under gui/map/room/.
 */
public class VaultMapOverlay {
	public static TextureAtlasRegion getRoomIcon(ResourceLocation roomId) {
		return TextureAtlasRegion.of(ModTextureAtlases.SCREEN, new ResourceLocation(roomId.m_135827_(), "gui/map/room/" + roomId.m_135815_()));
	}
}
