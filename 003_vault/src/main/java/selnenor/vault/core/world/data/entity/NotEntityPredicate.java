/*
 * Inverts a wrapped entity predicate and takes its equality and hash from it, so negations of
 * equal predicates are equal.
 */
package selnenor.vault.core.world.data.entity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class NotEntityPredicate implements EntityPredicate {
    private final EntityPredicate predicate;

    public NotEntityPredicate(EntityPredicate predicate) {
        this.predicate = Objects.requireNonNull(predicate, "predicate");
    }

    public EntityPredicate getPredicate() {
        return this.predicate;
    }

    @Override
    public boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
        return !this.predicate.test(pos, blockPos, nbt);
    }

    @Override
    public String toString() {
        // An inner TRUE prints as "!", an inner FALSE as "!!", and any other predicate as "!"
        // followed by its own text.
        if (this.predicate == EntityPredicate.TRUE)
            return "!";
        if (this.predicate == EntityPredicate.FALSE)
            return "!!";

        return "!" + this.predicate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotEntityPredicate that)) return false;

        return this.predicate.equals(that.predicate);
    }

    @Override
    public int hashCode() {
        // Same hash as the wrapped predicate, which keeps it consistent with equals.
        return this.predicate.hashCode();
    }
}
