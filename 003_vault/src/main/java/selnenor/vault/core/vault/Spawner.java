/*
 * Keeps a mob spawn rule as saved fields and makes one spawn try per call. attemptSpawn resolves
 * ENTITY through the Forge entity registry, draws a ring position round the player from the
 * caller's Random, and tests that column unless forced. It then creates the mob and adds it to the
 * world. Null means the try failed and nothing was added.
 */
package selnenor.vault.core.vault;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Spawns a runner's vault mobs: one of ENTITY at a free spot between MIN_DISTANCE and MAX_DISTANCE
 * blocks from the player (horizontally, within 4 blocks of its height).
 */
public class Spawner extends DataObject<Spawner> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	/**
	 * These three fields are written only under DISK and are not synced to the client.
	 */
	public static final FieldKey<net.minecraft.resources.ResourceLocation> ENTITY = FieldKey.of("entity", net.minecraft.resources.ResourceLocation.class).with(Version.v1_0, Adapters.IDENTIFIER, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> MIN_DISTANCE = FieldKey.of("min_distance", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);
	public static final FieldKey<Integer> MAX_DISTANCE = FieldKey.of("max_distance", Integer.class).with(Version.v1_0, Adapters.INT, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * One try at a random spot; with force the spot need not be free. The spawned mob, or null.
	 */
	@Nullable
	public Entity attemptSpawn(VirtualWorld world, Vault vault, ServerPlayer player, Random random, boolean force) {
		EntityType<?> type = this.has(ENTITY) ? ForgeRegistries.ENTITIES.getValue(this.get(ENTITY)) : null;
		if (type == null) return null;
		// The defaults are 8 and 16, and max is raised to min, so min 20 with max 16 gives a fixed
		// distance of 20.
		int min = this.getOr(MIN_DISTANCE, 8), max = Math.max(min, this.getOr(MAX_DISTANCE, 16));
		double distance = min + random.nextDouble() * (max - min), angle = random.nextDouble() * Math.PI * 2;
		// The height offset nextInt(9) - 4 runs from -4 to 4.
		BlockPos pos = new BlockPos(player.m_20185_() + Math.cos(angle) * distance, player.m_20186_() + random.nextInt(9) - 4, player.m_20189_() + Math.sin(angle) * distance);
		// Without force, the block beneath the spot, the spot itself and the block above it must
		// each pass their check, or the try ends here.
		if (!force && (world.m_8055_(pos.m_7495_()).m_60795_() || !world.m_8055_(pos).m_60795_() || !world.m_8055_(pos.m_7494_()).m_60795_())) return null;
		Entity entity = type.m_20615_(world);
		if (entity == null) return null;
		// The 0.5 offsets centre the mob on the block.
		entity.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
		world.m_7967_(entity);
		return entity;
	}
}
