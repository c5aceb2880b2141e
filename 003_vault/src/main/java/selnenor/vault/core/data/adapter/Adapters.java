/*
 * Collects shared adapters that each give a value three forms: bits in a BitBuffer, an NBT tag and
 * a JSON element. Most are FunctionAdapters built from six lambdas, with ofInt and ofString
 * producing the common int and text shapes. Compound-tag values travel through bits and JSON as
 * Base64 text via encodeNbt and decodeNbt. Each bit reader must take its fields in exactly the
 * order its writer put them. NBT and JSON readers that throw on an unexpected shape rely on
 * FunctionAdapter to turn the exception into an empty result, while bit readers let exceptions
 * through.
 */
package selnenor.vault.core.data.adapter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import selnenor.vault.core.data.adapter.array.ArrayAdapter;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.adapter.basic.FunctionAdapter;
import selnenor.vault.core.data.adapter.basic.SerializableAdapter;
import selnenor.vault.core.data.adapter.vault.SkillAdapter;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.world.roll.FloatRoll;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.task.ChaosTask;
import selnenor.vault.task.CompleteBountyTask;
import selnenor.vault.task.Task;

import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;

/**
 * The shared adapters for plain values, and factories for enums, arrays and serializable objects.
 * The segmented ints take fewer bits for small non-negative values (groups of 3 or 7 bits).
 */
public class Adapters {
	/**
	 * INT and the two segmented adapters share the NBT and JSON forms built by ofInt, so only
	 * their bit encodings differ; bits written by one of them cannot be read back by another.
	 */
	public static final FunctionAdapter<Integer> INT = ofInt(BitBuffer::writeInt, BitBuffer::readInt);
	public static final FunctionAdapter<Integer> INT_SEGMENTED_3 = ofInt((b, v) -> b.writeIntSegmented(v, 3), b -> b.readIntSegmented(3));
	public static final FunctionAdapter<Integer> INT_SEGMENTED_7 = ofInt((b, v) -> b.writeIntSegmented(v, 7), b -> b.readIntSegmented(7));

	/**
	 * The NBT reader casts to NumericTag, so any numeric tag is accepted and converted; a tag of
	 * another kind throws ClassCastException, which FunctionAdapter turns into empty. FLOAT and
	 * DOUBLE below work the same way.
	 */
	public static final FunctionAdapter<Long> LONG = new FunctionAdapter<>((v, b) -> b.writeLong(v), BitBuffer::readLong,
			LongTag::m_128882_, t -> ((NumericTag) t).m_7046_(), JsonPrimitive::new, JsonElement::getAsLong);

	public static final FunctionAdapter<Float> FLOAT = new FunctionAdapter<>((v, b) -> b.writeFloat(v), BitBuffer::readFloat,
			FloatTag::m_128566_, t -> ((NumericTag) t).m_7057_(), JsonPrimitive::new, JsonElement::getAsFloat);

	public static final FunctionAdapter<Double> DOUBLE = new FunctionAdapter<>((v, b) -> b.writeDouble(v), BitBuffer::readDouble,
			DoubleTag::m_128500_, t -> ((NumericTag) t).m_7061_(), JsonPrimitive::new, JsonElement::getAsDouble);

	/**
	 * The JSON reader returns null for a non-boolean primitive such as "yes" or 1, which reads as
	 * empty; a JSON object or array makes getAsJsonPrimitive throw, also empty. The NBT reader
	 * treats any nonzero number as true.
	 */
	public static final FunctionAdapter<Boolean> BOOLEAN = new FunctionAdapter<>((v, b) -> b.writeBoolean(v), BitBuffer::readBoolean,
			ByteTag::m_128273_, t -> ((NumericTag) t).m_7063_() != 0, JsonPrimitive::new, json -> json.getAsJsonPrimitive().isBoolean() ? json.getAsBoolean() : null);

	/**
	 * Strings pass through unchanged in all three forms.
	 */
	public static final FunctionAdapter<String> UTF_8 = ofString(s -> s, s -> s);

	/**
	 * Bits hold the most significant long, then the least; Java evaluates constructor arguments
	 * left to right, so the two readLong calls come back in the same order. NBT and JSON hold the
	 * text form, and text that fromString rejects reads as empty.
	 */
	public static final FunctionAdapter<java.util.UUID> UUID = new FunctionAdapter<>(
			(v, b) -> { b.writeLong(v.getMostSignificantBits()); b.writeLong(v.getLeastSignificantBits()); },
			b -> new java.util.UUID(b.readLong(), b.readLong()),
			v -> StringTag.m_129297_(v.toString()), t -> java.util.UUID.fromString(asString(t)),
			v -> new JsonPrimitive(v.toString()), json -> java.util.UUID.fromString(json.getAsJsonPrimitive().getAsString()));

	public static final FunctionAdapter<ResourceLocation> IDENTIFIER = ofString(ResourceLocation::toString, ResourceLocation::new);

	/**
	 * Bits hold three ints in the order the accessors are listed, and the constructor's
	 * left-to-right arguments read them back in that order. JSON is a three-element array in the
	 * same order, and NBT is a compound with x, y and z. A JSON array shorter than three throws
	 * and so reads as empty.
	 */
	public static final FunctionAdapter<BlockPos> BLOCK_POS = new FunctionAdapter<>(
			(v, b) -> { b.writeInt(v.m_123341_()); b.writeInt(v.m_123342_()); b.writeInt(v.m_123343_()); },
			b -> new BlockPos(b.readInt(), b.readInt(), b.readInt()),
			Adapters::writeBlockPos, t -> readBlockPos((CompoundTag) t),
			v -> { JsonArray array = new JsonArray(); array.add(v.m_123341_()); array.add(v.m_123342_()); array.add(v.m_123343_()); return array; },
			json -> { JsonArray array = json.getAsJsonArray(); return new BlockPos(array.get(0).getAsInt(), array.get(1).getAsInt(), array.get(2).getAsInt()); });

	/**
	 * Skills of every type registered with it (see SkillTypes), written with their type name.
	 */
	public static final SkillAdapter SKILL = new SkillAdapter();

	/**
	 * A float roll as its min and max: {"min": 1.0, "max": 2.0} in JSON, the same keys in NBT.
	 */
	public static final FunctionAdapter<FloatRoll> FLOAT_ROLL = new FunctionAdapter<>(
			(v, b) -> { b.writeFloat(v.getMin()); b.writeFloat(v.getMax()); },
			b -> FloatRoll.ofUniform(b.readFloat(), b.readFloat()),
			v -> { CompoundTag tag = new CompoundTag(); tag.m_128350_("min", v.getMin()); tag.m_128350_("max", v.getMax()); return tag; },
			t -> FloatRoll.ofUniform(((CompoundTag) t).m_128457_("min"), ((CompoundTag) t).m_128457_("max")),
			v -> { com.google.gson.JsonObject json = new com.google.gson.JsonObject(); json.addProperty("min", v.getMin()); json.addProperty("max", v.getMax()); return json; },
			json -> FloatRoll.ofUniform(json.getAsJsonObject().get("min").getAsFloat(), json.getAsJsonObject().get("max").getAsFloat()));

	/**
	 * Tasks by type id; TASK_NBT also takes no task (null).
	 */
	public static final TypeSupplierAdapter<Task> TASK = new TypeSupplierAdapter<Task>("type", false)
			.register("chaos", ChaosTask.class, ChaosTask::new)
			.register("complete_bounty", CompleteBountyTask.class, CompleteBountyTask::new)
			.register("kill_entity", selnenor.vault.task.KillEntityTask.class, selnenor.vault.task.KillEntityTask::new)
			.register("bingo", selnenor.vault.task.BingoTask.class, selnenor.vault.task.BingoTask::new)
			.register("find_vault_room", selnenor.vault.task.FindVaultRoomTask.class, selnenor.vault.task.FindVaultRoomTask::new);
	/**
	 * Relies on TASK being initialized first, since static fields initialize in declaration order.
	 */
	public static final ISimpleAdapter<Task, Tag, JsonElement> TASK_NBT = TASK.asNullable();

	/**
	 * For flags (keys of type Void): there is no value to write.
	 */
	public static final FunctionAdapter<selnenor.vault.core.world.data.item.ItemPredicate> ITEM_PREDICATE =
			ofString(Object::toString, selnenor.vault.core.world.data.item.ItemPredicate::of);

	/**
	 * Compound tags: their binary NBT (as Base64 text) in bits and JSON, the tag itself in NBT.
	 */
	public static final FunctionAdapter<CompoundTag> COMPOUND_NBT = new FunctionAdapter<>(
			(v, b) -> b.writeString(encodeNbt(v)), b -> decodeNbt(b.readString()),
			v -> v, t -> (CompoundTag) t, v -> new JsonPrimitive(encodeNbt(v)), json -> decodeNbt(json.getAsString()));

	/** Item stacks as their saved NBT. */
	public static final FunctionAdapter<net.minecraft.world.item.ItemStack> ITEM_STACK = new FunctionAdapter<>(
			(v, b) -> COMPOUND_NBT.writeBits(v.m_41739_(new CompoundTag()), b), b -> net.minecraft.world.item.ItemStack.m_41712_(COMPOUND_NBT.readBits(b).orElseThrow()),
			v -> v.m_41739_(new CompoundTag()), t -> net.minecraft.world.item.ItemStack.m_41712_((CompoundTag) t),
			v -> new JsonPrimitive(encodeNbt(v.m_41739_(new CompoundTag()))), json -> net.minecraft.world.item.ItemStack.m_41712_(decodeNbt(json.getAsString())));

	/** A box of blocks (nullable in bits) as its six bounds. */
	public static final FunctionAdapter<selnenor.vault.core.world.storage.BlockCuboid> BLOCK_CUBOID = new FunctionAdapter<>(
			(v, b) -> { b.writeBoolean(v != null); if (v != null) for (int i : bounds(v)) b.writeInt(i); },
			b -> b.readBoolean() ? new selnenor.vault.core.world.storage.BlockCuboid(b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt()) : null,
			v -> new net.minecraft.nbt.IntArrayTag(bounds(v)), t -> cuboid(((net.minecraft.nbt.IntArrayTag) t).m_128648_()),
			v -> { JsonArray array = new JsonArray(); for (int i : bounds(v)) array.add(i); return array; },
			json -> { JsonArray a = json.getAsJsonArray(); int[] i = new int[6]; for (int k = 0; k < 6; k++) i[k] = a.get(k).getAsInt(); return cuboid(i); });

	/** A partial entity (nullable in bits) as its NBT (type id and entity NBT). */
	public static final FunctionAdapter<selnenor.vault.core.world.data.entity.PartialEntity> PARTIAL_ENTITY = new FunctionAdapter<>(
			(v, b) -> { b.writeBoolean(v != null); if (v != null) COMPOUND_NBT.writeBits(v.toNbt(), b); },
			b -> b.readBoolean() ? selnenor.vault.core.world.data.entity.PartialEntity.fromNbt(COMPOUND_NBT.readBits(b).orElseThrow()) : null,
			v -> v.toNbt(), t -> selnenor.vault.core.world.data.entity.PartialEntity.fromNbt((CompoundTag) t),
			v -> new JsonPrimitive(encodeNbt(v.toNbt())), json -> selnenor.vault.core.world.data.entity.PartialEntity.fromNbt(decodeNbt(json.getAsString())));

	/** Vault crystals (see CrystalData); nothing for none. */
	public static final SerializableAdapter<selnenor.vault.item.crystal.CrystalData, CompoundTag, com.google.gson.JsonObject> CRYSTAL = of(selnenor.vault.item.crystal.CrystalData::empty, false);

	/**
	 * Writes no bits and nothing to NBT or JSON; every read gives empty because each reader
	 * returns null and FunctionAdapter wraps it with ofNullable.
	 */
	public static final FunctionAdapter<Void> EMPTY = new FunctionAdapter<>((v, b) -> {}, b -> null, v -> null, t -> null, v -> null, json -> null);

	public static <T extends ISerializable<N, J>, N extends Tag, J extends JsonElement> SerializableAdapter<T, N, J> of(Supplier<T> constructor, boolean nullable) {
		return new SerializableAdapter<>(constructor, nullable);
	}

	public static <E extends Enum<E>> EnumAdapter<E> ofEnum(Class<E> type, EnumAdapter.Mode mode) {
		return new EnumAdapter<>(type, mode);
	}

	/**
	 * The result writes no presence flag; calling asNullable on it gives a copy that does.
	 */
	public static <T> ArrayAdapter<T> ofArray(IntFunction<T[]> constructor, ISimpleAdapter<T, ?, ?> elementAdapter) {
		return new ArrayAdapter<>(constructor, elementAdapter, false);
	}

	/**
	 * The writer is an ObjIntConsumer, so the Integer is unboxed before it reaches the buffer. The
	 * NBT reader takes any numeric tag through its cast.
	 */
	private static FunctionAdapter<Integer> ofInt(java.util.function.ObjIntConsumer<BitBuffer> writer, java.util.function.Function<BitBuffer, Integer> reader) {
		return new FunctionAdapter<>((v, b) -> writer.accept(b, v), reader,
				IntTag::m_128679_, t -> ((NumericTag) t).m_7047_(), JsonPrimitive::new, JsonElement::getAsInt);
	}

	/**
	 * Values stored as text: a string in bits, a string tag in NBT and a JSON string.
	 */
	private static <T> FunctionAdapter<T> ofString(java.util.function.Function<T, String> toText, java.util.function.Function<String, T> fromText) {
		// All three forms carry the same text, so a value moves between bits, NBT and JSON through
		// toText and fromText alone. An NBT tag that is not a string tag makes asString throw,
		// which reads as empty.
		return new FunctionAdapter<>((v, b) -> b.writeString(toText.apply(v)), b -> fromText.apply(b.readString()),
				v -> StringTag.m_129297_(toText.apply(v)), t -> fromText.apply(asString(t)),
				v -> new JsonPrimitive(toText.apply(v)), json -> fromText.apply(json.getAsJsonPrimitive().getAsString()));
	}

	/**
	 * The order is min x, y, z, then max x, y, z; cuboid reads indices 0 to 5 in that same order,
	 * so the two must change together. A JSON array of fewer than six entries throws in the reader
	 * and reads as empty.
	 */
	private static int[] bounds(selnenor.vault.core.world.storage.BlockCuboid c) {
		return new int[] {c.minX(), c.minY(), c.minZ(), c.maxX(), c.maxY(), c.maxZ()};
	}

	private static selnenor.vault.core.world.storage.BlockCuboid cuboid(int[] i) {
		return new selnenor.vault.core.world.storage.BlockCuboid(i[0], i[1], i[2], i[3], i[4], i[5]);
	}

	/**
	 * The tag is serialized to a byte array and then to Base64, so binary NBT fits in a string in
	 * bits or JSON. The IOException is rethrown as UncheckedIOException because the adapter
	 * lambdas cannot throw checked exceptions.
	 */
	private static String encodeNbt(CompoundTag tag) {
		try {
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			net.minecraft.nbt.NbtIo.m_128941_(tag, new java.io.DataOutputStream(bytes));
			return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Text that is not valid Base64 makes the decoder throw IllegalArgumentException. In JSON
	 * readers FunctionAdapter catches it and gives empty, while in bit readers it propagates.
	 */
	private static CompoundTag decodeNbt(String text) {
		try {
			return net.minecraft.nbt.NbtIo.m_128928_(new java.io.DataInputStream(new java.io.ByteArrayInputStream(java.util.Base64.getDecoder().decode(text))));
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Throws rather than returning null, so a string-based reader given another kind of tag fails
	 * into FunctionAdapter's catch and reads as empty.
	 */
	private static String asString(Tag tag) {
		if (!(tag instanceof StringTag)) {
			throw new IllegalArgumentException("Not a string tag: " + tag);
		}
		return tag.m_7916_();
	}

	/**
	 * The keys x, y and z must match those read in readBlockPos.
	 */
	private static Tag writeBlockPos(BlockPos pos) {
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("x", pos.m_123341_());
		tag.m_128405_("y", pos.m_123342_());
		tag.m_128405_("z", pos.m_123343_());
		return tag;
	}

	private static BlockPos readBlockPos(CompoundTag tag) {
		return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
	}
}
