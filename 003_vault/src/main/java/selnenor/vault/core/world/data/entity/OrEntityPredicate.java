/*
 * Logical OR over child entity predicates. The constructor decides once whether test(Entity) may
 * check children directly or must use the interface's default entity test. The direct path is kept
 * only while each child is TRUE, FALSE, a nested Or that kept it, or a partial entity, group or
 * tag whose whole NBT is absent, empty or just a string "id".
 */
package selnenor.vault.core.world.data.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class OrEntityPredicate implements EntityPredicate {
    private final EntityPredicate[] children;
    private final boolean serialize;

    public OrEntityPredicate(EntityPredicate... children) {
        this.children = children;

        boolean shouldSerialize = false;

        for (EntityPredicate predicate : children) {
            PartialCompoundNbt nbt;

            if (predicate instanceof PartialEntity pe) {
                nbt = pe.getNbt();
            } else if (predicate instanceof PartialEntityGroup peg) {
                nbt = peg.getNbt();
            } else if (predicate instanceof PartialEntityTag pet) {
                nbt = pet.getNbt();
            } else if (predicate instanceof OrEntityPredicate or) {
                if (or.serialize) {
                    shouldSerialize = true;
                    break;
                } else {
                    continue;
                }
            } else if (predicate == EntityPredicate.TRUE || predicate == EntityPredicate.FALSE) {
                continue;
            } else {
                shouldSerialize = true;
                break;
            }

            // For example, a tag holding only a string id keeps the direct path, while one holding
            // an id plus any other key, or a non-string id, forces the default.
            if (nbt != null && nbt.asWhole().isPresent()) {
                CompoundTag tag = nbt.asWhole().get();

                // 8 is the string tag type
                if (tag.m_128440_() > 1 || (tag.m_128440_() == 1 && !tag.m_128425_("id", 8))) {
                    shouldSerialize = true;
                    break;
                }
            }
        }

        this.serialize = shouldSerialize;
    }

    /**
     * Returns a copy, so callers cannot change the children this predicate tests.
     */
    public EntityPredicate[] getChildren() {
        return Arrays.copyOf(this.children, this.children.length);
    }

    @Override
    public boolean test(Entity entity) {
        // The direct path stops at the first child that matches; with no children it returns
        // false.
        if (!this.serialize) {
            for (EntityPredicate child : this.children) {
                if (child.test(entity)) return true;
            }

            return false;
        }

        return EntityPredicate.super.test(entity);
    }

    @Override
    public boolean test(Vec3 pos, BlockPos blockPos, PartialCompoundNbt nbt) {
        // Any matching child makes this true; an empty child list gives false.
        for (EntityPredicate child : this.children) {
            if (child.test(pos, blockPos, nbt)) return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return Arrays.toString(this.children);
    }
}
