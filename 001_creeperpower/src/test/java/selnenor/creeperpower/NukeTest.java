/*
 * Checks the ways the nuke block gets lit and what its detonation clears, in a game started with
 * nukeRadius 2. The ways tested are the flint stack, fire-charge stacks, redstone on placement or
 * on a neighbour change, a burning projectile, and another explosion. All tests share one Host and
 * its overworld, set up once in start. Each test therefore places its blocks at its own x/z
 * coordinates, so the tests cannot disturb one another. The lit helper is the common check: the
 * position must hold the nuke block and that state's LIT property must be true.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import selnenor.creeperpower.block.NukeBlock;
import selnenor.creeperpower.registry.ModBlocks;
import standin.Host;

class NukeTest {
    private static Host host;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        // The small radius lets the cleared-cube test check offsets up to 2 on the inside and an
        // offset of 3 just outside.
        host = Game.start("{\"nukeRadius\": 2}");
        level = host.overworld();
    }

    static void set(BlockPos pos, Block block) {
        // Writes the default state of block with flag value 3, the same call Sink.place and
        // Gw.fill make.
        level.m_7731_(pos, block.m_49966_(), 3);
    }

    static boolean lit(BlockPos pos) {
        // The && short-circuits, so LIT is only read from a state already known to be the nuke
        // block.
        return level.m_8055_(pos).m_60713_(ModBlocks.NUKE.get()) && level.m_8055_(pos).m_61143_(NukeBlock.LIT);
    }

    @Test
    void flintAndSteelLightsOnceAndTheCubeIsClearedSaveBedrockAndObsidian() {
        // Layout: (1,0,0) and (-2,-2,2) lie inside the radius-2 cube and must be cleared. (0,1,0)
        // and (-1,0,0) sit inside it but must keep their blocks. (3,0,0) is one past the radius
        // and must stay.
        BlockPos nuke = new BlockPos(0, 64, 10);
        set(nuke, ModBlocks.NUKE.get());
        set(nuke.m_142082_(1, 0, 0), Blocks.f_50069_);
        set(nuke.m_142082_(-2, -2, 2), Blocks.f_50069_);
        set(nuke.m_142082_(0, 1, 0), Blocks.f_50752_);
        set(nuke.m_142082_(-1, 0, 0), Blocks.f_50080_);
        set(nuke.m_142082_(3, 0, 0), Blocks.f_50069_);
        // An item that does not light the nuke must return PASS and leave the nuke unlit.
        assertEquals(InteractionResult.PASS, Game.useOn(nuke, Direction.UP, new ItemStack(Items.f_42398_)));
        assertFalse(lit(nuke));
        ItemStack flint = new ItemStack(Items.f_42409_);
        Game.useOn(nuke, Direction.UP, flint);
        assertTrue(lit(nuke));
        // One lighting leaves the stack's m_41773_ at 1.
        assertEquals(1, flint.m_41773_());
        // Fuse timing: 40 ticks, a second lighting, then 39 more still shows it lit. The 80th tick
        // detonates it, so the fuse counts from the first lighting only.
        host.tick(40);
        Game.useOn(nuke, Direction.UP, flint);
        host.tick(39);
        assertTrue(lit(nuke), "a second lighting does not restart the fuse");
        host.tick(1);
        // The nuke's own position is air after detonation.
        assertTrue(level.m_8055_(nuke).m_60795_());
        assertTrue(level.m_8055_(nuke.m_142082_(1, 0, 0)).m_60795_() && level.m_8055_(nuke.m_142082_(-2, -2, 2)).m_60795_());
        assertTrue(level.m_8055_(nuke.m_142082_(0, 1, 0)).m_60713_(Blocks.f_50752_));
        assertTrue(level.m_8055_(nuke.m_142082_(-1, 0, 0)).m_60713_(Blocks.f_50080_));
        // 3 is one more than nukeRadius 2, so this block lies outside the cleared cube.
        assertTrue(level.m_8055_(nuke.m_142082_(3, 0, 0)).m_60713_(Blocks.f_50069_));
    }

    @Test
    void fireChargesAreUsedUpUnlessCreative() {
        BlockPos a = new BlockPos(10, 64, 10);
        BlockPos b = new BlockPos(10, 64, 20);
        set(a, ModBlocks.NUKE.get());
        set(b, ModBlocks.NUKE.get());
        // Two charges in one stack: the survival use drops the count to 1 and the creative use
        // leaves it there.
        ItemStack charges = new ItemStack(Items.f_42613_, 2);
        Game.useOn(a, Direction.UP, charges);
        assertEquals(1, charges.m_41613_());
        host.player().m_143403_(GameType.CREATIVE);
        Game.useOn(b, Direction.UP, charges);
        // The mode is set back to SURVIVAL because the same player is used by every test in this
        // class.
        host.player().m_143403_(GameType.SURVIVAL);
        assertEquals(1, charges.m_41613_());
        assertTrue(lit(a) && lit(b));
    }

    @Test
    void redstoneLightsOnPlacementAndOnANeighbourChange() {
        // The powering block goes in first, so the nuke is already powered when it is placed.
        BlockPos powered = new BlockPos(20, 64, 10);
        set(powered.m_142082_(0, -1, 0), Blocks.f_50330_);
        set(powered, ModBlocks.NUKE.get());
        assertTrue(lit(powered));
        BlockPos later = new BlockPos(20, 64, 20);
        set(later, ModBlocks.NUKE.get());
        // Placed with nothing powering it, this one starts unlit; only the later neighbour at +x
        // lights it.
        assertFalse(lit(later));
        set(later.m_142082_(1, 0, 0), Blocks.f_50330_);
        assertTrue(lit(later));
    }

    /** A burning thrown item. */
    static final class Flame extends ThrowableItemProjectile {
        /**
         * A 0.25 by 0.25 entity type with id "flame", built only for the projectile test.
         */
        static final EntityType<Flame> TYPE = EntityType.Builder.<Flame>m_20704_(Flame::new, MobCategory.MISC).m_20699_(0.25F, 0.25F).m_20712_("flame");

        Flame(EntityType<? extends Flame> type, Level level) {
            super(type, level);
        }

        @Override
        protected Item m_7881_() {
            return Items.f_42613_;
        }
    }

    @Test
    void aBurningProjectileLightsIt() {
        BlockPos nuke = new BlockPos(30, 64, 10);
        set(nuke, ModBlocks.NUKE.get());
        Flame flame = new Flame(Flame.TYPE, level);
        // Starts in the nuke's column at z 7.5, 2.5 blocks short of the nuke at z 10, and is given
        // (0,0,1) through m_20334_. The three ticks below are enough for it to reach the nuke.
        flame.m_6034_(30.5, 64.4, 7.5);
        flame.m_20334_(0, 0, 1);
        flame.m_20254_(5);
        level.m_7967_(flame);
        host.tick(3);
        assertTrue(lit(nuke));
    }

    @Test
    void anotherExplosionDetonatesItAtOnce() {
        BlockPos nuke = new BlockPos(40, 64, 10);
        set(nuke, ModBlocks.NUKE.get());
        set(nuke.m_142082_(1, 1, 0), Blocks.f_50069_);
        // A power 3.0 explosion centred two blocks from the nuke's centre along z. No ticks pass
        // before the asserts, so the nuke must go off inside this call rather than after a fuse.
        level.m_46511_(null, 40.5, 64.5, 12.5, 3.0F, Explosion.BlockInteraction.BREAK);
        assertTrue(level.m_8055_(nuke).m_60795_());
        assertTrue(level.m_8055_(nuke.m_142082_(1, 1, 0)).m_60795_());
    }
}
