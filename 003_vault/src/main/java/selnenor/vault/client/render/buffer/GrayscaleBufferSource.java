package selnenor.vault.client.render.buffer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import selnenor.vault.init.ModRenderTypes;

import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * A MultiBufferSource wrapper that redirects every lit render type (one whose
 * vertex format carries a lightmap UV element) to a grayscale render type for
 * the given texture. Other render types are forwarded to the delegate unchanged.
 */
public class GrayscaleBufferSource implements MultiBufferSource {

    /**
     * Calls are forwarded here, and redirected types are swapped before forwarding.
     */
    private final MultiBufferSource delegate;
    private final RenderType grayscaleType;

    /**
     * @param delegate  The original buffer source to forward calls to.
     * @param entityTex The base texture of the entity being rendered.
     */
    public GrayscaleBufferSource(MultiBufferSource delegate, ResourceLocation entityTex) {
        this.delegate      = delegate;
        // Built once per wrapper, so every redirected request from this source asks the delegate
        // for the same render type instance.
        this.grayscaleType = ModRenderTypes.entityGrayscale(entityTex);
    }

    // RenderTypes that should pass through to the delegate unchanged.
    private static final Set<RenderType> PASSTHROUGH_TYPES = Set.of(
            RenderType.m_110490_(),
            RenderType.m_110493_(),
            RenderType.m_110487_(),
            RenderType.m_110496_(),
            RenderType.m_110499_(),
            RenderType.m_110481_(),
            RenderType.m_110484_()
    );

    @Override
    public VertexConsumer m_6299_(RenderType type) {
        // Lit types that are not explicitly passed through are drawn with the grayscale type.
        if (type != grayscaleType && !PASSTHROUGH_TYPES.contains(type) && hasLightmapElement(type.m_110508_())) {
            // The grayscale type is excluded by the check above, so requests for it pass through
            // unchanged.
            return delegate.m_6299_(grayscaleType);
        }

        return delegate.m_6299_(type);
    }

    private static boolean hasLightmapElement(VertexFormat format) {
        // A type without a vertex format counts as unlit and is forwarded unchanged.
        if (format == null) return false;

        for (var element : format.m_86023_()) {
            // UV index 2 is the lightmap coordinate slot. Index 0 is texture UV and index 1 is
            // overlay, so these alone do not count as lit.
            if (element.m_86048_() == VertexFormatElement.Usage.UV && element.m_86049_() == 2) {
                return true;
            }
        }

        return false;
    }
}
