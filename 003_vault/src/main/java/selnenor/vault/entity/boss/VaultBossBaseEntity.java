package selnenor.vault.entity.boss;

import selnenor.vault.core.util.WeightedList;
import selnenor.vault.entity.boss.attack.IMeleeAttack;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

import software.bernie.geckolib3.core.IAnimatable;

/**
 * A boss that fights with named melee attack moves. Its attack goal asks {@link #getMeleeAttacks()}
 * (or, every {@link #RAGE_ATTACK_EVERY}th move, {@link #getRageAttacks()}) for the weighted moves to
 * pick from, builds the picked one from {@link #getMeleeAttackFactories()} with the
 * {@link AttackData}'s multiplier, and shows its name as the active attack move while it runs.
 */
public abstract class VaultBossBaseEntity extends Monster implements IAnimatable {
    public static final int RAGE_ATTACK_EVERY = 4;
    private static final EntityDataAccessor<String> ACTIVE_ATTACK_MOVE = SynchedEntityData.m_135353_(VaultBossBaseEntity.class, EntityDataSerializers.f_135030_);

    protected VaultBossBaseEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(ACTIVE_ATTACK_MOVE, "");
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
    }

    public Optional<String> getActiveAttackMove() {
        String move = this.f_19804_.m_135370_(ACTIVE_ATTACK_MOVE);
        return move.isEmpty() ? Optional.empty() : Optional.of(move);
    }

    public void setActiveAttackMove(@Nullable String move) {
        this.f_19804_.m_135381_(ACTIVE_ATTACK_MOVE, move == null ? "" : move);
    }

    public abstract Map<String, BiFunction<VaultBossBaseEntity, Double, IMeleeAttack>> getMeleeAttackFactories();

    public abstract WeightedList<AttackData> getMeleeAttacks();

    public abstract WeightedList<AttackData> getRageAttacks();

    public abstract double getAttackReach();

    /** Scales the pause between attack moves (below 1 attacks faster). */
    public abstract float getAttackSpeedMultiplier();

    public abstract void playAttackSound();

    /**
     * One attack move: the name of its factory and the multiplier the factory gets.
     */
    public static class AttackData {
        private final String name;
        private final double multiplier;

        public AttackData(String name, double multiplier) {
            this.name = name;
            this.multiplier = multiplier;
        }

        public String getName() {
            return this.name;
        }

        public double getMultiplier() {
            return this.multiplier;
        }
    }
}
