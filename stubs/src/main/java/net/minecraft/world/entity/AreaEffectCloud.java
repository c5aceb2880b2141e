// Stand-in for Minecraft 1.18.2 with Forge: a lingering cloud: keeps its settings, waits, then lasts its duration; nothing is drawn.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

public class AreaEffectCloud extends Entity {
    private static final EntityType<AreaEffectCloud> TYPE = EntityType.Builder.<AreaEffectCloud>m_20704_(AreaEffectCloud::new, MobCategory.MISC).m_20699_(6.0F, 0.5F).m_20712_("area_effect_cloud");
    @Nullable
    private LivingEntity owner;
    private float radius = 3.0F;
    private float radiusOnUse;
    private float radiusPerTick;
    private int waitTime = 20;
    private int duration = 600;
    private int color = -1;
    private Potion potion = Potions.f_43598_;
    @Nullable
    private ParticleOptions particle;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(TYPE, level);
        m_6034_(x, y, z);
    }

    public void m_19718_(@Nullable LivingEntity owner) {
        this.owner = owner;
    }

    public void m_19712_(float radius) {
        // Minecraft clamps the radius to 0 through 32; this stub stores it as given.
        this.radius = radius;
    }

    public float m_19743_() {
        return radius;
    }

    public void m_19732_(float radiusOnUse) {
        this.radiusOnUse = radiusOnUse;
    }

    public void m_19738_(float radiusPerTick) {
        this.radiusPerTick = radiusPerTick;
    }

    public void m_19740_(int waitTime) {
        this.waitTime = waitTime;
    }

    public void m_19734_(int duration) {
        this.duration = duration;
    }

    public void m_19722_(Potion potion) {
        this.potion = potion;
    }

    public void m_19714_(int color) {
        this.color = color;
    }

    public void m_19724_(ParticleOptions particle) {
        this.particle = particle;
    }

    /** Gone once the wait and the duration have passed, or when its radius shrinks to nothing. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19853_.f_46443_) return;
        // Unlike Minecraft, no effects are applied to entities inside the cloud.
        if (f_19797_ >= waitTime + duration) m_146870_();
        else if (f_19797_ >= waitTime && (radius += radiusPerTick) < 0.5F) m_146870_();
    }
}
