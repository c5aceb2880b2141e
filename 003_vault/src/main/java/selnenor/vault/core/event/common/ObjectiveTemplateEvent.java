/*
 * A single shared event that lets callers swap the root of a vault's jigsaw template for a given
 * objective, plus a lookup from objective type to a preset template. A registration binds a
 * listener to one objective and one vault instance. When the event is invoked with a Data, a
 * listener acts only if the vault matches and a template is present. It then replaces the
 * template's root with the template its provider builds from that vault and the Data's random
 * source.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.Event;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.CrakePedestalObjective;
import selnenor.vault.core.vault.objective.GridGatewayObjective;
import selnenor.vault.core.vault.objective.HeraldObjective;
import selnenor.vault.core.vault.objective.LegacyObeliskObjective;
import selnenor.vault.core.vault.objective.LodestoneObjective;
import selnenor.vault.core.vault.objective.MonolithObjective;
import selnenor.vault.core.vault.objective.ObeliskObjective;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.vault.objective.PersonalVaultObjective;
import selnenor.vault.core.vault.objective.RuneBossObjective;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.core.vault.objective.VaultRoyaleObjective;
import selnenor.vault.core.world.template.EmptyTemplate;
import selnenor.vault.core.world.template.JigsawTemplate;
import selnenor.vault.core.world.template.Template;

import java.util.function.BiFunction;

public class ObjectiveTemplateEvent extends Event<ObjectiveTemplateEvent, ObjectiveTemplateEvent.Data> {
	/**
	 * Created and added to the common event registry in the static initializer, so the registry
	 * holds it once this class is loaded.
	 */
	private static final ObjectiveTemplateEvent INSTANCE;

	static {
		INSTANCE = new ObjectiveTemplateEvent();
		CommonEvents.REGISTRY.add(INSTANCE);
	}

	public static ObjectiveTemplateEvent getInstance() { return INSTANCE; }

	protected ObjectiveTemplateEvent() {}
	protected ObjectiveTemplateEvent(ObjectiveTemplateEvent parent) { super(parent); }

	@Override
	public ObjectiveTemplateEvent createChild() {
		return new ObjectiveTemplateEvent(this);
	}

	/**
	 * A null template becomes EmptyTemplate.INSTANCE. The provider ignores its vault and random
	 * arguments and returns the same template object every time the event fires.
	 */
	public void registerObjectiveTemplate(Objective objective, Vault vault, Template newTemplate) {
		this.registerObjectiveTemplate(objective, vault, (v, r) -> newTemplate != null ? newTemplate : EmptyTemplate.INSTANCE);
	}

	/**
	 * The provider runs at each matching firing rather than at registration, so it can build a
	 * different template each time from the Data's random source.
	 */
	public void registerObjectiveTemplate(Objective objective, Vault vault, BiFunction<Vault, RandomSource, Template> newTemplateProvider) {
		this.register(objective, data -> {
			// Identity comparison: a listener registered for one vault never touches another
			// vault's data, even an equal one.
			if (data.getVault() != vault) {
				return;
			}

			JigsawTemplate template = data.getTemplate();

			// With no template in the Data there is nothing to re-root, so the listener does
			// nothing.
			if (template == null) {
				return;
			}

			// Only the root is replaced. The JigsawTemplate object in the Data stays the same one.
			template.setRoot(newTemplateProvider.apply(vault, data.getRandom()));
		});
	}

	/**
	 * Checks run in order and return the first match. Obelisk and legacy obelisk share one
	 * template, and personal vault and chaos objectives both map to the empty objective template.
	 */
	public Template getTemplateForObjective(Objective objective) {
		if (objective instanceof ScavengerObjective) {
			return ObjectiveTemplates.SCAVENGER_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof MonolithObjective) {
			return ObjectiveTemplates.MONOLITH_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof ObeliskObjective || objective instanceof LegacyObeliskObjective) {
			return ObjectiveTemplates.OBELISK_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof CrakePedestalObjective) {
			return ObjectiveTemplates.CRAKE_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof LodestoneObjective) {
			return ObjectiveTemplates.LODESTONE_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof GridGatewayObjective) {
			return ObjectiveTemplates.GRID_GATEWAY_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof RuneBossObjective) {
			return ObjectiveTemplates.RUNE_BOSS_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof HeraldObjective) {
			return ObjectiveTemplates.HERALD_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof VaultRoyaleObjective) {
			return ObjectiveTemplates.VAULT_ROYALE_OBJECTIVE_TEMPLATE;
		}
		if (objective instanceof PersonalVaultObjective || objective instanceof ChaosObjective) {
			return ObjectiveTemplates.EMPTY_OBJECTIVE_TEMPLATE;
		}
		// Any other objective type, or null, gets no preset template.
		return null;
	}

	public static class Data {
		/**
		 * The only mutable field of Data, so a listener may swap the whole template, not just its
		 * root.
		 */
		private JigsawTemplate template;
		private final Vault vault;
		private final RandomSource random;

		public Data(JigsawTemplate template, Vault vault, RandomSource random) {
			this.template = template;
			this.vault = vault;
			this.random = random;
		}

		public JigsawTemplate getTemplate() {
			return this.template;
		}

		public void setTemplate(JigsawTemplate template) {
			this.template = template;
		}

		public Vault getVault() {
			return this.vault;
		}

		public RandomSource getRandom() {
			return this.random;
		}
	}
}
