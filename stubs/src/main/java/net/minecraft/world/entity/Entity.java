// Stand-in for Minecraft 1.18.2 with Forge: an entity: position, motion, rotation, UUID, save/load; no physics.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity implements ICapabilityProvider {
    private static int nextId;
    private final EntityType<?> type;
    public Level f_19853_;
    public final Random f_19796_ = new Random();
    public int f_19797_;
    protected boolean f_19861_;
    protected UUID f_19820_ = UUID.randomUUID();
    private final int id = ++nextId;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private AABB bb;
    @Nullable
    private RemovalReason removalReason;
    private boolean noGravity;
    private boolean swimming;
    private int remainingFireTicks;
    @Nullable
    private Component customName;
    private CompoundTag persistentData;
    public boolean f_19794_;
    public boolean f_19812_;
    public boolean f_19864_;
    public float f_19859_;
    /** The position at the start of the last tick. */
    public double f_19854_, f_19855_, f_19856_;
    /** The same, as the renderers read it. */
    public double f_19790_, f_19791_, f_19792_;
    public float f_19860_;
    public int f_19802_;
    public float f_19789_;
    private boolean invisible;
    private final java.util.Set<String> tags = new java.util.HashSet<>();
    private EntityDimensions dimensions;
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.f_19853_ = level;
        this.dimensions = EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_());
        m_6034_(0, 0, 0);
        this.f_19804_ = new SynchedEntityData(this);
        // Unlike Forge, no entity-constructing event is posted and no capabilities are gathered
        // once the synched data is defined.
        m_8097_();
    }

    protected void m_8097_() {
    }

    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    public void m_7350_(EntityDataAccessor<?> key) {
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public int m_142049_() {
        return id;
    }

    public UUID m_142081_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    @Nullable
    public net.minecraft.server.MinecraftServer m_20194_() {
        return f_19853_ instanceof net.minecraft.server.level.ServerLevel sl ? sl.m_142572_() : null;
    }

    public Level m_183503_() {
        return f_19853_;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_142538_() {
        return new BlockPos(x, y, z);
    }

    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public double m_20188_() {
        return y + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = (dimensions == null ? EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_()) : dimensions).m_20384_(x, y, z);
    }

    public void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public void m_19890_(double x, double y, double z, float yRot, float xRot) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public AABB m_142469_() {
        return bb;
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        this.xRot = xRot;
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public boolean m_20096_() {
        return f_19861_;
    }

    public void m_6853_(boolean onGround) {
        this.f_19861_ = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean m_6060_() {
        // Unlike Minecraft, fire immunity is not checked: any remaining fire ticks count as
        // burning.
        return remainingFireTicks > 0;
    }

    public void m_20254_(int seconds) {
        // Unlike Minecraft, fire protection does not shorten this; the longer of the old and new
        // burn time wins.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public double m_20280_(Entity other) {
        return m_20182_().m_82557_(other.m_20182_());
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20275_(double x, double y, double z) {
        return m_20182_().m_82557_(new Vec3(x, y, z));
    }

    public boolean m_146910_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    public void m_142687_(RemovalReason reason) {
        // Only the first reason sticks; unlike Minecraft, the level is not told and riders are not
        // dismounted.
        if (removalReason == null) removalReason = reason;
    }

    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    public boolean m_6084_() {
        return !m_146910_();
    }

    /** Whether projectiles and clicks can hit it (items and projectiles cannot). */
    public boolean m_6087_() {
        return false;
    }

    /** A player's right click on the entity. */
    public net.minecraft.world.InteractionResult m_6096_(net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand) {
        return net.minecraft.world.InteractionResult.PASS;
    }

    public void m_8119_() {
        m_6075_();
        // In Minecraft, moving lets the blocks an entity is inside act on it; here each tick does
        // this and moving does not.
        m_6901_();
    }

    public void m_6075_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        // Fire here only counts down; unlike Minecraft, burning deals no damage.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    /** Lets the blocks the entity's box touches act on it (entityInside). */
    protected void m_6901_() {
        if (f_19853_ == null || bb == null || m_146910_()) return;
        for (int bx = net.minecraft.util.Mth.m_14107_(bb.f_82288_); bx <= net.minecraft.util.Mth.m_14107_(bb.f_82291_ - 1.0E-7); bx++)
            for (int by = net.minecraft.util.Mth.m_14107_(bb.f_82289_); by <= net.minecraft.util.Mth.m_14107_(bb.f_82292_ - 1.0E-7); by++)
                for (int bz = net.minecraft.util.Mth.m_14107_(bb.f_82290_); bz <= net.minecraft.util.Mth.m_14107_(bb.f_82293_ - 1.0E-7); bz++) {
                    BlockPos pos = new BlockPos(bx, by, bz);
                    net.minecraft.world.level.block.state.BlockState state = f_19853_.m_8055_(pos);
                    state.m_60734_().m_7892_(state, f_19853_, pos, this);
                }
    }

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        // Unlike Forge, drops are never collected into a capture list; each one is added straight
        // to the level.
        if (stack.m_41619_() || f_19853_.f_46443_) return null;
        ItemEntity item = new ItemEntity(f_19853_, x, y, z, stack);
        item.m_32060_();
        f_19853_.m_7967_(item);
        return item;
    }

    public Component m_5446_() {
        // Unlike Minecraft, the display name is the bare name, with no team formatting, hover text
        // or insertion.
        return m_7755_();
    }

    public Component m_7755_() {
        return customName != null ? customName : new TranslatableComponent(type.m_20675_());
    }

    @Nullable
    public Component m_7770_() {
        return customName;
    }

    public boolean m_8077_() {
        return customName != null;
    }

    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** Forge: data kept for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public CompoundTag m_20240_(CompoundTag tag) {
        // Fewer keys than Minecraft: the tags and the invulnerable flag are not written, so they
        // are lost over a save and load.
        tag.m_128365_("Pos", doubles(x, y, z));
        tag.m_128365_("Motion", doubles(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128379_("OnGround", f_19861_);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", Component.Serializer.m_130703_(customName));
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Forge: the entity saved with its type id. */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        m_20223_(tag);
        return tag;
    }

    /** Forge: loads the entity from its saved NBT. */
    public void deserializeNBT(CompoundTag tag) {
        m_20258_(tag);
    }

    /** Saves with the type id, as a level would. */
    public boolean m_20223_(CompoundTag tag) {
        net.minecraft.resources.ResourceLocation key = ForgeRegistries.ENTITIES.getKey(type);
        // Unlike Minecraft, which writes nothing and returns false for a removed entity, this
        // always writes the tag and returns true.
        if (key != null) tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        ListTag motion = tag.m_128437_("Motion", 6);
        // Unlike Minecraft, a motion value above 10 on an axis is kept instead of being set to
        // zero.
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        ListTag rotation = tag.m_128437_("Rotation", 5);
        if (rotation.size() == 2) {
            m_146922_(rotation.m_128775_(0));
            m_146926_(rotation.m_128775_(1));
        }
        remainingFireTicks = tag.m_128448_("Fire");
        f_19861_ = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128425_("CustomName", 8)) customName = Component.Serializer.m_130701_(tag.m_128461_("CustomName"));
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.m_128500_(v));
        return list;
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Always empty here; in Forge, the capabilities that mods attach to the entity are
        // returned.
        return LazyOptional.empty();
    }

    public float m_20205_() {
        return (float) (bb.f_82291_ - bb.f_82288_);
    }

    public float m_20206_() {
        return (float) (bb.f_82292_ - bb.f_82289_);
    }

    public Pose m_20089_() {
        // Always standing here; Minecraft reads the pose from the synched data.
        return Pose.STANDING;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return EntityDimensions.m_20395_(type.m_20678_(), type.m_20679_());
    }

    /** Re-reads the dimensions for the pose (Forge's size event may change them) and resizes the box. */
    public void m_6210_() {
        net.minecraftforge.event.entity.EntityEvent.Size size = new net.minecraftforge.event.entity.EntityEvent.Size(this, m_6972_(m_20089_()));
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(size);
        dimensions = size.getNewSize();
        m_6034_(x, y, z);
    }

    public AABB m_6921_() {
        return bb;
    }

    /** The direction the entity looks in. */
    public Vec3 m_20154_() {
        double f = Math.PI / 180;
        double cx = Math.cos(xRot * f);
        return new Vec3(-Math.sin(yRot * f) * cx, -Math.sin(xRot * f), Math.cos(yRot * f) * cx);
    }

    /**
     * Plays nothing here; Minecraft plays the sound at the entity's position unless it is silent.
     */
    public void m_5496_(net.minecraft.sounds.SoundEvent sound, float volume, float pitch) {
    }

    protected void m_7355_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_20049_(String tag) {
        // Minecraft refuses a new tag once 1024 are held; this stub has no limit.
        return tags.add(tag);
    }

    public java.util.Set<String> m_19880_() {
        return tags;
    }

    public Level m_20193_() {
        return f_19853_;
    }

    public boolean m_20069_() {
        // Always false here, even inside water, unlike Minecraft.
        return false;
    }

    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    public boolean m_6069_() {
        return swimming;
    }

    /** Adds the input (strafe, up, forward), turned by the yaw and scaled so its length is at most speed, to the motion. */
    public void m_19920_(float speed, Vec3 input) {
        double length = input.m_82556_();
        if (length < 1.0E-7) return;
        Vec3 scaled = (length > 1.0 ? input.m_82541_() : input).m_82490_(speed);
        double sin = Math.sin(m_146908_() * Math.PI / 180.0), cos = Math.cos(m_146908_() * Math.PI / 180.0);
        m_20256_(m_20184_().m_82520_(scaled.f_82479_ * cos - scaled.f_82481_ * sin, scaled.f_82480_, scaled.f_82481_ * cos + scaled.f_82479_ * sin));
    }

    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_20219_(Vec3 pos) {
        m_146884_(pos);
    }

    /** Moves by the offset; no block collision except landing on the top of the first solid block passed going down. */
    public void m_6478_(MoverType type, Vec3 offset) {
        double ny = y + offset.f_82480_;
        f_19861_ = false;
        if (!f_19794_ && offset.f_82480_ <= 0 && f_19853_ != null) {
            for (int by = (int) Math.floor(y - 1.0E-7); by >= (int) Math.floor(ny); by--) {
                if (!f_19853_.m_8055_(new BlockPos(x + offset.f_82479_, by, z + offset.f_82481_)).m_60795_()) {
                    ny = by + 1;
                    f_19861_ = true;
                    break;
                }
            }
        }
        m_6034_(x + offset.f_82479_, ny, z + offset.f_82481_);
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean m_6673_(net.minecraft.world.damagesource.DamageSource source) {
        // Minecraft also lets a creative player's attack through; here only sources flagged to
        // bypass invulnerability do.
        return m_146910_() || invulnerable && !source.m_19378_();
    }

    private boolean invulnerable;

    /** Invulnerable entities take only the damage that bypasses invulnerability. */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_20147_() {
        return invulnerable;
    }

    /** Forgets the distance fallen so far (after a teleport). */
    public void m_20091_() {
        f_19789_ = 0;
    }

    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        return false;
    }

    public boolean m_5825_() {
        return false;
    }

    public boolean m_6094_() {
        return false;
    }

    public void m_7334_(Entity other) {
    }

    /** Pushed by the offset. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
        f_19864_ = true;
    }

    public boolean m_6128_() {
        return false;
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        return false;
    }

    public boolean m_142535_(float fallDistance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        return false;
    }

    public void m_142467_(RemovalReason reason) {
        m_142687_(reason);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false), UNLOADED_WITH_PLAYER(false), CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() {
            return destroy;
        }
    }
}
