package selnenor.vault.core.vault.modifier.modifier;

import selnenor.vault.core.vault.modifier.spi.VaultModifier;

import com.google.gson.annotations.Expose;

import net.minecraft.resources.ResourceLocation;

/**
 * Changes the runners' camera while the vault runs; with behind-player the view is turned round
 * (applied on the client by the camera mixin).
 */
public class CameraModifier extends VaultModifier<CameraModifier.Properties> {
	public CameraModifier(ResourceLocation id, CameraModifier.Properties properties, Display display) {
		super(id, properties, display);
	}

	public CameraModifier.Properties properties() {
		return this.getProperties();
	}

	public static class Properties {
		@Expose
		private final boolean behindPlayer;

		public Properties(boolean behindPlayer) {
			this.behindPlayer = behindPlayer;
		}

		public boolean isBehindPlayer() {
			return this.behindPlayer;
		}
	}
}
