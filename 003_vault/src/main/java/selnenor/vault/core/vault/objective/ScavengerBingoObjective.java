package selnenor.vault.core.vault.objective;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataMap;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.scavenger.ScavengerBingoTile;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Scavenger bingo: a WIDTH x HEIGHT grid of item tiles, stored row by row. A tile settles once
 * completed; each player follows one line (rows, then columns, then the two diagonals of a square
 * grid), the first row unless chosen otherwise.
 */
public class ScavengerBingoObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("scavenger_bingo", Objective.class).with(Version.v1_56, (Supplier<Objective>) ScavengerBingoObjective::new);

	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<ScavengerBingoTile.ObjList> TILES = FieldKey.of("tiles", ScavengerBingoTile.ObjList.class)
			.with(Version.v1_56, CompoundAdapter.of(ScavengerBingoTile.ObjList::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<BoolList> SETTLED_TILES = FieldKey.of("settled_tiles", BoolList.class)
			.with(Version.v1_56, CompoundAdapter.of(BoolList::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Integer> WIDTH = FieldKey.of("width", Integer.class).with(Version.v1_56, Adapters.INT_SEGMENTED_3, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<Integer> HEIGHT = FieldKey.of("height", Integer.class).with(Version.v1_56, Adapters.INT_SEGMENTED_3, DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<LineMap> SELECTED_LINES = FieldKey.of("selected_lines", LineMap.class)
			.with(Version.v1_56, CompoundAdapter.of(LineMap::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	public ScavengerBingoObjective() {
		this.set(TILES, new ScavengerBingoTile.ObjList()).set(SETTLED_TILES, new BoolList()).set(SELECTED_LINES, new LineMap());
	}

	public ScavengerBingoObjective(int width, int height) {
		this();
		this.set(WIDTH, width).set(HEIGHT, height);
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public int getWidth() {
		return this.getOr(WIDTH, 0);
	}

	public int getHeight() {
		return this.getOr(HEIGHT, 0);
	}

	public int getSelectedLine(UUID player) {
		return this.get(SELECTED_LINES).getOrDefault(player, 0);
	}

	/**
	 * Each tick the tiles rescale their targets, and the completed ones settle (for good).
	 */
	@Override
	public void tickServer(VirtualWorld world, Vault vault) {
		ScavengerBingoTile.ObjList tiles = this.get(TILES);
		BoolList settled = this.get(SETTLED_TILES);
		for (int i = 0; i < tiles.size(); i++) {
			tiles.get(i).tick(world, vault);
			while (settled.size() <= i) {
				settled.add(false);
			}
			if (tiles.get(i).isCompleted()) {
				settled.set(i, true);
			}
		}
		super.tickServer(world, vault);
	}

	@Override
	@OnlyIn(Dist.CLIENT)
	public boolean render(Vault vault, PoseStack matrixStack, Window window, float partialTicks, Player player) {
		ScavengerBingoRenderer.render(this, vault, matrixStack, window, partialTicks, player);
		return true;
	}

	/** Which tiles have settled, by tile index. */
	public static class BoolList extends DataList<BoolList, Boolean> {
		public BoolList() {
			super(new ArrayList<>(), Adapters.BOOLEAN);
		}
	}

	/** The line each player follows. */
	public static class LineMap extends DataMap<LineMap, UUID, Integer> {
		public LineMap() {
			super(Adapters.UUID, Adapters.INT_SEGMENTED_3);
		}
	}
}
