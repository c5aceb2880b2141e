/*
 * Runs a timed heal loop on top of the shared greed-mob base. A tick counter in m_8107_ drives
 * each heal attempt and raises the synced HEALING flag. The Heal animation controller reads that
 * flag to play the clip. m_8097_ registers the flag, so it must run before isHealing or m_8107_
 * touches it. Goals in m_8099_ supply melee and player targeting, and walk and idle run on a
 * separate Movement controller.
 */
package selnenor.vault.entity.entity.greed.acid;

import selnenor.vault.entity.entity.greed.GreedEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.PlayState;
import software.bernie.geckolib3.core.builder.AnimationBuilder;
import software.bernie.geckolib3.core.builder.ILoopType;
import software.bernie.geckolib3.core.event.predicate.AnimationEvent;
import software.bernie.geckolib3.core.controller.AnimationController;
import software.bernie.geckolib3.core.manager.AnimationData;

/**
 * Greed mob — AcidPriest: a support caster. Every {@link #HEAL_INTERVAL} ticks it heals the most
 * wounded greed mob within 8 blocks (itself included) by {@link #HEAL_AMOUNT}; otherwise it fights
 * in melee.
 */
public class AcidPriestEntity extends GreedEntity {
    /**
     * Set when a heal lands and cleared HEAL_ANIM_TICKS later. Its only reader is isHealing, which
     * the Heal controller uses to decide whether the heal clip plays.
     */
    private static final EntityDataAccessor<Boolean> HEALING = SynchedEntityData.m_135353_(AcidPriestEntity.class, EntityDataSerializers.f_135035_);
    /**
     * A heal is attempted when healTicks reaches this value. At 60 ticks per attempt, a wounded
     * ally gains at most 4 health every 60 ticks from one priest.
     */
    public static final int HEAL_INTERVAL = 60;
    public static final float HEAL_AMOUNT = 4.0F;
    /**
     * After a heal the counter restarts at 0, and the flag is cleared when it reaches 15, so the
     * heal pose lasts the first 15 ticks of the next cycle.
     */
    private static final int HEAL_ANIM_TICKS = 15;

    private static final AnimationBuilder WALK_ANIM = new AnimationBuilder().addAnimation("walk", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder IDLE_ANIM = new AnimationBuilder().addAnimation("idle", ILoopType.EDefaultLoopTypes.LOOP);
    private static final AnimationBuilder HEAL_ANIM = new AnimationBuilder().addAnimation("heal", ILoopType.EDefaultLoopTypes.PLAY_ONCE);

    /**
     * Counts up once per tick and returns to 0 at HEAL_INTERVAL whether or not anyone was healed,
     * so attempts keep a steady 60-tick rhythm.
     */
    private int healTicks;

    public AcidPriestEntity(EntityType<? extends AcidPriestEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 22.0D)
                .m_22268_(Attributes.f_22279_, 0.27D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22277_, 24.0D)
                .m_22268_(Attributes.f_22284_, 2.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults to false, so a freshly spawned priest shows no heal pose until its first
        // successful heal.
        this.f_19804_.m_135372_(HEALING, false);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence: melee at 2 beats strolling at 7 and the two look goals
        // sharing 8.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // The target selector answers whoever hurt the priest before it looks for the nearest
        // player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public boolean isHealing() {
        return this.f_19804_.m_135370_(HEALING);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Returns early when the level's f_46443_ flag is set, so counting and healing run only
        // when it is clear. Other observers learn of HEALING only through the sync.
        if (this.f_19853_.f_46443_) return;
        this.healTicks++;
        // Uses equality rather than >=, so the flag is cleared exactly once per cycle, on tick 15.
        // If no heal happened, it was already false.
        if (this.healTicks == HEAL_ANIM_TICKS) this.f_19804_.m_135381_(HEALING, false);
        if (this.healTicks >= HEAL_INTERVAL) {
            this.healTicks = 0;
            // Searches the priest's box grown 8 blocks sideways and 3 up and down. It keeps greed
            // entities that pass m_6084_ and are below max health, so full-health mobs, the priest
            // included, are never candidates.
            List<GreedEntity> allies = this.f_19853_.m_6443_(GreedEntity.class, this.m_142469_().m_82377_(8.0, 3.0, 8.0),
                    e -> e.m_6084_() && e.m_21223_() < e.m_21233_());
            // Picks the lowest health fraction, not the lowest health: an ally at 10/40 (0.25)
            // wins over one at 4/10 (0.4). An empty list heals nobody and leaves the flag down,
            // yet the counter was already reset.
            allies.stream().min(Comparator.comparingDouble(e -> e.m_21223_() / e.m_21233_())).ifPresent(ally -> {
                ally.m_5634_(HEAL_AMOUNT);
                this.f_19804_.m_135381_(HEALING, true);
            });
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
        // Movement blends over 5 ticks, while Heal uses 0 so the clip starts the moment the flag
        // rises.
        data.addAnimationController(new AnimationController<>(this, "Movement", 5, this::movementController));
        data.addAnimationController(new AnimationController<>(this, "Heal", 0, this::healController));
    }

    private <T extends IAnimatable> PlayState movementController(AnimationEvent<T> event) {
        event.getController().setAnimation(event.isMoving() ? WALK_ANIM : IDLE_ANIM);
        return PlayState.CONTINUE;
    }

    private <T extends IAnimatable> PlayState healController(AnimationEvent<T> event) {
        // Returning STOP while the flag is down confines the one-shot clip to the window after a
        // heal.
        if (!this.isHealing()) return PlayState.STOP;
        event.getController().setAnimation(HEAL_ANIM);
        return PlayState.CONTINUE;
    }
}
