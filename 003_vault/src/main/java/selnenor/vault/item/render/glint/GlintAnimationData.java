package selnenor.vault.item.render.glint;

import selnenor.vault.client.util.ClientScheduler;

/**
 * The clock glint animations run on.
 */
public class GlintAnimationData {
	/** The client's tick count. */
	public static long getCurrentGameTime() {
		return (long) ClientScheduler.INSTANCE.getTick();
	}
}
