/*
 * Records where a player stood before entering a vault and later sends the player back there. The
 * player constructor copies the dimension id, the coordinates, the yaw and the pitch into six
 * registered fields. All six are saved to disk from version 1.0 on, so the state outlives a
 * restart. teleport reads those fields back, looks the level up on the player's server and moves
 * the player.
 */
package selnenor.vault.core.vault;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Where a player stood (level, position and facing) when it joined a vault, to send it back there.
 */
public class EntityState extends DataObject<EntityState> {
	/**
	 * This registry lists the six fields below. getFields returns it, so these are the fields the
	 * data layer saves and loads.
	 */
	public static final FieldRegistry FIELDS = new FieldRegistry();

	/**
	 * Stores the dimension as its resource location instead of a level object, so it can be
	 * written to disk and looked up again after a restart.
	 */
	public static final FieldKey<ResourceLocation> LEVEL = FieldKey.of("level", ResourceLocation.class).with(Version.v1_0, Adapters.IDENTIFIER, DISK.all()).register(FIELDS);
	public static final FieldKey<Double> X = FieldKey.of("x", Double.class).with(Version.v1_0, Adapters.DOUBLE, DISK.all()).register(FIELDS);
	public static final FieldKey<Double> Y = FieldKey.of("y", Double.class).with(Version.v1_0, Adapters.DOUBLE, DISK.all()).register(FIELDS);
	public static final FieldKey<Double> Z = FieldKey.of("z", Double.class).with(Version.v1_0, Adapters.DOUBLE, DISK.all()).register(FIELDS);
	public static final FieldKey<Float> YAW = FieldKey.of("yaw", Float.class).with(Version.v1_0, Adapters.FLOAT, DISK.all()).register(FIELDS);
	public static final FieldKey<Float> PITCH = FieldKey.of("pitch", Float.class).with(Version.v1_0, Adapters.FLOAT, DISK.all()).register(FIELDS);

	/**
	 * Left empty so that the data layer can create an instance and fill it from saved data.
	 */
	public EntityState() {
	}

	public EntityState(ServerPlayer player) {
		// Each set returns the state itself, so one chain fills all six fields from the player's
		// current level, position and facing.
		this.set(LEVEL, player.f_19853_.m_46472_().m_135782_()).set(X, player.m_20185_()).set(Y, player.m_20186_()).set(Z, player.m_20189_())
				.set(YAW, player.m_146908_()).set(PITCH, player.m_146909_());
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/** Moves the player back to the state's level (the overworld when that level is gone) and place. */
	public void teleport(ServerPlayer player) {
		// Rebuilds the dimension key from the stored location and asks the player's server for
		// that level. A null result is handled on the next line.
		ServerLevel level = player.f_8924_.m_129880_(ResourceKey.m_135785_(Level.DIMENSION_REGISTRY, this.get(LEVEL)));
		// The stored coordinates and angles are unboxed from Double and Float here, so all six
		// fields need values before teleport is called.
		player.m_8999_(level != null ? level : player.f_8924_.m_129783_(), this.get(X), this.get(Y), this.get(Z), this.get(YAW), this.get(PITCH));
	}
}
