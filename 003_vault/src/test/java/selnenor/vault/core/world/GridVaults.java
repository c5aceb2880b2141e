package selnenor.vault.core.world;

import selnenor.vault.VaultMod;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.VaultLayout;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;
import selnenor.vault.core.world.template.data.TemplatePool;
import selnenor.vault.world.data.ServerVaults;

import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Grid vaults for tests, as the game starts them: 47-block cells, rooms drawn from the room pool
 * below (registered as the game's data would define it).
 */
public final class GridVaults {
	public static final ResourceLocation ROOMS = VaultMod.id("vault/rooms"), ORE_POOL = VaultMod.id("vault/rooms/ore");
	public static final ResourceLocation LIBRARY = VaultMod.id("vault/rooms/omega/library1"), ORE = VaultMod.id("vault/rooms/common/ore_1");

	/** The room pool: a library (weight 1) and the ore pool (weight 1) with its one ore room. */
	public static void registerPools() {
		TemplatePool ore = new TemplatePool();
		ore.setKey(new TemplatePoolKey(ORE_POOL));
		ore.getChildren().add(new IndirectTemplateEntry(ORE), 1.0);
		TemplatePool rooms = new TemplatePool();
		rooms.getChildren().add(new IndirectTemplateEntry(LIBRARY), 1.0).add(ore, 1.0);
		VaultRegistry.TEMPLATE_POOL.register(new TemplatePoolKey(ROOMS).with(Version.v1_0, rooms));
	}

	/** A running vault of the layout (seed 7, facing north) with the player as its runner. */
	public static Vault start(ServerPlayer player, VaultLayout layout, Modifiers modifiers, Objectives objectives) {
		GridGenerator generator = new GridGenerator();
		generator.set(GridGenerator.LAYOUT, layout).set(GridGenerator.CELL_X, 47).set(GridGenerator.CELL_Z, 47);
		Vault vault = new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.OWNER, player.m_142081_()).set(Vault.SEED, 7L).set(Vault.VERSION, Version.latest()).set(Vault.STATS, new StatsCollector())
				.set(Vault.WORLD, new WorldManager().set(WorldManager.FACING, Direction.NORTH).set(WorldManager.GENERATOR, generator))
				.set(Vault.LISTENERS, new Listeners()).set(Vault.MODIFIERS, modifiers).set(Vault.OBJECTIVES, objectives);
		ServerVaults.add(vault);
		vault.get(Vault.LISTENERS).add(ServerVaults.getWorld(vault).orElseThrow(), vault, new Runner().set(Listener.ID, player.m_142081_()));
		return vault;
	}

	/** The player walks into the middle of the cell. */
	public static void moveTo(ServerPlayer player, Vault vault, int regionX, int regionZ) {
		player.m_8999_(ServerVaults.getWorld(vault).orElseThrow(), regionX * 47 + 23.5, 30, regionZ * 47 + 23.5, 0, 0);
	}

	/** The template the vault's generator makes at the cell. */
	public static Template templateAt(Vault vault, int regionX, int regionZ) {
		GridGenerator generator = (GridGenerator) vault.get(Vault.WORLD).get(WorldManager.GENERATOR);
		return generator.getTemplate(vault, (selnenor.vault.core.world.generator.layout.VaultGridLayout) generator.get(GridGenerator.LAYOUT), new RegionPos(regionX, regionZ));
	}
}
