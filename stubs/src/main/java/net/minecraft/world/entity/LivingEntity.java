// Stand-in for Minecraft 1.18.2 with Forge: an entity with health, hands and armour; damage posts the Forge living events.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.phys.Vec3;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected float maxHealth = 20.0F;
    protected boolean f_20890_;
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    public boolean f_20911_;
    public int f_20891_;
    public int f_20916_;
    public int f_20919_;
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float absorption;
    /** The amount of the hit that began the current hurt cooldown. */
    private float lastHurt;
    @Nullable
    private LivingEntity lastHurtByMob;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    public AttributeMap m_21204_() {
        return attributes;
    }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public Random m_21187_() {
        return f_19796_;
    }

    /** Whether the effect may be given; listeners of the applicable event may refuse it. */
    public boolean m_7301_(MobEffectInstance effect) {
        net.minecraftforge.event.entity.living.PotionEvent.PotionApplicableEvent event = new net.minecraftforge.event.entity.living.PotionEvent.PotionApplicableEvent(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getResult() != net.minecraftforge.eventbus.api.Event.Result.DENY;
    }

    /** Adds the effect, or raises the one it has; false when it cannot be affected. */
    public boolean m_7292_(MobEffectInstance effect) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old == null) {
            effects.put(effect.m_19544_(), effect);
            if (!f_19853_.f_46443_) effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
            return true;
        }
        int oldAmplifier = old.m_19564_();
        boolean changed = old.m_19558_(effect);
        if (changed && old.m_19564_() != oldAmplifier && !f_19853_.f_46443_) {
            old.m_19544_().m_6386_(this, attributes, oldAmplifier);
            old.m_19544_().m_6385_(this, attributes, old.m_19564_());
        }
        return changed;
    }

    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        return m_7292_(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** Gliding with an elytra (nothing starts a glide here). */
    protected boolean fallFlying;

    public boolean m_21255_() {
        return fallFlying;
    }

    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = effects.remove(effect);
        if (removed != null && !f_19853_.f_46443_) effect.m_6386_(this, attributes, removed.m_19564_());
        return removed != null;
    }

    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        new java.util.ArrayList<>(effects.keySet()).forEach(this::m_21195_);
        return any;
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0, amount);
    }

    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public void m_6703_(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
    }

    public boolean m_6162_() {
        return false;
    }

    public boolean m_5803_() {
        return false;
    }

    /** Whether it may attack the target (a living one other than itself). */
    public boolean m_6779_(LivingEntity target) {
        return target != this && target.m_6084_();
    }

    public boolean m_142582_(Entity other) {
        // Only a shared level is checked here, unlike the game, which also traces a ray from the
        // eyes for blocks in the way.
        return other.f_19853_ == f_19853_;
    }

    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
    }

    /** Pushed away from (x, z) by the strength. */
    public void m_147240_(double strength, double x, double z) {
        // Forge goes on with the strength and direction as the event's listeners left them; this
        // stub ignores those changes and uses the original arguments.
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingKnockBackEvent(this, (float) strength))) return;
        strength *= 1 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        Vec3 away = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        Vec3 m = m_20184_();
        m_20334_(m.f_82479_ / 2 - away.f_82479_, f_19861_ ? Math.min(0.4, m.f_82480_ / 2 + strength) : m.f_82480_, m.f_82481_ / 2 - away.f_82481_);
        f_19812_ = true;
    }

    @Nullable
    protected SoundEvent m_7975_(DamageSource source) {
        // Null here, unlike the game, where a living entity gives a generic hurt sound by default.
        return null;
    }

    @Nullable
    protected SoundEvent m_5592_() {
        // Null here, unlike the game, where a living entity gives a generic death sound by
        // default.
        return null;
    }

    protected float m_6121_() {
        return 1.0F;
    }

    public float m_6100_() {
        return 1.0F;
    }

    public void m_6074_() {
        m_6469_(DamageSource.f_19317_, Float.MAX_VALUE);
    }

    /** Effects, hurt time and invulnerability count down each tick. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (!f_19853_.f_46443_) effects.values().stream().filter(e -> !e.m_19552_(this)).toList().forEach(e -> m_21195_(e.m_19544_()));
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEvent.LivingUpdateEvent(this))) return;
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
        super.m_8119_();
        if (!m_146910_()) m_8107_();
        if (useItemHand != null && !f_19853_.f_46443_) updateUsingItem();
        if (!f_19853_.f_46443_) detectEquipmentUpdates();
    }

    @Nullable
    private InteractionHand useItemHand;
    private int useItemRemaining;

    /** Starts using (eating) the item in the hand for its use duration. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || useItemHand != null) return;
        useItemHand = hand;
        // The game posts the use start event, whose listeners may change or cancel the duration;
        // this stub takes the item's duration as is.
        useItemRemaining = stack.m_41779_();
    }

    public boolean m_6117_() {
        return useItemHand != null;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public void m_5810_() {
        useItemHand = null;
        useItemRemaining = 0;
    }

    /** Each tick of use: listeners of the use tick event may change the time left (or cancel); at 0 the use completes. */
    private void updateUsingItem() {
        ItemStack stack = m_21120_(useItemHand);
        net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Tick event = new net.minecraftforge.event.entity.living.LivingEntityUseItemEvent.Tick(this, stack, useItemRemaining);
        if (stack.m_41619_() || MinecraftForge.EVENT_BUS.post(event)) {
            m_5810_();
            return;
        }
        useItemRemaining = event.getDuration() - 1;
        if (useItemRemaining > 0) return;
        InteractionHand hand = useItemHand;
        m_5810_();
        m_21008_(hand, stack.m_41671_(f_19853_, this));
    }

    /** Server AI, then travel. */
    public void m_8107_() {
        if (!f_19853_.f_46443_ && !m_21224_()) m_6140_();
        if (!m_146910_()) m_7023_(m_20184_());
    }

    protected void m_6140_() {
    }

    /** Moves by the motion with gravity and drag; lands on solid blocks. */
    public void m_7023_(Vec3 motion) {
        if (!m_20068_()) motion = motion.m_82520_(0, -0.08, 0);
        m_6478_(MoverType.SELF, motion);
        // A fixed drag stands in for the game's block friction, and neither movement input nor the
        // speed attribute is applied here.
        double drag = f_19861_ ? 0.546 : 0.91;
        m_20334_(motion.f_82479_ * drag, f_19861_ ? 0 : motion.f_82480_ * 0.98, motion.f_82481_ * drag);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0, Math.min(m_21233_(), health));
    }

    public float m_21233_() {
        return attributes.m_22171_(Attributes.f_22276_) ? (float) attributes.m_22181_(Attributes.f_22276_) : maxHealth;
    }

    @Override
    public boolean m_6087_() {
        return !m_146910_();
    }

    /** Whether this side runs the entity's AI (the server). */
    public boolean m_6142_() {
        return !f_19853_.f_46443_;
    }

    public boolean m_21224_() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return !m_146910_() && health > 0;
    }

    /**
     * Hurts the entity; false when nothing was done (client side, dead, a listener cancelled it, or a hit during
     * the hurt cooldown no larger than the one that began it). A hit begins a cooldown of 10 ticks (invulnerable
     * time 20, counted down to 10); a larger hit during it counts only the difference.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || f_19853_.f_46443_ || m_21224_() || f_20890_) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean cooldown = f_19802_ > 10;
        if (cooldown && amount <= lastHurt) return false;
        float counted = cooldown ? amount - lastHurt : amount;
        lastHurt = amount;
        if (!cooldown) {
            f_19802_ = 20;
            f_20916_ = 10;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, counted);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        if (hurt.getAmount() <= 0) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        m_6475_(source, damage.getAmount());
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** Absorption takes the damage first, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        // No armour, toughness, resistance effect or enchantment reduction here, unlike the game,
        // which applies them before absorption.
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        m_21153_(health - (amount - absorbed));
    }

    /** Plays the hurt sound: nothing plays here. */
    protected void m_6677_(DamageSource source) {
    }

    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        if (!f_19853_.f_46443_) {
            // no loot tables here: the drops are what the listeners add
            java.util.List<net.minecraft.world.entity.item.ItemEntity> drops = new java.util.ArrayList<>();
            if (!MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDropsEvent(this, source, drops, 0, true))) drops.forEach(f_19853_::m_7967_);
        }
        // Removed at once here, unlike the game, where a dead entity stays for a 20-tick death
        // animation before removal.
        m_142687_(RemovalReason.KILLED);
    }

    public void m_5634_(float amount) {
        // Forge heals by the amount the event's listeners leave; this stub ignores that and heals
        // by the original amount.
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingHealEvent(this, amount))) return;
        if (health > 0) m_21153_(health + amount);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);

    /** Each tick: a slot whose stack changed since the last tick posts the equipment change event. */
    private void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack from = lastEquipment.getOrDefault(slot, ItemStack.f_41583_), to = m_6844_(slot);
            if (ItemStack.m_150942_(from, to) && from.m_41613_() == to.m_41613_()) continue;
            lastEquipment.put(slot, to.m_41777_());
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent(this, slot, from, to));
        }
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public void m_21190_(InteractionHand hand) {
    }

    public float m_6080_() {
        return f_20885_;
    }

    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only health is saved here; the game also saves absorption, effects, attributes and hurt
        // and death times.
        tag.m_128350_("Health", health);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128425_("Health", 99)) health = tag.m_128457_("Health");
    }
}
