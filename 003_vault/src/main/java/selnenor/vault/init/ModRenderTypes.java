package selnenor.vault.init;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderType;

/**
 * The mod's render types.
 */
public class ModRenderTypes extends RenderType {
	/** Translucent coloured quads, seen from both sides: the god obelisk's beam. */
	public static final RenderType TOTEM_LASER_EFFECT = RenderType.m_173215_("the_vault_totem_laser_effect", DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS, 256, false, true,
			RenderType.CompositeState.m_110628_().m_110685_(f_110139_).m_110661_(f_110110_).m_110691_(false));

	private ModRenderTypes(String name) {
		super(name);
	}
}
