package selnenor.vault.entity.champion;

/**
 * Marks an effect that calms a champion while it lasts.
 */
public interface IChampionPacifyEffect {
}
