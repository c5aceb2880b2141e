package selnenor.vault.item.crystal.objective;

import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * What the players of the vault a crystal opens must do. Subtypes are registered in
 * {@link #TYPES} by id and keep their own fields.
 */
public abstract class CrystalObjective extends DataObject<CrystalObjective> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final TypeSupplierAdapter<CrystalObjective> TYPES = new TypeSupplierAdapter<CrystalObjective>("type", true)
			.register("personal", PersonalCrystalObjective.class, PersonalCrystalObjective::new)
			.register("rebirth", RebirthCrystalObjective.class, RebirthCrystalObjective::new)
			.register("chaos", ChaosCrystalObjective.class, ChaosCrystalObjective::new)
			.register("rune_boss", RuneBossCrystalObjective.class, RuneBossCrystalObjective::new)
			.register("scavenger", ScavengerCrystalObjective.class, ScavengerCrystalObjective::new)
			.register("scavenger_bingo", ScavengerBingoCrystalObjective.class, ScavengerBingoCrystalObjective::new);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Adds the objectives to the vault.
	 */
	public abstract void configure(Vault vault, RandomSource random);

	/**
	 * Each tick of a portal that holds the crystal, on both sides; nothing by default.
	 */
	public void onPortalTick(Level level, BlockPos pos, BlockState state) {
	}
}
