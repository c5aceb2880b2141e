package selnenor.vault.init;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The mod's render types.
 */
public class ModRenderTypes extends RenderType {
	/** Translucent coloured quads, seen from both sides: the god obelisk's beam. */
	public static final RenderType TOTEM_LASER_EFFECT = RenderType.m_173215_("the_vault_totem_laser_effect", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
			RenderType.CompositeState.m_110628_().m_110685_(f_110139_).m_110661_(f_110110_).m_110691_(false));

	/** Glowing translucent coloured quads, seen from both sides: the Vessel's static ball and soul tether beam. */
	public static final RenderType STATIC_BALL_GLOW = RenderType.m_173215_("the_vault_static_ball_glow", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
			RenderType.CompositeState.m_110628_().m_110685_(f_110139_).m_110661_(f_110110_).m_110691_(false));

	/** Translucent coloured lines drawn over the level, one type per line width: hunter outlines. */
	public static final RenderType OUTLINE_THIN = outline("the_vault_outline_thin");
	public static final RenderType OUTLINE_NORMAL = outline("the_vault_outline_normal");
	public static final RenderType OUTLINE_THICK = outline("the_vault_outline_thick");

	private static final Map<ResourceLocation, RenderType> ENTITY_GRAYSCALE = new HashMap<>();

	/** A lit entity cutout of the texture drawn through the grayscale shader; one per texture. */
	public static RenderType entityGrayscale(ResourceLocation texture) {
		return ENTITY_GRAYSCALE.computeIfAbsent(texture, tex -> RenderType.m_173215_("the_vault_entity_grayscale", DefaultVertexFormat.f_85812_,
				VertexFormat.Mode.QUADS, 256, true, false, RenderType.CompositeState.m_110628_().m_173290_(new RenderStateShard.TextureStateShard(tex, false, false))
						.m_110661_(f_110110_).m_110671_(f_110152_).m_110677_(f_110154_).m_110691_(true)));
	}

	private static RenderType outline(String name) {
		return RenderType.m_173215_(name, DefaultVertexFormat.f_85815_, VertexFormat.Mode.LINES, 256, false, true,
				RenderType.CompositeState.m_110628_().m_110685_(f_110139_).m_110661_(f_110110_).m_110691_(false));
	}

	private ModRenderTypes(String name) {
		super(name);
	}
}
