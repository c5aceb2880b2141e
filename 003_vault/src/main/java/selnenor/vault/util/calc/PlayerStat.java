package selnenor.vault.util.calc;

/**
 * A player value that listeners of {@link selnenor.vault.core.event.CommonEvents#PLAYER_STAT} may
 * change as it is computed.
 */
public enum PlayerStat {
	COPIOUSLY,
	PICKUP_RANGE,
	LUCKY_HIT_CHANCE
}
