// Stand-in for Minecraft 1.18.2 with Forge: an effect on an entity: duration and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_19571_() {
        return ambient;
    }

    public boolean m_19572_() {
        return visible;
    }

    public boolean m_19575_() {
        return showIcon;
    }

    /** Takes the other's stronger amplifier or longer duration; true when something changed. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** One tick; false when it has run out. */
    /** The effect that acts: a mod's effect registered under a vanilla effect's name overrides it, as in the registry. */
    private MobEffect acting() {
        if (effect.getRegistryName() == null) return effect;
        MobEffect registered = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getValue(effect.getRegistryName());
        return registered != null ? registered : effect;
    }

    public boolean m_19552_(net.minecraft.world.entity.LivingEntity entity) {
        if (duration > 0) {
            MobEffect acting = acting();
            if (acting.m_6584_(duration, amplifier)) acting.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }
}
