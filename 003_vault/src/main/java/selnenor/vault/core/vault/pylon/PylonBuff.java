package selnenor.vault.core.vault.pylon;

/**
 * A buff a pylon gives the player who uses it, made from its config.
 */
public abstract class PylonBuff<C extends PylonBuff.Config<?>> {
	protected final C config;

	protected PylonBuff(C config) {
		this.config = config;
	}

	public C getConfig() {
		return this.config;
	}

	/** What a pylon offers: the buff it builds. */
	public abstract static class Config<B extends PylonBuff<?>> {
		public abstract B build();
	}
}
