// Stand-in for Minecraft 1.18.2 with Forge: a level: blocks, block entities and their tickers, scheduled ticks, entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.world.BlockEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<?> DIMENSION_REGISTRY = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(DIMENSION_REGISTRY, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final Random f_46441_ = new Random();
    private final ResourceKey<Level> dimension;
    /** Keyed by the packed position (its hash spreads better than a position's). */
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final List<ScheduledTick> scheduled = new ArrayList<>();
    private long scheduledCount;
    protected long gameTime;
    private final GameRules gameRules = new GameRules();

    private record ScheduledTick(BlockPos pos, Block block, long time, long order) {
    }

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    /**
     * Each call makes a new LevelChunk object, where vanilla returns the loaded chunk itself.
     */
    public net.minecraft.world.level.chunk.LevelChunk m_46745_(BlockPos pos) {
        return new net.minecraft.world.level.chunk.LevelChunk(this, new ChunkPos(pos));
    }

    @Override
    public net.minecraft.world.level.chunk.LevelChunk m_6325_(int x, int z) {
        return new net.minecraft.world.level.chunk.LevelChunk(this, new ChunkPos(x, z));
    }

    /** Writes the state into the storage alone: no updates, no block entities (a chunk section's write). */
    public void setBlockStateRaw(BlockPos pos, BlockState state) {
        if (state.m_60713_(Blocks.f_50016_)) blocks.remove(pos.m_121878_());
        else blocks.put(pos.m_121878_(), state);
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** The difficulty: normal here. */
    public net.minecraft.world.Difficulty m_46791_() {
        return net.minecraft.world.Difficulty.NORMAL;
    }

    /** The server running the level; none for a client level. */
    @javax.annotation.Nullable
    public net.minecraft.server.MinecraftServer m_142572_() {
        return null;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    /**
     * Fixed at -64 to 320 for every dimension; vanilla reads the build range from the dimension
     * type.
     */
    @Override
    public int m_141937_() {
        return -64;
    }

    @Override
    public int m_151558_() {
        return 320;
    }

    public boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    /** Whether the box overlaps no solid (non-air) block. */
    public boolean m_45756_(@javax.annotation.Nullable Entity entity, net.minecraft.world.phys.AABB box) {
        // Any non-air block counts, whatever its collision shape, and entities and the world
        // border go unchecked, unlike vanilla.
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(box.f_82288_, box.f_82289_, box.f_82290_), new BlockPos(box.f_82291_ - 1.0E-7, box.f_82292_ - 1.0E-7, box.f_82293_ - 1.0E-7))) {
            if (!m_8055_(pos).m_60795_()) return false;
        }
        return true;
    }

    public boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos);
    }

    @Override
    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long time) {
        this.gameTime = time;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Positions outside the height range read as plain air here; vanilla gives void air there.
        BlockState state = blocks.get(pos.m_121878_());
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    public net.minecraft.world.level.material.FluidState m_6425_(BlockPos pos) {
        BlockState state = m_8055_(pos);
        return state.m_60734_().m_5888_(state);
    }

    @Nullable
    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> java.util.Optional<T> m_141902_(BlockPos pos, net.minecraft.world.level.block.entity.BlockEntityType<T> type) {
        BlockEntity be = m_7702_(pos);
        return be != null && be.m_58903_() == type ? java.util.Optional.of((T) be) : java.util.Optional.empty();
    }

    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    public void m_151523_(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        be.onLoad();
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    public boolean m_7471_(BlockPos pos, boolean moving) {
        // Vanilla puts the block's fluid in its place, so a waterlogged block leaves water; here
        // it is always air.
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moving ? 64 : 0));
    }

    /** Removes the block (loot tables drop only when a player breaks a block, so nothing drops here). */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        // Unlike vanilla, drop is ignored, no break event is played and no fluid is left behind.
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Flags: 1 notify neighbours, 2 send to the client, 16 no shape updates, 32 no drops, 64 moved. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursion) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        // Only plain air is left out; other air-like blocks (with their block entities) are kept.
        if (state.m_60713_(Blocks.f_50016_)) blocks.remove(pos.m_121878_());
        else blocks.put(pos.m_121878_(), state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.m_60753_(this, pos, state, moving);
        else if (!old.m_60713_(state.m_60734_())) m_46747_(pos);
        if (m_8055_(pos) != state) return true;
        // Vanilla runs the new state's onPlace before the block entity is created or updated; here
        // the block entity comes first.
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(pos);
            if (be == null) {
                be = eb.m_142194_(pos, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
            }
        }
        if (!f_46443_) state.m_60696_(this, pos, old, moving);
        if (m_8055_(pos) != state) return true;
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        // Vanilla notifies west, east, down, up, north then south and also updates comparators;
        // this follows Direction.values() order.
        if (!f_46443_ && (flags & 1) != 0 && !MinecraftForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, state))) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_142300_(d);
                m_8055_(n).m_60690_(this, n, state.m_60734_(), pos, false);
            }
        }
        if (!f_46443_ && (flags & 16) == 0 && recursion > 0) {
            for (Direction d : Direction.values()) {
                BlockPos n = pos.m_142300_(d);
                BlockState ns = m_8055_(n);
                BlockState updated = ns.m_60728_(d.m_122424_(), m_8055_(pos), this, n, pos);
                // A neighbour whose update gives air is simply set here; vanilla destroys it with
                // drops and the break event, and also runs indirect shape updates.
                if (updated != ns) setBlock(n, updated, flags & ~33, recursion - 1);
            }
        }
        return true;
    }

    /** Tells the client side about a changed block (the server level mirrors to the client level). */
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {
    }

    public void m_46717_(BlockPos pos, Block block) {
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_142300_(d);
            BlockState ns = m_8055_(n);
            if (ns.m_60807_()) ns.m_60690_(this, n, block, pos, false);
        }
    }

    /** Tells comparators next to pos that the block's output changed (comparators are not modelled). */
    public void m_46672_(BlockPos pos, Block block) {
    }

    public int m_46681_(BlockPos pos, Direction direction) {
        // Vanilla also counts the strongest direct signal into a conductive block, so power
        // reaches through solid blocks; only the block's own signal counts here.
        return m_8055_(pos).m_60746_(this, pos, direction);
    }

    /** Whether the block at pos sends a redstone signal toward the given side. */
    public boolean m_46616_(BlockPos pos, Direction direction) {
        return m_46681_(pos, direction) > 0;
    }

    /** Whether a neighbour gives this position a redstone signal. */
    public boolean m_46753_(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (m_46681_(pos.m_142300_(d), d) > 0) return true;
        }
        return false;
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        // Vanilla ignores a second tick for the same position and block while one is pending; here
        // each call queues another.
        scheduled.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay, scheduledCount++));
    }

    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return scheduled.stream().anyMatch(t -> t.pos.equals(pos) && t.block == block);
    }

    public Random m_5822_() {
        return f_46441_;
    }

    /** Plays a sound at the entity (nothing is heard). */
    public void m_6269_(@Nullable Player player, net.minecraft.world.entity.Entity entity, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6493_(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinWorldEvent(entity, this))) return false;
        entities.add(entity);
        return true;
    }

    public List<Entity> entities() {
        return new ArrayList<>(entities);
    }

    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_146910_() && type.isInstance(e) && e.m_142469_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        }
        return out;
    }

    /** The living entities of the class in the box that the looker may target under the conditions. */
    public <T extends net.minecraft.world.entity.LivingEntity> List<T> m_45971_(Class<T> type, net.minecraft.world.entity.ai.targeting.TargetingConditions conditions,
            net.minecraft.world.entity.LivingEntity looker, AABB box) {
        return m_6443_(type, box, e -> conditions.m_26885_(looker, e));
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /** A level event (sound and particles of a block breaking, ...); nothing is drawn or played here. */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    /** Whether the state could stand at pos without an entity's box in the way. */
    public boolean m_45752_(BlockState state, BlockPos pos, net.minecraft.world.phys.shapes.CollisionContext context) {
        // The context is ignored and any entity blocks here; vanilla counts only entities that
        // block building, so dropped items don't.
        for (net.minecraft.world.phys.AABB box : state.m_60812_(this, pos).m_83299_()) {
            if (!m_45976_(Entity.class, box.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())).isEmpty()) return false;
        }
        return true;
    }

    /** The player of the UUID in this level, or null. */
    @Nullable
    public Player m_46003_(java.util.UUID uuid) {
        for (Entity e : entities) if (e instanceof Player p && p.m_142081_().equals(uuid)) return p;
        return null;
    }

    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    public Explosion m_46511_(@Nullable Entity source, double x, double y, double z, float radius, Explosion.BlockInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction);
        // Vanilla posts Forge's ExplosionEvent.Start first and stops if it is cancelled; no such
        // event is posted here.
        if (!f_46443_) {
            explosion.m_46061_();
            explosion.m_46075_(true);
        }
        return explosion;
    }

    /** The first block whose shape the segment crosses (blocks visited in order along the ray). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        Vec3 d = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(d.f_82479_), sy = (int) Math.signum(d.f_82480_), sz = (int) Math.signum(d.f_82481_);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.f_82479_);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.f_82480_);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.f_82481_);
        double tx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double ty = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        for (int i = 0; i < 1024; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            // The fluid mode is ignored, so fluids never stop the ray; vanilla also clips fluid
            // shapes when the context asks for them.
            VoxelShape shape = ctx.block() == ClipContext.Block.COLLIDER ? state.m_60812_(this, pos) : state.m_60808_(this, pos);
            AABB.Hit best = null;
            for (AABB box : shape.m_83299_()) {
                AABB.Hit hit = box.m_82386_(x, y, z).clip(from, to);
                if (hit != null && (best == null || hit.t() < best.t())) best = hit;
            }
            if (best != null) return new BlockHitResult(best.point(), best.face(), pos, false);
            double t = Math.min(tx, Math.min(ty, tz));
            if (t > 1) break;
            if (t == tx) {
                x += sx;
                tx += tdx;
            } else if (t == ty) {
                y += sy;
                ty += tdy;
            } else {
                z += sz;
                tz += tdz;
            }
        }
        return BlockHitResult.m_82426_(to, Direction.m_122364_(0), new BlockPos(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    /** One game tick: time, due scheduled ticks, entities, then block entities. */
    public void tick() {
        gameTime++;
        if (!f_46443_) {
            List<ScheduledTick> due = new ArrayList<>();
            scheduled.removeIf(t -> t.time <= gameTime && due.add(t));
            due.sort(Comparator.comparingLong(ScheduledTick::time).thenComparingLong(ScheduledTick::order));
            for (ScheduledTick t : due) {
                BlockState state = m_8055_(t.pos);
                if (state.m_60713_(t.block) && this instanceof net.minecraft.server.level.ServerLevel sl) state.m_60735_(sl, t.pos, f_46441_);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (e.m_146910_()) continue;
            e.f_19797_++;
            e.m_8119_();
        }
        entities.removeIf(Entity::m_146910_);
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_() || blockEntities.get(be.m_58899_()) != be) continue;
            tickBlockEntity(be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = m_8055_(be.m_58899_());
        if (!(state.m_60734_() instanceof EntityBlock eb)) return;
        BlockEntityTicker<T> ticker = eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<T>) be.m_58903_());
        if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
    }
}
