/*
 * Zombie variant that swaps in its own ambient, death, step and hurt sounds and plays its ambient
 * sound quieter and less often. The sound getters feed the inherited zombie sound code, while the
 * ambient override picks its own volume instead of the value the volume method returns.
 */
package selnenor.vault.entity.entity.gloom;

import selnenor.vault.init.ModSounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class CraftensteinEntity extends Zombie {
    public CraftensteinEntity(EntityType<? extends Zombie> entityType, Level level) {
        super((EntityType)entityType, level);
    }

    // Sounds
    @NotNull
    @Override
    protected SoundEvent m_7515_() { // getAmbientSound in Forge mappings
        return ModSounds.CRAFTENSTEIN_AMBIENT;
    }

    @Override
    public int m_8100_() { // How often the ambient sound plays
        // Interval in ticks; a larger value spaces the ambient sound further apart.
        return 400;
    }

    // Overall sound volume
    @Override
    protected float m_6121_() {
        return 0.1F;
    }

    // Functions like Mob#playAmbientSound but with a custom volume
    public void m_8032_() {
        SoundEvent soundevent = this.m_7515_();
        // nextFloat is in [0, 1), so the volume runs from 0.15 up to just under 0.25; for example,
        // a roll of 0.5 gives 0.2.
        float volume = this.f_19853_.f_46441_.nextFloat() * 0.1F + 0.15F;
        this.m_5496_(soundevent, volume, this.m_6100_());
    }

    @NotNull
    @Override
    protected SoundEvent m_5592_() { // Death
        return ModSounds.CRAFTENSTEIN_DEATH;
    }

    @NotNull
    @Override
    protected SoundEvent m_7660_() { // Footstep
        return ModSounds.CRAFTENSTEIN_STEP;
    }

    @NotNull
    @Override
    protected SoundEvent m_7975_(DamageSource dmg) { // Damage sound
        return ModSounds.CRAFTENSTEIN_DAMAGE;
    }

}
