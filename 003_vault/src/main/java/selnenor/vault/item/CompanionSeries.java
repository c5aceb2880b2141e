package selnenor.vault.item;

/**
 * The kind of companion: a legend (shown as a player) or a pet.
 */
public enum CompanionSeries {
	LEGEND,
	PET
}
