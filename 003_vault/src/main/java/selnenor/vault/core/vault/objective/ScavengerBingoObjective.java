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
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.scavenger.ScavengerBingoTile;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.init.ModConfigs;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.IntPredicate;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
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
	 * The config's scavenger tasks make their items drop in the vault; a grid without tiles gets
	 * one per cell, each drawn from one of the tasks.
	 */
	@Override
	public void initServer(VirtualWorld world, Vault vault) {
		ModConfigs.SCAVENGER.getTasks().forEach(task -> task.initServer(world, vault, this));
		RandomSource random = JavaRandom.ofNanoTime();
		for (int i = this.get(TILES).size(); i < this.getWidth() * this.getHeight(); i++) {
			ModConfigs.SCAVENGER.getRandomTask(random).flatMap(task -> task.createTile(ModConfigs.SCAVENGER.getCount(), random)).ifPresent(this.get(TILES)::add);
		}
		super.initServer(world, vault);
	}

	/**
	 * Each tick the tiles rescale their targets (for the vault's runners), and the completed ones
	 * settle (for good). Once a line has settled the vault is completed for its runners.
	 */
	@Override
	public void tickServer(VirtualWorld world, Vault vault) {
		ScavengerBingoTile.ObjList tiles = this.get(TILES);
		BoolList settled = this.get(SETTLED_TILES);
		int runners = (int) vault.getOr(Vault.LISTENERS, new Listeners()).getAll().stream().filter(Runner.class::isInstance).count();
		for (int i = 0; i < tiles.size(); i++) {
			tiles.get(i).scaleForPlayers(runners);
			tiles.get(i).tick(world, vault);
			while (settled.size() <= i) {
				settled.add(false);
			}
			if (tiles.get(i).isCompleted()) {
				settled.set(i, true);
			}
		}
		if (!tiles.isEmpty() && this.hasSettledLine() && !vault.has(Vault.FINISHED)) {
			vault.ifPresent(Vault.STATS, stats -> stats.getMap().values().forEach(stat -> stat.set(StatCollector.COMPLETION, Completion.COMPLETED)));
			vault.set(Vault.FINISHED);
		}
		super.tickServer(world, vault);
	}

	/** Whether all tiles of a row, a column or (square grid) a diagonal have settled. */
	private boolean hasSettledLine() {
		int width = this.getWidth(), height = this.getHeight();
		BoolList settled = this.get(SETTLED_TILES);
		IntPredicate at = i -> i < settled.size() && settled.get(i);
		return IntStream.range(0, height).anyMatch(row -> IntStream.range(0, width).allMatch(col -> at.test(row * width + col)))
				|| IntStream.range(0, width).anyMatch(col -> IntStream.range(0, height).allMatch(row -> at.test(row * width + col)))
				|| width == height && (IntStream.range(0, width).allMatch(i -> at.test(i * width + i)) || IntStream.range(0, width).allMatch(i -> at.test(i * width + width - 1 - i)));
	}

	/** A stack consumed at a scavenger altar counts toward the first open tile it matches. */
	public boolean submit(ItemStack stack) {
		this.get(TILES).stream().filter(tile -> !tile.isCompleted() && tile.matches(stack)).findFirst().ifPresent(tile -> tile.increment(stack.m_41613_()));
		return true;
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
