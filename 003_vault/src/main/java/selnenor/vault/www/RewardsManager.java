package selnenor.vault.www;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The reward data of each player, as fetched for them; a player with none fetched owns no rewards.
 */
public class RewardsManager {
    private static final RewardsManager INSTANCE = new RewardsManager();
    private final Map<UUID, Reward> rewards = new ConcurrentHashMap<>();

    public static RewardsManager getInstance() {
        return INSTANCE;
    }

    public Reward getRewardData(UUID playerId) {
        return this.rewards.computeIfAbsent(playerId, id -> new Reward());
    }
}
