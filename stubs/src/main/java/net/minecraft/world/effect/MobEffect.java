// Stand-in for Minecraft 1.18.2 with Forge: a kind of status effect.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistryEntry;

public class MobEffect extends ForgeRegistryEntry<MobEffect> {
    private final MobEffectCategory category;
    private final int color;

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public boolean m_19486_() {
        return category == MobEffectCategory.BENEFICIAL;
    }
}
