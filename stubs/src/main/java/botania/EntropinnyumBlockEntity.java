// Stand-in for the Botania mod: the Entropinnyum's mana store (up to 6500).
package botania;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class EntropinnyumBlockEntity extends BlockEntity {
    public static final int MAX_MANA = 6500;
    private int mana;

    public EntropinnyumBlockEntity(BlockPos pos, BlockState state) {
        super(Botania.ENTROPINNYUM_TYPE.get(), pos, state);
    }

    public int getCurrentMana() {
        return mana;
    }

    public void receiveMana(int amount) {
        mana = Math.max(0, Math.min(MAX_MANA, mana + amount));
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        mana = tag.m_128451_("mana");
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("mana", mana);
    }
}
