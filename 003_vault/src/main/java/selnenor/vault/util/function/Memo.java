package selnenor.vault.util.function;

import java.util.Objects;
import java.util.function.Supplier;

/**
 * Suppliers that keep what they computed.
 */
public class Memo {
	/**
	 * Computes on the first call and again only when the key supplier's value has changed since.
	 */
	public static <T> Supplier<T> reactive(Supplier<T> compute, Supplier<?> key) {
		return new Supplier<>() {
			private boolean computed;
			private Object lastKey;
			private T value;

			@Override
			public T get() {
				Object currentKey = key.get();
				if (!this.computed || !Objects.equals(this.lastKey, currentKey)) {
					this.computed = true;
					this.lastKey = currentKey;
					this.value = compute.get();
				}
				return this.value;
			}
		};
	}
}
