package selnenor.vault.entity.boss;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A vault boss: a {@link VaultBossBaseEntity} that drops the loot it was given when it dies.
 */
public abstract class VaultBossEntity extends VaultBossBaseEntity {
    private final List<ItemStack> loot = new ArrayList<>();

    protected VaultBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public void setLoot(List<ItemStack> loot) {
        this.loot.clear();
        loot.forEach(stack -> this.loot.add(stack.m_41777_()));
    }

    @Override
    public void m_6667_(DamageSource cause) {
        super.m_6667_(cause);
        if (!this.f_19853_.m_5776_() && this.m_21224_()) {
            this.loot.forEach(this::m_19983_);
            this.loot.clear();
        }
    }
}
