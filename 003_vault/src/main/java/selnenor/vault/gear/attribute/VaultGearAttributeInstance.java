/*
 * Pairs a fixed gear attribute with a value that setValue can replace later; VaultGearModifier
 * builds on it.
 */
package selnenor.vault.gear.attribute;

/**
 * One value of a gear attribute.
 */
public class VaultGearAttributeInstance<T> {
	protected final VaultGearAttribute<T> attribute;
	protected T value;

	public VaultGearAttributeInstance(VaultGearAttribute<T> attribute, T value) {
		this.attribute = attribute;
		this.value = value;
	}

	public VaultGearAttribute<T> getAttribute() {
		return this.attribute;
	}

	public T getValue() {
		return this.value;
	}

	public void setValue(T value) {
		this.value = value;
	}
}
