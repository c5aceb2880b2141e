/*
 * Tells GeckoLib where the god obelisk's files are. The geometry and animation files are shared by
 * every obelisk, and only the texture path is built per block entity from its god type.
 */
package selnenor.vault.block.model;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.GodObeliskBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib3.model.AnimatedGeoModel;

/**
 * The god obelisk's geo model, one texture per god.
 */
public class GodObeliskModel extends AnimatedGeoModel<GodObeliskBlockEntity> {
	@Override
	public ResourceLocation getModelLocation(GodObeliskBlockEntity tile) {
		return VaultMod.id("geo/god_obelisk.geo.json");
	}

	@Override
	public ResourceLocation getTextureLocation(GodObeliskBlockEntity tile) {
		// Takes the god type's m_7912_ result into the file name, so a result of x maps to
		// textures/block/god_obelisk_x.png, and each god type needs that file.
		return VaultMod.id("textures/block/god_obelisk_" + tile.getGodType().m_7912_() + ".png");
	}

	@Override
	public ResourceLocation getAnimationFileLocation(GodObeliskBlockEntity tile) {
		return VaultMod.id("animations/god_obelisk.animation.json");
	}
}
