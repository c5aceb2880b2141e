// Stand-in for Minecraft 1.18.2 with Forge: a status effect.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class MobEffect extends ForgeRegistryEntry<MobEffect> {
    /** The translation key, "effect.<namespace>.<path>" of its registry name. */
    public String m_19481_() {
        net.minecraft.resources.ResourceLocation id = getRegistryName();
        return id == null ? "effect" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    public int m_19484_() {
        return color;
    }

    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }

    /** Called each tick while {@link #m_6584_} says so. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** Instant effects act once instead of lasting. */
    public boolean m_8093_() {
        return false;
    }

    /** Called when the effect starts on the entity. */
    public void m_6385_(LivingEntity entity, net.minecraft.world.entity.ai.attributes.AttributeMap attributes, int amplifier) {
    }

    /** Called when the effect ends on the entity (removed or run out). */
    public void m_6386_(LivingEntity entity, net.minecraft.world.entity.ai.attributes.AttributeMap attributes, int amplifier) {
    }
}
