package selnenor.vault.entity.entity;

import selnenor.vault.init.ModEntities;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A floating damage number spawned above a hit entity by VaultDamageHelper: only the players that
 * were near the hit see it, it drifts up, fades over its last 10 ticks and is gone after 45 ticks (when its slot is released).
 */
public class VaultDamageNumberEntity extends Entity {
    private static final int LIFETIME = 45;
    private static final int FADE_TICKS = 10;
    /** Drawn offsets (sideways and up) and opacity, with their values of the tick before. */
    public float dx, prevDx, dy, prevDy;
    public float fadeout = 1.0F, prevFadeout = 1.0F;
    private float number;
    public DamageType color = DamageType.NORMAL;
    private final Set<UUID> viewers = new HashSet<>();
    @Nullable
    private Entity parent;
    private int age;

    public VaultDamageNumberEntity(EntityType<? extends VaultDamageNumberEntity> type, Level level) {
        super(type, level);
    }

    public VaultDamageNumberEntity(float number, DamageType type, int positionType, Level level, Collection<UUID> viewers) {
        this(ModEntities.DAMAGE_NUMBER, level);
        this.number = number;
        this.color = type;
        this.viewers.addAll(viewers);
    }

    public float getNumber() {
        return this.number;
    }

    public boolean canPlayerSee(@Nullable Player player) {
        return player != null && this.viewers.contains(player.m_142081_());
    }

    public void setParentEntity(Entity parent) {
        this.parent = parent;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    public Packet<?> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.prevDx = this.dx;
        this.prevDy = this.dy;
        this.prevFadeout = this.fadeout;
        if (++this.age >= LIFETIME) {
            this.m_146870_();
        } else {
            this.dy += 0.02F;
            this.fadeout = Math.min(1.0F, (LIFETIME - this.age) / (float)FADE_TICKS);
        }
    }

    public enum DamageType {
        NORMAL, MAGIC, CRITICAL;

        public static DamageType fromDamageSource(DamageSource source) {
            return source.m_19387_() ? MAGIC : NORMAL;
        }
    }
}
