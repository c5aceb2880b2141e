package selnenor.vault.client.data;

import java.util.HashMap;
import java.util.Map;

/** The client's copy of its player's best time-trial times (ticks), by objective. */
public class ClientTimeTrialData {
	private static final Map<String, Integer> times = new HashMap<>();

	public static void setAll(Map<String, Integer> all) {
		times.clear();
		times.putAll(all);
	}

	public static void set(String objective, int ticks) {
		times.put(objective, ticks);
	}

	/** Integer.MAX_VALUE when no time is known. */
	public static int getBestTime(String objective) {
		return times.getOrDefault(objective, Integer.MAX_VALUE);
	}
}
