// Stand-in for Minecraft 1.18.2 with Forge: a zombie: melee attacker of players, baby flag, default equipment hook.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder m_34328_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22277_, 35.0).m_22268_(Attributes.f_22279_, 0.23).m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 2.0).m_22266_(Attributes.f_22287_);
    }

    /**
     * Four goals only here; the game's zombie uses its own attack goal and also targets villagers,
     * iron golems and turtles.
     */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 1.0));
        f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Empty here, so a zombie never spawns with the game's random iron sword or shovel.
     */
    protected void m_6851_(DifficultyInstance difficulty) {
    }

    protected SoundEvent m_7660_() {
        return null;
    }

    public void m_6863_(boolean baby) {
        this.baby = baby;
    }

    @Override
    public boolean m_6162_() {
        return baby;
    }
}
