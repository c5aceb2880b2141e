package selnenor.vault.client.util;

import net.minecraft.client.renderer.culling.Frustum;

/** The level renderer gives the frustum it culls the frame with. */
public interface FrustumSource {
	Frustum getFrustum();
}
