package selnenor.vault.www.patreon;

/** The supporter tiers a player may choose to display, saved by ordinal. */
public enum PatreonTier {
	BRONZE, SILVER, GOLD, DIAMOND
}
