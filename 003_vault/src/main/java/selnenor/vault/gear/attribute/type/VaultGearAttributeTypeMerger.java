package selnenor.vault.gear.attribute.type;

import java.util.ArrayList;
import java.util.List;

/**
 * Folds every value of one attribute (over modifiers and gear pieces) into one result.
 */
public interface VaultGearAttributeTypeMerger<T, V> {
	V merge(List<T> values);

	static <T extends Number> VaultGearAttributeTypeMerger<T, Float> floatSum() {
		return values -> {
			float sum = 0.0F;
			for (T v : values) sum += v.floatValue();
			return sum;
		};
	}

	static VaultGearAttributeTypeMerger<Boolean, Boolean> anyTrue() {
		return values -> values.contains(Boolean.TRUE);
	}

	static <T> VaultGearAttributeTypeMerger<T, List<T>> asList() {
		return ArrayList::new;
	}
}
