/*
 * Zombie variant with its own death, step and hurt sounds and no ambient sound; its footsteps play
 * at a fixed low volume whatever block it walks on.
 */
package selnenor.vault.entity.entity.gloom;

import selnenor.vault.init.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;

public class JackEntity extends Zombie {
    public JackEntity(EntityType<? extends Zombie> entityType, Level level) {
        super((EntityType)entityType, level);
    }

    // Sounds
    @NotNull
    @Override
    protected SoundEvent m_7515_() { // getAmbientSound in Forge mappings
        return null; // No ambience on Jack
    }

    // Overall sound volume
    @Override
    protected float m_6121_() {
        // Applies to sounds that use the mob's overall volume; footsteps use their own volume
        // below.
        return 0.2F;
    }

    /**
     * Ignores the position and block state and plays the step sound at volume 0.025 and pitch 1.0,
     * far below the 0.2 returned as the overall volume.
     */
    @Override
    protected void m_7355_(BlockPos pos, BlockState block) {
        this.m_5496_(this.m_7660_(), 0.025F, 1.0F);
    }

    @NotNull
    @Override
    protected SoundEvent m_5592_() { // Death
        return ModSounds.JACK_DEATH;
    }

    @NotNull
    @Override
    protected SoundEvent m_7660_() { // Footstep
        return ModSounds.JACK_STEP;
    }

    @NotNull
    @Override
    protected SoundEvent m_7975_(DamageSource dmg) { // Damage sound
        return ModSounds.JACK_DAMAGE;
    }

}
