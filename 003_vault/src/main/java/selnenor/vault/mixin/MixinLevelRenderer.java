package selnenor.vault.mixin;

import selnenor.vault.client.util.FrustumSource;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.culling.Frustum;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * The level renderer is a {@link FrustumSource}: it gives the frustum it culls the frame with.
 */
@Mixin(LevelRenderer.class)
public interface MixinLevelRenderer extends FrustumSource {
    @Override
    @Accessor("cullingFrustum")
    Frustum getFrustum();
}
