package selnenor.vault.item.crystal.layout;

import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.RebirthVaultLayout;

import net.minecraft.world.phys.Vec3;

/**
 * The greed trial's layout: its arena alone, in 47-block cells.
 */
public class RebirthCrystalLayout extends CrystalLayout {
	/** Where a runner first stands in the trial: over the middle of the arena's floor. */
	public static final Vec3 INITIAL_ENTRY_POS = new Vec3(10.5, 1.0, 10.5);

	@Override
	public void configure(Vault vault, RandomSource random) {
		vault.ifPresent(Vault.WORLD, world -> world.set(WorldManager.GENERATOR, new GridGenerator()
				.set(GridGenerator.LAYOUT, new RebirthVaultLayout()).set(GridGenerator.CELL_X, 47).set(GridGenerator.CELL_Z, 47)));
	}
}
