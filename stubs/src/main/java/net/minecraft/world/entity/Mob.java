// Stand-in for Minecraft 1.18.2 with Forge: a mob with goals and a target.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    @Nullable
    private LivingEntity target;
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    public int f_21364_;
    private boolean aggressive;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21344_ = new PathNavigation(this);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    public boolean m_5912_() {
        return aggressive;
    }

    public void m_21561_(boolean aggressive) {
        this.aggressive = aggressive;
    }

    /** Makes it a baby or an adult (mobs without a baby form ignore it). */
    public void m_6863_(boolean baby) {
    }

    public void m_21530_() {
        persistenceRequired = true;
    }

    public boolean m_21532_() {
        return persistenceRequired;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    public void m_6043_() {
    }

    public int m_8100_() {
        return 80;
    }

    public int m_8085_() {
        return 40;
    }

    @Nullable
    protected SoundEvent m_7515_() {
        return null;
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData spawnData, @Nullable CompoundTag dataTag) {
        // Unlike the game, this stub adds no random follow range bonus and never makes the mob
        // left-handed.
        return spawnData;
    }

    /** Hits the target for the attack damage attribute, with its knockback. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        boolean hurt = target.m_6469_(DamageSource.m_19370_(this), damage);
        if (hurt && target instanceof LivingEntity living) {
            double kb = m_21133_(Attributes.f_22282_);
            // The game also adds enchantment damage and knockback bonuses, applies fire aspect and
            // slows the attacker after a hit; this stub does none of that.
            if (kb > 0) living.m_147240_(kb * 0.5, Math.sin(m_146908_() * Math.PI / 180), -Math.cos(m_146908_() * Math.PI / 180));
        }
        return hurt;
    }

    /** Goals, navigation, then the mob's own step. */
    @Override
    protected void m_6140_() {
        f_21346_.m_25386_();
        f_21345_.m_25386_();
        f_21344_.m_7638_();
        m_8024_();
    }

    protected void m_8024_() {
    }

    protected void m_8099_() {
    }

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** Sets the target, then posts LivingSetAttackTargetEvent (its listeners may set another). */
    public void m_6710_(@Nullable LivingEntity target) {
        this.target = target;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingSetAttackTargetEvent(this, target));
    }


    /** A player's right click goes to the mob's own interaction. */
    @Override
    public final net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        // The game first handles leads, name tags and spawn eggs before the mob's own interaction;
        // this stub skips them.
        return m_6071_(player, hand);
    }

    protected net.minecraft.world.InteractionResult m_6071_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }
}
