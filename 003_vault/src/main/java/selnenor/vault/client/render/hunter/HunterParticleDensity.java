package selnenor.vault.client.render.hunter;

/** How many hunter particles mark a position: eight times the density. */
public enum HunterParticleDensity {
	LOW(0.5F), NORMAL(1.0F), HIGH(1.5F);

	private final float density;

	HunterParticleDensity(float density) {
		this.density = density;
	}

	public float getDensity() {
		return this.density;
	}
}
