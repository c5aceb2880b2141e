package selnenor.vault.entity.boss;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * A vault boss: a {@link VaultBossBaseEntity} that drops the loot it was given when it dies.
 */
public abstract class VaultBossEntity extends VaultBossBaseEntity {
    private final List<ItemStack> loot = new ArrayList<>();
    private final BossRuneModifiers runeModifiers = new BossRuneModifiers();

    /** A wave blast being charged: ticks left of its warning window. */
    public record WaveBlastWarning(int remainingTicks, int windowTicks) {
    }

    protected VaultBossEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public void setLoot(List<ItemStack> loot) {
        this.loot.clear();
        loot.forEach(stack -> this.loot.add(stack.m_41777_()));
    }

    /**
     * Adds the runes' traits: the extra health (a fraction of the base maximum, health refilled)
     * and the abilities they grant.
     */
    public void addTraits(BossRuneModifiers modifiers) {
        this.runeModifiers.add(modifiers);
        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        if (health != null && modifiers.getHealthPercent() != 0) {
            health.m_22100_(health.m_22115_() * (1.0 + modifiers.getHealthPercent()));
            this.m_21153_(this.m_21233_());
        }
    }

    public BossRuneModifiers getRuneModifiers() {
        return this.runeModifiers;
    }

    /** The shield granted by the runes is up (bosses in the build keep it up once granted). */
    public boolean isRuneShieldActive() {
        return this.runeModifiers.getShieldAbility().isPresent();
    }

    public int getRuneReviveCount() {
        return this.runeModifiers.getReviveAbility().map(BossRuneModifiers.ReviveAbilitySettings::reviveCount).orElse(0);
    }

    /** No boss in the build charges wave blasts, so there is never a warning running. */
    public Optional<WaveBlastWarning> getRuneWaveBlastWarning() {
        return Optional.empty();
    }

    public int getRuneWaveBlastWarningDuration() {
        return 0;
    }

    public int getRuneWaveBlastCooldownDuration() {
        return 0;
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
