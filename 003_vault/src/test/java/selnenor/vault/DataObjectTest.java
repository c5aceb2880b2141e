/*
 * Checks that a DataObject keeps its fields across the bit buffer, NBT and JSON forms, and that
 * each field goes only where its registration allows. Six keys share one FieldRegistry. Each is
 * registered with the version it appears in, an adapter and the destinations (disk, client) it is
 * written to. The test builds one Sample holding all six and inspects what survives each round
 * trip.
 */
package selnenor.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;
import selnenor.vault.core.data.sync.context.ClientSyncContext;
import selnenor.vault.core.data.sync.context.DiskSyncContext;
import selnenor.vault.core.data.sync.context.RegistryIndexSyncContext;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.ArrayBitBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

import standin.Host;

class DataObjectTest {
	static final FieldRegistry FIELDS = new FieldRegistry();
	static final FieldKey<Integer> COUNT = FieldKey.of("count", Integer.class).with(Version.v1_0, Adapters.INT_SEGMENTED_7, DataObject.DISK.all()).register(FIELDS);
	static final FieldKey<UUID> OWNER = FieldKey.of("owner", UUID.class).with(Version.v1_0, Adapters.UUID.asNullable(), DataObject.DISK.all().or(DataObject.CLIENT.all())).register(FIELDS);
	/**
	 * A Void key carries no value; only its presence is kept, as the has(DONE) checks show.
	 */
	static final FieldKey<Void> DONE = FieldKey.of("done", Void.class).with(Version.v1_0, Adapters.EMPTY, DataObject.DISK.all()).register(FIELDS);
	/**
	 * Client only, so every disk form drops it.
	 */
	static final FieldKey<EnumAdapter.Mode> MODE = FieldKey.of("mode", EnumAdapter.Mode.class).with(Version.v1_0, Adapters.ofEnum(EnumAdapter.Mode.class, EnumAdapter.Mode.NAME), DataObject.CLIENT.all()).register(FIELDS);
	static final FieldKey<Points> POINTS = FieldKey.of("points", Points.class).with(Version.v1_0, CompoundAdapter.of(Points::new), DataObject.DISK.all()).register(FIELDS);
	/**
	 * Registered from v1_60 on, so data written for an earlier version leaves it out.
	 */
	static final FieldKey<Float> LATER = FieldKey.of("later", Float.class).with(Version.v1_60, Adapters.FLOAT, DataObject.DISK.all()).register(FIELDS);

	static class Sample extends DataObject<Sample> {
		@Override
		public FieldRegistry getFields() {
			return FIELDS;
		}
	}

	static class Points extends DataList<Points, BlockPos> {
		Points() {
			super(new ArrayList<>(), Adapters.BLOCK_POS);
		}
	}

	/**
	 * Writes into an empty buffer, then reads its long array from position 0 into a fresh Sample,
	 * so the same context governs both directions.
	 */
	static Sample roundTrip(Sample sample, SyncContext context) {
		ArrayBitBuffer buffer = ArrayBitBuffer.empty();
		sample.write(buffer, context);
		return new Sample().read(ArrayBitBuffer.backing(buffer.toLongArray(), 0), context);
	}

	@Test
	void fieldsSurviveBitsNbtAndJsonByVersionAndDestination() {
		Host.start("selnenor.vault.VaultMod");
		UUID owner = UUID.randomUUID();
		Points points = new Points();
		// A negative coordinate and values far from zero exercise the block position adapter
		// beyond small positive numbers.
		points.addAll(List.of(new BlockPos(1, -2, 3), new BlockPos(-40000, 300, 7)));
		Sample sample = new Sample().set(COUNT, 300).set(OWNER, owner).set(DONE).set(MODE, EnumAdapter.Mode.ORDINAL).set(POINTS, points).set(LATER, 2.5F);

		Sample nbt = new Sample();
		nbt.readNbt(sample.writeNbt().orElseThrow());
		Sample json = new Sample();
		json.readJson(sample.writeJson().orElseThrow());
		// The bit form under the latest disk version, the NBT form and the JSON form must agree on
		// every disk field.
		for (Sample disk : List.of(roundTrip(sample, new DiskSyncContext(Version.latest())), nbt, json)) {
			assertEquals(300, disk.get(COUNT));
			assertEquals(owner, disk.get(OWNER));
			assertTrue(disk.has(DONE));
			assertEquals(points, disk.get(POINTS));
			assertEquals(2.5F, disk.get(LATER));
			assertFalse(disk.has(MODE)); // client only
		}

		// Older data has no field of a newer version; the client gets only its own fields.
		Sample old = roundTrip(sample, new DiskSyncContext(Version.v1_56));
		assertFalse(old.has(LATER));
		assertEquals(300, old.getOr(COUNT, 0));
		// OWNER is removed before the client round trip and COUNT is disk only, so only MODE
		// arrives.
		Sample client = roundTrip(sample.remove(OWNER), new ClientSyncContext(Version.latest()));
		assertEquals(EnumAdapter.Mode.ORDINAL, client.get(MODE));
		assertFalse(client.has(OWNER) || client.has(COUNT));

		// Key indices can follow a saved key order (as saved vaults keep it) instead of the registry order.
		ListTag savedOrder = (ListTag) KeyIndexResolver.of(FIELDS, Version.latest()).writeNbt();
		// Moves the last key of the saved order to the front, so indices no longer match registry
		// order; LATER must still read back through the resolver.
		savedOrder.add(0, savedOrder.remove(savedOrder.size() - 1));
		KeyIndexResolver<Version> resolver = KeyIndexResolver.fromTag(FIELDS, Version.latest(), savedOrder);
		assertEquals(2.5F, roundTrip(sample, new RegistryIndexSyncContext<>(Version.latest()).with(FIELDS, resolver)).get(LATER));

		assertEquals(Version.v1_56, Version.fromName("1.56"));
		// An unknown version name yields null rather than throwing.
		assertNull(Version.fromName("9.99"));
	}
}
