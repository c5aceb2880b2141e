// Stand-in for Minecraft 1.18.2 with Forge: a player: inventory, abilities, stats, messages; ticks post PlayerTickEvent.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private final List<Component> messages = new ArrayList<>();
    private boolean shiftKeyDown;
    private int containerCounter;
    /** The player's own inventory menu. */
    public final net.minecraft.world.inventory.InventoryMenu f_36095_ = new net.minecraft.world.inventory.InventoryMenu(inventory, true, this);
    /** The open menu (the player's own inventory menu when none is open). */
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_ = f_36095_;

    public int f_36078_;
    private net.minecraft.world.entity.Pose forcedPose;
    private float attackStrengthScale = 1.0F;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.f_19820_ = profile.getId();
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0);
    }

    /** A player is moved by its client, not by the stand-in's travel. */
    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 motion) {
    }

    @Override
    public float m_20192_() {
        // Fixed here; in the game crouching or swimming lowers a player's eyes.
        return 1.62F;
    }

    /** A player's name is its profile name. */
    @Override
    public Component m_7755_() {
        return new net.minecraft.network.chat.TextComponent(m_36316_().getName());
    }

    /** Forge: a pose forced on the player (null: the usual pose). */
    public void setForcedPose(@javax.annotation.Nullable net.minecraft.world.entity.Pose pose) {
        this.forcedPose = pose;
    }

    @javax.annotation.Nullable
    public net.minecraft.world.entity.Pose getForcedPose() {
        return forcedPose;
    }

    @Override
    public net.minecraft.world.entity.Pose m_20089_() {
        return forcedPose != null ? forcedPose : super.m_20089_();
    }

    /** Drops the stack at the player as an item entity (none for an empty stack or on a client). */
    @javax.annotation.Nullable
    public net.minecraft.world.entity.item.ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        // Ignores traceItem; the game's drop also throws the stack forward with a 40-tick pickup
        // delay.
        return m_19983_(stack);
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    /** Opens the provider's menu; empty when it gives none. */
    public java.util.OptionalInt m_5893_(@javax.annotation.Nullable net.minecraft.world.MenuProvider provider) {
        if (provider == null) return java.util.OptionalInt.empty();
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        net.minecraft.world.inventory.AbstractContainerMenu menu = provider.m_7208_(containerCounter, inventory, this);
        if (menu == null) return java.util.OptionalInt.empty();
        f_36096_ = menu;
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerContainerEvent.Open(this, menu));
        return java.util.OptionalInt.of(containerCounter);
    }

    public void m_6915_() {
        if (f_36096_ != f_36095_) f_36096_.m_6877_(this);
        f_36096_ = f_36095_;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    /**
     * Read from the instabuild ability; in the game a player's creative check depends on its game
     * mode.
     */
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /**
     * Always false here; in the game it depends on the spectator game mode.
     */
    @Override
    public boolean m_5833_() {
        return false;
    }

    /**
     * Follows the shift key here; the game reports crouching from the crouching pose.
     */
    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public boolean m_36341_() {
        return shiftKeyDown;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public void m_36246_(Stat<?> stat) {
        m_36222_(stat, 1);
    }

    public void m_36222_(Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    /** How often the stat was awarded. */
    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    /**
     * Stored in the list rather than sent; the sender is ignored.
     */
    public void m_6352_(Component message, UUID sender) {
        messages.add(message);
    }

    /** How far the attack has recharged (1 when full); set by whatever swings. */
    public float m_36403_(float partialTick) {
        // The partial tick is ignored; the game derives this from ticks since the last swing and
        // attack speed.
        return attackStrengthScale;
    }

    public void setAttackStrengthScale(float scale) {
        this.attackStrengthScale = scale;
    }

    /** Plays a sound to this player only (sounds do nothing here). */
    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }

    /**
     * Action-bar and chat messages land in the same list.
     */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** Messages sent to this player, oldest first. */
    public List<Component> messages() {
        return messages;
    }

    private final net.minecraft.world.item.ItemCooldowns cooldowns = new net.minecraft.world.item.ItemCooldowns();

    /** Stops gliding. */
    public void m_36321_() {
        fallFlying = false;
    }

    /** getCooldowns */
    public net.minecraft.world.item.ItemCooldowns m_36335_() {
        return cooldowns;
    }

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        cooldowns.m_41518_();
        super.m_8119_();
        m_150109_().m_36068_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
