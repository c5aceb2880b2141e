package selnenor.vault.item;

/**
 * The particle trail item; its trail types are saved and sent by ordinal.
 */
public class PlayerParticleTrailItem {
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
