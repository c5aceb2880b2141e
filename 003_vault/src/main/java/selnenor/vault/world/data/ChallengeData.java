package selnenor.vault.world.data;

/**
 * The vault challenges shown over the HUD. No challenge in the build takes the objectives' place,
 * so they always show.
 */
public class ChallengeData {
	public static boolean shouldRenderObjectives() {
		return true;
	}
}
