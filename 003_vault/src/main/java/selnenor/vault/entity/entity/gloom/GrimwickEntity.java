/*
 * Zombie variant with ghost sounds, no footsteps, no fall damage and no baby form. It also skips
 * the equipment step that hands a zombie gear by difficulty, so it spawns without that gear.
 */
package selnenor.vault.entity.entity.gloom;

import selnenor.vault.init.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class GrimwickEntity extends Zombie {
    public GrimwickEntity(EntityType<? extends Zombie> entityType, Level level) {
        super((EntityType)entityType, level);
    }

    /**
     * Only defers to the zombie's synced data setup and adds no entries of its own.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
    }

    /**
     * Left empty so no equipment is handed out based on the difficulty instance.
     */
    @Override
    protected void m_6851_(DifficultyInstance difficultyInstance) {
        // noop
    }

    @NotNull
    @Override
    protected SoundEvent m_7515_() { // Ambience
        return ModSounds.GHOST_SCREAM;
    }

    @NotNull
    @Override
    protected SoundEvent m_7975_(DamageSource dmg) { // Damage sound
        return ModSounds.GHOST_HURT;
    }

    @NotNull
    @Override
    protected SoundEvent m_5592_() { // Death
        return ModSounds.GHOST_DEATH;
    }

    @Override
    protected SoundEvent m_7660_() { // Footstep
        return null; // no footstep sound
    }

    // Overall sound volume
    @Override
    protected float m_6121_() {
        return 0.3F;
    }

    /**
     * Ticks exactly as a zombie does; nothing is added per tick.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
    }

    // Never takes fall damage
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, @NotNull DamageSource source) {
        return false;
    }

    // Can never become a baby
    @Override
    public void m_6863_(boolean childZombie) {
        // noop
    }

    /**
     * Reports not a baby in every case, matching the setter above, which ignores requests to
     * become one.
     */
    @Override
    public boolean m_6162_() {
        return false;
    }

}
