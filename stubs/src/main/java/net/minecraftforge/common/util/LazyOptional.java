// Stand-in for Minecraft 1.18.2 with Forge: a capability value resolved on first use, which its owner can invalidate.
package net.minecraftforge.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nullable;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);
    @Nullable
    private final NonNullSupplier<T> supplier;
    private T value;
    private boolean valid = true;
    private final List<NonNullConsumer<LazyOptional<T>>> listeners = new ArrayList<>();

    private LazyOptional(@Nullable NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(@Nullable NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    @Nullable
    private T get() {
        if (!valid || supplier == null) return null;
        // A null from the supplier counts as absent here, and the supplier is asked again on the
        // next call, while Forge throws IllegalStateException when its supplier gives null.
        if (value == null) value = supplier.get();
        return value;
    }

    public boolean isPresent() {
        return get() != null;
    }

    public void ifPresent(NonNullConsumer<? super T> consumer) {
        T v = get();
        if (v != null) consumer.accept(v);
    }

    public T orElse(T other) {
        T v = get();
        return v != null ? v : other;
    }

    public <X extends Throwable> T orElseThrow(java.util.function.Supplier<? extends X> exception) throws X {
        T v = get();
        if (v == null) throw exception.get();
        return v;
    }

    public T orElseThrow() {
        T v = get();
        if (v == null) throw new java.util.NoSuchElementException("No value present");
        return v;
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return resolve().map(mapper);
    }

    public Optional<T> resolve() {
        return Optional.ofNullable(get());
    }

    public void addListener(NonNullConsumer<LazyOptional<T>> listener) {
        if (isPresent()) listeners.add(listener);
        else listener.accept(this);
    }

    public void invalidate() {
        if (this == EMPTY || !valid) return;
        valid = false;
        listeners.forEach(l -> l.accept(this));
    }
}
