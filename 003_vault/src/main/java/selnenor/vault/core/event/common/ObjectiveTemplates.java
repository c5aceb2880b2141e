/*
 * Holds a shared constant for each objective start room. Each constant except the empty one is a
 * reference to a stored template, built from the objective's name. The empty constant is the
 * shared EmptyTemplate instance.
 */
package selnenor.vault.core.event.common;

import selnenor.vault.VaultMod;
import selnenor.vault.core.world.template.EmptyTemplate;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;

/**
 * The start room templates objectives choose (see {@link ObjectiveTemplateEvent}), each the stored
 * template "the_vault:vault/objectives/<name>".
 */
public class ObjectiveTemplates {
	public static final Template SCAVENGER_OBJECTIVE_TEMPLATE = of("scavenger");
	public static final Template MONOLITH_OBJECTIVE_TEMPLATE = of("monolith");
	public static final Template OBELISK_OBJECTIVE_TEMPLATE = of("obelisk");
	public static final Template CRAKE_OBJECTIVE_TEMPLATE = of("crake");
	public static final Template LODESTONE_OBJECTIVE_TEMPLATE = of("lodestone");
	public static final Template GRID_GATEWAY_OBJECTIVE_TEMPLATE = of("grid_gateway");
	public static final Template RUNE_BOSS_OBJECTIVE_TEMPLATE = of("rune_boss");
	public static final Template HERALD_OBJECTIVE_TEMPLATE = of("herald");
	public static final Template VAULT_ROYALE_OBJECTIVE_TEMPLATE = of("royale");
	/**
	 * This constant points at the shared EmptyTemplate instance instead of a stored template, so
	 * no lookup by name is involved.
	 */
	public static final Template EMPTY_OBJECTIVE_TEMPLATE = EmptyTemplate.INSTANCE;

	/**
	 * Stores only the id built by VaultMod.id from "vault/objectives/" plus the name;
	 * IndirectTemplateEntry resolves the template that id names. A name with no stored template is
	 * not detected here, because building the entry only records the id.
	 */
	private static Template of(String name) {
		return new IndirectTemplateEntry(VaultMod.id("vault/objectives/" + name));
	}
}
