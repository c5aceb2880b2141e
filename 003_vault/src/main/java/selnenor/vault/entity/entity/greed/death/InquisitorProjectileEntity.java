/*
 * Homes a bolt by bending its heading toward the target's mid-height each tick, then leaves
 * movement and hits to GreedProjectileEntity through super.m_8119_. Only the four-argument
 * constructor sets a target; a bolt built with the two-argument one flies straight.
 */
package selnenor.vault.entity.entity.greed.death;

import selnenor.vault.entity.entity.greed.GreedProjectileEntity;
import selnenor.vault.init.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The inquisitor's bolt: it flies at 0.5 blocks per tick and bends toward its target's body
 * each tick, hitting for 1.25 × the inquisitor's attack damage.
 */
public class InquisitorProjectileEntity extends GreedProjectileEntity {
    private static final double SPEED = 0.5;
    /**
     * Each tick the heading is 85% old direction plus 15% toward the target. A target straight
     * behind yields 0.7 of the old heading, which normalises back to it.
     */
    private static final double TURN = 0.15;
    @Nullable
    private LivingEntity target;

    public InquisitorProjectileEntity(EntityType<? extends InquisitorProjectileEntity> type, Level level) {
        super(type, level);
    }

    public InquisitorProjectileEntity(Level level, Vec3 spawnPos, LivingEntity owner, LivingEntity target) {
        this(ModEntities.INQUISITOR_PROJECTILE, level);
        this.m_5602_(owner);
        this.target = target;
        this.m_146884_(spawnPos);
        // Aims at half the target's m_20206_ above its position, normalised and scaled to 0.5
        // blocks per tick.
        this.m_20256_(target.m_20182_().m_82520_(0, target.m_20206_() / 2, 0).m_82546_(spawnPos).m_82541_().m_82490_(SPEED));
    }

    @Override
    public void m_8119_() {
        // Steering stops once the target fails m_6084_, and the bolt keeps its last velocity.
        if (!this.f_19853_.f_46443_ && this.target != null && this.target.m_6084_()) {
            Vec3 want = this.target.m_20182_().m_82520_(0, this.target.m_20206_() / 2, 0).m_82546_(this.m_20182_()).m_82541_();
            Vec3 dir = this.m_20184_().m_82541_().m_82490_(1 - TURN).m_82549_(want.m_82490_(TURN)).m_82541_();
            // Rescaling after the blend keeps the speed at exactly SPEED, however sharp the turn.
            this.m_20256_(dir.m_82490_(SPEED));
        }
        super.m_8119_();
    }

    @Override
    protected float getDamageMultiplier() {
        return 1.25F;
    }
}
