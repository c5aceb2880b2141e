// Stand-in for Minecraft 1.18.2 with Forge: what caused damage.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

public class DamageSource {
    public static final DamageSource f_19318_ = new DamageSource("generic");
    public final String f_19326_;
    @Nullable
    private final Entity entity;
    private boolean explosion;

    public DamageSource(String msgId) {
        this(msgId, null);
    }

    protected DamageSource(String msgId, @Nullable Entity entity) {
        this.f_19326_ = msgId;
        this.entity = entity;
    }

    public static DamageSource m_19358_(@Nullable Explosion explosion) {
        DamageSource source = new DamageSource("explosion", explosion == null ? null : explosion.m_46079_());
        source.explosion = true;
        return source;
    }

    public String m_19385_() {
        return f_19326_;
    }

    @Nullable
    public Entity m_7639_() {
        return entity;
    }

    @Nullable
    public Entity m_7640_() {
        return entity;
    }

    public boolean m_19372_() {
        return explosion;
    }
}
