// Stand-in for Minecraft 1.18.2 with Forge: a creeper (powered flag, swell direction, ignited flag; only an ignited one swells and explodes here).
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private boolean powered;
    private boolean ignited;
    private int swellDir = -1;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean m_7090_() {
        return powered;
    }

    public boolean m_32311_() {
        return ignited;
    }

    public void m_32312_() {
        ignited = true;
    }

    public int m_32310_() {
        return swellDir;
    }

    public void m_32283_(int swellDir) {
        this.swellDir = swellDir;
    }

    /** Once ignited it swells for the fuse (30 ticks), then explodes. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (ignited && m_6084_() && !f_19853_.f_46443_ && ++swell >= 30) m_32315_();
    }

    /** The explosion: no blocks break here; the creeper is gone. */
    protected void m_32315_() {
        f_20890_ = true;
        m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (powered) tag.m_128379_("powered", true);
        tag.m_128376_("Fuse", (short) 30);
        tag.m_128344_("ExplosionRadius", (byte) 3);
        tag.m_128379_("ignited", ignited);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        powered = tag.m_128471_("powered");
        if (tag.m_128471_("ignited")) ignited = true;
    }
}
