package selnenor.vault.item;

import net.minecraft.world.item.DyeColor;

/**
 * The particle trail item; its trail types are saved and sent by ordinal.
 */
public class PlayerParticleTrailItem {
	/**
	 * The dye's colour as 0xRRGGBB.
	 */
	public static int dyeColourToRgb(DyeColor dye) {
		float[] c = dye.m_41068_();
		return Math.round(c[0] * 255.0F) << 16 | Math.round(c[1] * 255.0F) << 8 | Math.round(c[2] * 255.0F);
	}

	public enum TrailType {
		DUST("Dust"), FLAME("Flame"), SOUL("Soul"), HEART("Heart"), NOTE("Note");

		private final String displayName;

		TrailType(String displayName) {
			this.displayName = displayName;
		}

		public static TrailType fromOrdinal(int ordinal) {
			return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : DUST;
		}

		public String getDisplayName() {
			return this.displayName;
		}
	}
}
