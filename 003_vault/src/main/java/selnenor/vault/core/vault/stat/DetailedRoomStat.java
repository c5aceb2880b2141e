package selnenor.vault.core.vault.stat;

/**
 * Every room of a vault with its id, found or not (a map that shows the whole vault).
 */
public class DetailedRoomStat extends DiscoveredRoomStat {
}
