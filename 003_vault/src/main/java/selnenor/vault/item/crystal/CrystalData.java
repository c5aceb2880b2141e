package selnenor.vault.item.crystal;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.item.crystal.hazard.CrystalHazards;
import selnenor.vault.item.crystal.layout.CrystalLayout;
import selnenor.vault.item.crystal.modifiers.CrystalModifiers;
import selnenor.vault.item.crystal.objective.CrystalObjective;
import selnenor.vault.item.crystal.properties.CrystalProperties;
import selnenor.vault.item.crystal.theme.CrystalTheme;
import selnenor.vault.item.crystal.time.CrystalTime;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Everything a vault crystal says about the vault it opens: objective, layout, theme, time,
 * modifiers and hazards (each may be absent), and its properties (always there). Kept on the
 * crystal item under {@link #TAG}.
 */
public class CrystalData extends DataObject<CrystalData> {
	public static final String TAG = "CrystalData";

	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<CrystalObjective> OBJECTIVE = FieldKey.of("objective", CrystalObjective.class).with(Version.v1_0, CrystalObjective.TYPES, DISK.all()).register(FIELDS);
	public static final FieldKey<CrystalLayout> LAYOUT = FieldKey.of("layout", CrystalLayout.class).with(Version.v1_0, CrystalLayout.TYPES, DISK.all()).register(FIELDS);
	public static final FieldKey<CrystalTheme> THEME = FieldKey.of("theme", CrystalTheme.class).with(Version.v1_0, CrystalTheme.TYPES, DISK.all()).register(FIELDS);
	public static final FieldKey<CrystalTime> TIME = FieldKey.of("time", CrystalTime.class).with(Version.v1_0, CrystalTime.TYPES, DISK.all()).register(FIELDS);
	public static final FieldKey<CrystalModifiers> MODIFIERS = FieldKey.of("modifiers", CrystalModifiers.class).with(Version.v1_0, CrystalModifiers.TYPES, DISK.all()).register(FIELDS);
	public static final FieldKey<CrystalHazards> HAZARDS = FieldKey.of("hazards", CrystalHazards.class).with(Version.v1_0, CrystalHazards.TYPES, DISK.all()).register(FIELDS);
	public static final FieldKey<CrystalProperties> PROPERTIES = FieldKey.of("properties", CrystalProperties.class).with(Version.v1_0, CrystalProperties.TYPES, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * A crystal with default properties and no other part.
	 */
	public static CrystalData empty() {
		return new CrystalData().set(PROPERTIES, new CrystalProperties());
	}

	/**
	 * The crystal kept on the stack; empty when it holds none.
	 */
	public static CrystalData read(ItemStack stack) {
		CrystalData data = empty();
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128441_(TAG)) {
			data.readNbt(tag.m_128469_(TAG));
		}
		return data;
	}

	public void write(ItemStack stack) {
		this.writeNbt().ifPresent(nbt -> stack.m_41784_().m_128365_(TAG, nbt));
	}

	public CrystalObjective getObjective() {
		return this.get(OBJECTIVE);
	}

	public void setObjective(CrystalObjective objective) {
		this.put(OBJECTIVE, objective);
	}

	public CrystalLayout getLayout() {
		return this.get(LAYOUT);
	}

	public void setLayout(CrystalLayout layout) {
		this.put(LAYOUT, layout);
	}

	public CrystalTheme getTheme() {
		return this.get(THEME);
	}

	public void setTheme(CrystalTheme theme) {
		this.put(THEME, theme);
	}

	public CrystalTime getTime() {
		return this.get(TIME);
	}

	public void setTime(CrystalTime time) {
		this.put(TIME, time);
	}

	public CrystalModifiers getModifiers() {
		return this.get(MODIFIERS);
	}

	public void setModifiers(CrystalModifiers modifiers) {
		this.put(MODIFIERS, modifiers);
	}

	public CrystalHazards getHazards() {
		return this.get(HAZARDS);
	}

	public void setHazards(CrystalHazards hazards) {
		this.put(HAZARDS, hazards);
	}

	/**
	 * Never null: a crystal read without properties gets default ones.
	 */
	public CrystalProperties getProperties() {
		if (this.get(PROPERTIES) == null) {
			this.set(PROPERTIES, new CrystalProperties());
		}
		return this.get(PROPERTIES);
	}

	public void setProperties(CrystalProperties properties) {
		this.set(PROPERTIES, properties);
	}

	/**
	 * Sets a part, or takes it away for null.
	 */
	private <V> void put(FieldKey<V> key, V value) {
		if (value == null) {
			this.remove(key);
		} else {
			this.set(key, value);
		}
	}

	/**
	 * Gives a new vault what each present part says, in the order objective, layout, theme, time,
	 * modifiers, hazards.
	 */
	public void configure(Vault vault, RandomSource random) {
		this.ifPresent(OBJECTIVE, part -> part.configure(vault, random));
		this.ifPresent(LAYOUT, part -> part.configure(vault, random));
		this.ifPresent(THEME, part -> part.configure(vault, random));
		this.ifPresent(TIME, part -> part.configure(vault, random));
		this.ifPresent(MODIFIERS, part -> part.configure(vault, random));
		this.ifPresent(HAZARDS, part -> part.configure(vault, random));
	}

	/**
	 * Each tick of a portal that holds this crystal, on both sides: the objective's portal tick.
	 */
	public void onPortalTick(Level level, BlockPos pos, BlockState state) {
		this.ifPresent(OBJECTIVE, objective -> objective.onPortalTick(level, pos, state));
	}
}
