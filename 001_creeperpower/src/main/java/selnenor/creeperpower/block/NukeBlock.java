/*
 * Implements a block that, once ignited, detonates after a delay by clearing blocks in a cube
 * around itself, skipping two block types. ignite is reached from the fire callback, and from
 * placement or neighbour changes when the level's m_46753_ test holds at its position. It is also
 * reached by use with either of two accepted items and from projectiles whose m_6060_ flag is set.
 * ignite sets LIT, plays a sound and queues this block FUSE_TICKS later. The queued m_7458_ call
 * detonates a lit block, m_7592_ detonates at once, and detonate itself runs only on the server.
 */
package selnenor.creeperpower.block;

import selnenor.creeperpower.config.CreeperPowerConfig;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public class NukeBlock extends Block {

    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;
    /**
     * Delay in ticks between ignition and the m_7458_ call that detonates.
     */
    private static final int FUSE_TICKS = 80;

    public NukeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LIT, false));
    }

    @Override
    public void onCaughtFire(BlockState state, Level level, BlockPos pos, @Nullable Direction face, @Nullable LivingEntity igniter) {
        ignite(level, pos, state);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        // Ignites only when the previous state was a different block, not on a state change within
        // this block.
        if (!oldState.m_60713_(state.m_60734_()) && level.m_46753_(pos)) {
            ignite(level, pos, state);
        }
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean moving) {
        if (level.m_46753_(pos)) ignite(level, pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                      InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // Any other held item returns PASS without igniting.
        if (!stack.m_150930_(Items.f_42409_) && !stack.m_150930_(Items.f_42613_)) {
            return InteractionResult.PASS;
        }
        ignite(level, pos, state);
        // Ignition happens on both sides, but the item cost applies only on the server. The first
        // accepted item goes through m_41622_ with a hand callback; the other goes through
        // m_41774_(1) unless the player's f_35937_ ability is set.
        if (!level.f_46443_) {
            if (stack.m_150930_(Items.f_42409_)) {
                stack.m_41622_(1, player, p -> p.m_21190_(hand));
            } else if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_5581_(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        if (!level.f_46443_ && projectile.m_6060_()) {
            ignite(level, hit.m_82425_(), state);
        }
    }

    @Override
    public void m_7458_(BlockState state, ServerLevel level, BlockPos pos, Random random) {
        if (state.m_61143_(LIT)) detonate(level, pos);
    }

    @Override
    public void m_7592_(Level level, BlockPos pos, Explosion explosion) {
        detonate(level, pos);
    }

    @Override
    public boolean m_6903_(Explosion explosion) {
        return false;
    }

    private void ignite(Level level, BlockPos pos, BlockState state) {
        // An already-lit block returns early, so repeated ignition neither replays the sound nor
        // reschedules, and the first fuse stands.
        if (state.m_61143_(LIT)) return;
        level.m_7731_(pos, state.m_61124_(LIT, true), 3);
        level.m_5594_(null, pos, SoundEvents.f_12512_, SoundSource.BLOCKS, 1.0f, 1.0f);
        level.m_186460_(pos, this, FUSE_TICKS);
    }

    private void detonate(Level level, BlockPos center) {
        if (level.f_46443_) return;
        level.m_7731_(center, Blocks.f_50016_.m_49966_(), 35);
        int radius = CreeperPowerConfig.nukeRadius();
        // The cube spans radius on every side, so radius 8 visits 17 × 17 × 17 = 4,913 positions
        // and radius 0 visits only the center.
        for (BlockPos pos : BlockPos.m_121940_(
                center.m_142082_(-radius, -radius, -radius),
                center.m_142082_(radius, radius, radius))) {
            BlockState target = level.m_8055_(pos);
            // Positions whose state passes m_60795_, and the two listed block types, are left in
            // place; every other position gets m_46747_ and is then cleared.
            if (target.m_60795_() || target.m_60713_(Blocks.f_50752_) || target.m_60713_(Blocks.f_50080_)) continue;
            level.m_46747_(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 35);
        }
        level.m_5594_(null, center, SoundEvents.f_11913_, SoundSource.BLOCKS, 4.0f, 0.7f);
        ((ServerLevel) level).m_8767_(
                ParticleTypes.f_123812_,
                center.m_123341_() + 0.5, center.m_123342_() + 0.5, center.m_123343_() + 0.5,
                1, 0, 0, 0, 0);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIT);
    }
}
