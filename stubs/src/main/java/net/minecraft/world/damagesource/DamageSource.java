// Stand-in for Minecraft 1.18.2 with Forge: what caused damage.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;

public class DamageSource {
    public static final DamageSource f_19318_ = new DamageSource("generic");
    public static final DamageSource f_19315_ = new DamageSource("fall").m_19380_();
    public static final DamageSource f_19312_ = new DamageSource("drown").m_19380_();
    public static final DamageSource f_19317_ = new DamageSource("outOfWorld").m_19380_().m_19381_();
    public static final DamageSource f_19319_ = new DamageSource("magic").m_19380_().m_19389_();
    @Nullable
    private final Entity direct;
    private boolean bypassArmor;
    private boolean bypassInvul;
    private boolean magic;
    private boolean projectile;
    public final String f_19326_;
    @Nullable
    private final Entity entity;
    private boolean explosion;

    public DamageSource(String msgId) {
        this(msgId, null);
    }

    protected DamageSource(String msgId, @Nullable Entity entity) {
        this(msgId, entity, entity);
    }

    protected DamageSource(String msgId, @Nullable Entity direct, @Nullable Entity entity) {
        this.f_19326_ = msgId;
        this.direct = direct;
        this.entity = entity;
    }

    public static DamageSource m_19370_(net.minecraft.world.entity.LivingEntity mob) {
        return new DamageSource("mob", mob);
    }

    public static DamageSource m_19344_(net.minecraft.world.entity.player.Player player) {
        return new DamageSource("player", player);
    }

    /** Explosion caused by the entity. */
    public static DamageSource m_19373_(@Nullable net.minecraft.world.entity.LivingEntity entity) {
        // Minecraft also marks explosion sources as scaling with difficulty; this stub has no such
        // mark.
        DamageSource source = new DamageSource(entity != null ? "explosion.player" : "explosion", entity);
        source.explosion = true;
        return source;
    }

    /** Thrown projectile by its thrower. */
    public static DamageSource m_19361_(Entity projectile, @Nullable Entity owner) {
        DamageSource source = new DamageSource("thrown", projectile, owner);
        source.projectile = true;
        return source;
    }

    /** Indirect magic (a potion-like thing from its owner). */
    public static DamageSource m_19367_(Entity direct, @Nullable Entity owner) {
        return new DamageSource("indirectMagic", direct, owner).m_19380_().m_19389_();
    }

    /** Shot projectile (an arrow or a mob's shot) by its shooter. */
    public static DamageSource m_19346_(Entity projectile, @Nullable Entity owner) {
        DamageSource source = new DamageSource("mob", projectile, owner);
        source.projectile = true;
        return source;
    }

    public DamageSource m_19380_() {
        bypassArmor = true;
        return this;
    }

    public DamageSource m_19381_() {
        bypassInvul = true;
        return this;
    }

    public DamageSource m_19389_() {
        magic = true;
        return this;
    }

    public boolean m_19376_() {
        return bypassArmor;
    }

    public boolean m_19378_() {
        return bypassInvul;
    }

    /** Fire damage (no fire source is made in the stand-in). */
    public boolean m_19384_() {
        return false;
    }

    public boolean m_19387_() {
        return magic;
    }

    public boolean m_19360_() {
        return projectile;
    }

    /** Gets through invulnerability (out-of-world). */
    public boolean m_19390_() {
        return bypassInvul;
    }

    public static DamageSource m_19358_(@Nullable Explosion explosion) {
        // Unlike Minecraft, which passes the explosion's source mob to the living-entity form, the
        // id stays "explosion" even when a source exists.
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
        return direct;
    }

    public boolean m_19372_() {
        return explosion;
    }
}
