/*
 * Chest effect that, when applied, spawns a ManaStealerEntity on top of the chest, gives it the
 * configured radius, per-tick drain and duration, and plays a sound at the chest.
 */
package selnenor.vault.world.vault.chest;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.entity.entity.ManaStealerEntity;
import selnenor.vault.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public class ManaStealerTrapEffect extends VaultChestEffect
{

    @Expose
    private final float radius;
    @Expose
    private final float manaDrainPerTick;
    @Expose
    private final int duration;

    /**
     * Negative values are clamped to zero, and apply treats zero as switching the effect off.
     */
    public ManaStealerTrapEffect(String name, float radius, float manaDrainPerTick, int duration)
    {
        super(name);
        this.radius = Math.max(0, radius);
        this.manaDrainPerTick = Math.max(0, manaDrainPerTick);
        this.duration = Math.max(0, duration);
    }

    public float getRadius()
    {
        return radius;
    }

    public float getManaDrainPerTick()
    {
        return manaDrainPerTick;
    }

    public int getDuration()
    {
        return duration;
    }

    @Override
    public void apply(VirtualWorld world, Vault vault, ServerPlayer player, BlockPos chestPos)
    {
        // Any zero setting, including one clamped from a negative value, means no entity and no
        // sound.
        if (this.radius <= 0.0F || this.manaDrainPerTick <= 0.0F || this.duration <= 0)
        {
            return;
        }

        ManaStealerEntity entity = ModEntities.MANA_STEALER.m_20615_(world);
        if (entity == null)
        {
            // If no entity could be created, the effect ends here and no sound is played.
            return;
        }

        // Centers the entity on top of the chest block: a chest at (10, 64, -3) puts it at (10.5,
        // 65.0, -2.5).
        entity.m_6034_(chestPos.m_123341_() + 0.5, chestPos.m_123342_() + 1.0, chestPos.m_123343_() + 0.5);
        entity.configure(this.radius, this.manaDrainPerTick, this.duration);
        world.m_7967_(entity);
        // The sound is played at the chest's block corner coordinates with volume 1.0 and pitch
        // 0.5.
        world.m_6263_(null, chestPos.m_123341_(), chestPos.m_123342_(), chestPos.m_123343_(), SoundEvents.f_11736_, SoundSource.PLAYERS, 1.0F, 0.5F);
    }

}
