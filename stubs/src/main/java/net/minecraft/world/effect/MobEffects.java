// Stand-in for Minecraft 1.18.2 with Forge: the vanilla effects.
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect f_19596_ = new MobEffect(MobEffectCategory.BENEFICIAL, 8171462) {};
    public static final MobEffect f_19597_ = new MobEffect(MobEffectCategory.HARMFUL, 5926017) {};
    public static final MobEffect f_19599_ = new MobEffect(MobEffectCategory.HARMFUL, 4866583) {};
    public static final MobEffect f_19605_ = new MobEffect(MobEffectCategory.BENEFICIAL, 13458603) {};
    public static final MobEffect f_19606_ = new MobEffect(MobEffectCategory.BENEFICIAL, 10044730) {};
    public static final MobEffect f_19610_ = new MobEffect(MobEffectCategory.HARMFUL, 2039587) {};
    public static final MobEffect f_19613_ = new MobEffect(MobEffectCategory.HARMFUL, 4738376) {};
    /**
     * Unlike Minecraft, this poison and the wither below deal no damage on ticks, because the tick
     * body is empty.
     */
    public static final MobEffect f_19614_ = new MobEffect(MobEffectCategory.HARMFUL, 5149489) {}.setRegistryName("minecraft", "poison");
    public static final MobEffect f_19615_ = new MobEffect(MobEffectCategory.HARMFUL, 3484199) {}.setRegistryName("minecraft", "wither");
    public static final MobEffect f_19619_ = new MobEffect(MobEffectCategory.NEUTRAL, 9740385) {};
    public static final MobEffect f_19620_ = new MobEffect(MobEffectCategory.HARMFUL, 13565951) {};
}
