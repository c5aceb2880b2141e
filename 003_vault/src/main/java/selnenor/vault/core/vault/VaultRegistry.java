/*
 * Fills the lookup tables that a vault's saved or synced data is read against. KeyRegistry is a
 * type adapter keyed by an "id" field: each add records a key's id string with the concrete class
 * and supplier of its latest version. IdRegistry is a plain map from id to key. register() loads
 * the listed objective keys, the greed clock extension and the vault modifiers, so it has to run
 * before any vault is read. It does not touch the IdRegistry tables.
 */
package selnenor.vault.core.vault;

import com.google.gson.JsonObject;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.key.LootTableKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.data.key.VersionedKey;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.objective.BingoObjective;
import selnenor.vault.core.vault.objective.CakeObjective;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.objective.CrakePedestalObjective;
import selnenor.vault.core.vault.objective.GridGatewayObjective;
import selnenor.vault.core.vault.objective.HeraldObjective;
import selnenor.vault.core.vault.objective.LegacyObeliskObjective;
import selnenor.vault.core.vault.objective.LodestoneObjective;
import selnenor.vault.core.vault.objective.ElixirObjective;
import selnenor.vault.core.vault.objective.MonolithObjective;
import selnenor.vault.core.vault.objective.ObeliskObjective;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.vault.objective.PersonalVaultObjective;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.core.vault.objective.VaultRoyaleObjective;
import selnenor.vault.core.vault.time.modifier.ClockModifier;
import selnenor.vault.core.vault.time.modifier.GreedExtension;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

import net.minecraft.nbt.CompoundTag;

/**
 * The keyed types a vault holds (objectives, clock modifiers), each known by its key's id so a
 * saved or synced vault can rebuild them. {@link #register()} runs at mod construction.
 */
public class VaultRegistry {
	/**
	 * Objectives and clock modifiers are written with their key's id under the "id" field and
	 * rebuilt from it.
	 */
	public static final KeyRegistry<Objective> OBJECTIVE = new KeyRegistry<>();
	public static final KeyRegistry<ClockModifier> CLOCK_MODIFIER = new KeyRegistry<>();

	public static final IdRegistry<LootTableKey> LOOT_TABLE = new IdRegistry<>();
	public static final IdRegistry<TemplatePoolKey> TEMPLATE_POOL = new IdRegistry<>();

	/**
	 * add returns the registry itself, so several adds can chain on one line.
	 */
	public static void register() {
		OBJECTIVE.add(ChaosObjective.KEY);
		OBJECTIVE.add(selnenor.vault.core.vault.objective.RuneBossObjective.KEY);
		OBJECTIVE.add(selnenor.vault.core.vault.objective.ScavengerBingoObjective.KEY);
		OBJECTIVE.add(ScavengerObjective.KEY).add(BingoObjective.KEY).add(CakeObjective.KEY).add(ElixirObjective.KEY).add(MonolithObjective.KEY)
				.add(VaultRoyaleObjective.KEY);
		OBJECTIVE.add(ObeliskObjective.KEY).add(LegacyObeliskObjective.KEY).add(CrakePedestalObjective.KEY).add(LodestoneObjective.KEY).add(GridGatewayObjective.KEY)
				.add(HeraldObjective.KEY).add(PersonalVaultObjective.KEY);
		OBJECTIVE.add(selnenor.vault.core.vault.objective.RebirthObjective.KEY);
		CLOCK_MODIFIER.add(GreedExtension.KEY);
		// Modifier ids are filled in the same call, so VaultModifierStack reads can resolve once
		// it has run.
		VaultModifierRegistry.register();
	}

	/** Keys by their id (filled from the configs and data that define them). */
	public static class IdRegistry<K extends VersionedKey<?, ?, ?>> {
		/**
		 * The map keeps insertion order; putting an id again replaces its key but keeps the id's
		 * first position.
		 */
		private final Map<ResourceLocation, K> keys = new LinkedHashMap<>();

		public void register(K key) {
			this.keys.put(key.getId(), key);
		}

		/** Null for an id no key has. */
		public K getKey(ResourceLocation id) {
			return this.keys.get(id);
		}
	}

	public static class KeyRegistry<T extends ISerializable<CompoundTag, JsonObject>> extends TypeSupplierAdapter<T> {
		public KeyRegistry() {
			super("id", false);
		}

		@SuppressWarnings({"unchecked", "rawtypes"})
		public KeyRegistry<T> add(SupplierKey<T> key) {
			// Only the latest version's supplier is stored, so data of any version is rebuilt as
			// the latest type.
			Supplier<T> supplier = key.get(Version.latest());
			// The supplier is called once here just to learn the concrete class, which builds one
			// spare instance per add; the raw casts fit that class and supplier to register's
			// parameter types.
			this.register(key.getId().toString(), (Class) supplier.get().getClass(), (Supplier) supplier);
			return this;
		}
	}
}
