// Stand-in for Minecraft 1.18.2 with Forge: finding the entity a moving shot meets first.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /** The entity in the search box (passing the filter) whose box, grown by 0.3, the segment from start to end enters first; null for none. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity shooter, Vec3 start, Vec3 end, AABB searchBox, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult hit = null;
        for (Entity entity : level.m_6249_(shooter, searchBox, filter)) {
            Optional<Vec3> point = entity.m_142469_().m_82400_(0.3).m_82371_(start, end);
            if (point.isPresent() && start.m_82557_(point.get()) < best) {
                best = start.m_82557_(point.get());
                hit = new EntityHitResult(entity, point.get());
            }
        }
        return hit;
    }
}
