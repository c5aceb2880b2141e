package selnenor.vault.core.card.modifier.card;

/**
 * A card modifier tied to tasks and loot; its text is listed under the deck's attributes.
 */
public abstract class TaskLootCardModifier<C extends CardModifier.Config> extends CardModifier<C> {
	protected TaskLootCardModifier(C config) {
		super(config);
	}
}
