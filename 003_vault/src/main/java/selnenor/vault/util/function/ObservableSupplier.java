package selnenor.vault.util.function;

import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A supplier that remembers the last value it handed to {@link #ifChanged}; the consumer runs only
 * when the supplied value differs from it (and on the first call).
 */
public class ObservableSupplier<T> implements Supplier<T> {
	private final Supplier<T> supplier;
	private final BiPredicate<T, T> equality;
	private boolean observed;
	private T last;

	private ObservableSupplier(Supplier<T> supplier, BiPredicate<T, T> equality) {
		this.supplier = supplier;
		this.equality = equality;
	}

	public static <T> ObservableSupplier<T> of(Supplier<T> supplier, BiPredicate<T, T> equality) {
		return new ObservableSupplier<>(supplier, equality);
	}

	/**
	 * Supplies null and never reports a change after the first call.
	 */
	public static <T> ObservableSupplier<T> empty() {
		return new ObservableSupplier<>(() -> null, (a, b) -> true);
	}

	@Override
	public T get() {
		return this.supplier.get();
	}

	public void ifChanged(Consumer<T> onChange) {
		T value = this.supplier.get();
		if (!this.observed || !this.equality.test(this.last, value)) {
			this.observed = true;
			this.last = value;
			onChange.accept(value);
		}
	}
}
