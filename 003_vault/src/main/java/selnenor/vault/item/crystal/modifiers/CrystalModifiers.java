package selnenor.vault.item.crystal.modifiers;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.basic.TypeSupplierAdapter;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.modifier.VaultModifierStack;

import java.util.ArrayList;
import java.util.List;

/**
 * The modifiers a crystal gives its vault, as stacks (a modifier and how many times it applies).
 * Subtypes are registered in {@link #TYPES} by id and keep their own fields.
 */
public abstract class CrystalModifiers extends DataObject<CrystalModifiers> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<StackList> LIST = FieldKey.of("list", StackList.class).with(Version.v1_0, CompoundAdapter.of(StackList::new), DISK.all()).register(FIELDS);

	public static final TypeSupplierAdapter<CrystalModifiers> TYPES = new TypeSupplierAdapter<CrystalModifiers>("type", true)
			.register("personal", PersonalCrystalModifiers.class, PersonalCrystalModifiers::new)
			.register("default", DefaultCrystalModifiers.class, DefaultCrystalModifiers::new);

	protected CrystalModifiers() {
		this.set(LIST, new StackList());
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public CrystalModifiers add(VaultModifierStack stack) {
		this.getList().add(stack);
		return this;
	}

	public List<VaultModifierStack> getList() {
		if (!this.has(LIST)) {
			this.set(LIST, new StackList());
		}
		return this.get(LIST);
	}

	/**
	 * Adds each stack's modifier to the vault as many times as the stack's size.
	 */
	public void configure(Vault vault, RandomSource random) {
		Modifiers modifiers = vault.getOr(Vault.MODIFIERS, new Modifiers());
		this.getList().forEach(stack -> {
			for (int i = 0; i < stack.getSize(); i++) modifiers.add(stack.getModifier());
		});
		vault.set(Vault.MODIFIERS, modifiers);
	}

	public static class StackList extends DataList<StackList, VaultModifierStack> {
		public StackList() {
			super(new ArrayList<>(), VaultModifierStack.ADAPTER);
		}
	}
}
