/*
 * Puts a bingo objective on the vault. Its grid width and height come from the crystal's own
 * fields when they are set, and from the scavenger config otherwise. The two size fields are added
 * to the base objective registry, and configure appends the new objective to the vault's existing
 * list.
 */
package selnenor.vault.item.crystal.objective;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.ScavengerBingoObjective;
import selnenor.vault.init.ModConfigs;

/**
 * Scavenger bingo: the vault's objective is a bingo grid of the crystal's width and height (the
 * scavenger config's without them).
 */
public class ScavengerBingoCrystalObjective extends CrystalObjective {
	/**
	 * Starts from the base objective's fields, so a bingo crystal stores those along with its
	 * width and height.
	 */
	public static final FieldRegistry FIELDS = CrystalObjective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<Integer> WIDTH = FieldKey.of("width", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> HEIGHT = FieldKey.of("height", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	@Override
	public void configure(Vault vault, RandomSource random) {
		// Each dimension falls back separately: a crystal with only width 3 stored gets width 3
		// and the config's height.
		vault.set(Vault.OBJECTIVES, vault.getOr(Vault.OBJECTIVES, new Objectives()).add(new ScavengerBingoObjective(this.getOr(WIDTH, ModConfigs.SCAVENGER.getBingoWidth()), this.getOr(HEIGHT, ModConfigs.SCAVENGER.getBingoHeight()))));
	}
}
