/*
 * Tests the blast chamber end to end: placing its two halves, loading and detonating, wear and
 * blowing up, energy output by face, the client status panel, breaking, and the flower hook
 * without Botania. start() pins the random outcomes: chances of 1.0 make the final explosion, pure
 * gunpowder and the first damage stage certain, the experimental damage chance is 0.0, and min and
 * max energy multipliers are 1.0, so each detonation here yields 500_000. Tests share one level
 * and are spread over x.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Material;
import selnenor.creeperpower.block.BlastChamberBlock;
import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModItems;
import standin.Host;

class ChamberTest {
    private static Host host;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        host = Game.start("{\"basicFinalExplosionChance\": 1.0, \"pureGunpowderChance\": 1.0, \"basicDamageStageOneChance\": 1.0,"
                + " \"basicFeMinMultiplier\": 1.0, \"basicFeMaxMultiplier\": 1.0, \"experimentalFeMinMultiplier\": 1.0,"
                + " \"experimentalFeMaxMultiplier\": 1.0, \"experimentalDamageStageOneChance\": 0.0}");
        level = host.overworld();
    }

    /**
     * Returns a chamber item with one int optionally written into its BlockEntityTag; a null key
     * gives a plain item.
     */
    static ItemStack chamberItem(Item item, String key, int value) {
        ItemStack stack = new ItemStack(item);
        if (key != null) stack.m_41698_("BlockEntityTag").m_128405_(key, value);
        return stack;
    }

    /**
     * Requires the placement to be consumed and returns the block entity at pos, the lower half.
     */
    static BlastChamberBlockEntity place(BlockPos pos, ItemStack item) {
        assertEquals(InteractionResult.CONSUME, Game.useOn(pos, Direction.UP, item));
        return (BlastChamberBlockEntity) level.m_7702_(pos);
    }

    /**
     * A stable capsule filled from an empty creeper tag, with only the powered flag chosen.
     */
    static ItemStack filled(boolean powered) {
        return CreeperCapsuleItem.filledCopy(new ItemStack(ModItems.STABLE_CREEPER_CAPSULE.get()), new CompoundTag(), powered, null);
    }

    /**
     * Sums stack sizes, not entities, of pure gunpowder lying within 1.5 of pos.
     */
    static int pureGunpowderNear(BlockPos pos) {
        return Game.entities(ItemEntity.class).stream()
                .filter(e -> e.m_32055_().m_150930_(ModItems.PURE_GUNPOWDER.get()) && e.m_20182_().m_82554_(net.minecraft.world.phys.Vec3.m_82512_(pos)) < 1.5)
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void placingMakesTwoHalvesFacingThePlayerWithClampedDamage() {
        BlockPos pos = new BlockPos(0, 64, 3);
        // DamageStage 5 comes out as 2 on both halves and -1 as 0 below, so the saved stage is
        // clamped to 0..2.
        place(pos, chamberItem(ModItems.BASIC_BLAST_CHAMBER.get(), "DamageStage", 5));
        for (BlockState s : List.of(level.m_8055_(pos), level.m_8055_(pos.m_7494_()))) {
            assertEquals(Direction.NORTH, s.m_61143_(BlastChamberBlock.FACING));
            assertEquals(2, s.m_61143_(BlastChamberBlock.DAMAGE));
        }
        assertEquals(DoubleBlockHalf.LOWER, level.m_8055_(pos).m_61143_(BlastChamberBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, level.m_8055_(pos.m_7494_()).m_61143_(BlastChamberBlock.HALF));
        assertInstanceOf(BlastChamberBlockEntity.class, level.m_7702_(pos.m_7494_()));

        place(new BlockPos(2, 64, 3), chamberItem(ModItems.EXPERIMENTAL_BLAST_CHAMBER.get(), "DamageStage", -1));
        assertEquals(0, level.m_8055_(new BlockPos(2, 65, 3)).m_61143_(BlastChamberBlock.DAMAGE));

        // A block over (4,64,3) takes the spot the upper half needs, and y 319 leaves no room
        // above, so both placements return FAIL; the last assertion re-checks both spots.
        level.m_7731_(new BlockPos(4, 65, 3), Blocks.f_50069_.m_49966_(), 3);
        assertEquals(InteractionResult.FAIL, Game.useOn(new BlockPos(4, 64, 3), Direction.UP, new ItemStack(ModItems.BASIC_BLAST_CHAMBER.get())));
        assertEquals(InteractionResult.FAIL, Game.useOn(new BlockPos(6, 319, 3), Direction.UP, new ItemStack(ModItems.BASIC_BLAST_CHAMBER.get())));
        assertTrue(level.m_8055_(new BlockPos(4, 64, 3)).m_60795_() && level.m_8055_(new BlockPos(6, 319, 3)).m_60795_());
    }

    @Test
    void loadingPrimesThenDetonationGivesEnergyGunpowderAndWear() {
        BlockPos pos = new BlockPos(10, 64, 3);
        BlastChamberBlockEntity chamber = place(pos, new ItemStack(ModItems.BASIC_BLAST_CHAMBER.get()));
        // The capsule goes in through the upper half; the emptied stable capsule returns to the
        // hand and the chamber records a powered creeper.
        assertEquals(InteractionResult.CONSUME, Game.useOn(pos.m_7494_(), Direction.NORTH, filled(true)));
        assertTrue(Game.held().m_150930_(ModItems.STABLE_CREEPER_CAPSULE.get()) && !CreeperCapsuleItem.isFilled(Game.held()));
        assertTrue(chamber.hasLoadedCreeper() && chamber.isPoweredCreeper());
        Game.useOn(pos, Direction.NORTH, filled(false));
        assertTrue(CreeperCapsuleItem.isFilled(Game.held()), "a second capsule is refused while priming");

        // The client renderer's draw count must rise within one tick of loading.
        int drawn = Minecraft.m_91087_().m_91290_().rendered();
        host.tick(1);
        assertTrue(Minecraft.m_91087_().m_91290_().rendered() > drawn, "the client chamber renderer draws the loaded creeper");
        host.tick(198);
        assertTrue(chamber.hasLoadedCreeper());
        host.tick(1);
        assertFalse(chamber.hasLoadedCreeper());
        assertEquals(500_000, chamber.getEnergyStored());
        assertEquals(7, level.m_8055_(pos).m_60674_(level, pos));
        // The chance settings make this one detonation give one pure gunpowder north of the
        // chamber and raise the upper half's damage from 0 to 1.
        assertEquals(1, pureGunpowderNear(pos.m_142300_(Direction.NORTH)));
        assertEquals(1, level.m_8055_(pos.m_7494_()).m_61143_(BlastChamberBlock.DAMAGE));
    }

    @Test
    void atStageTwoABasicChamberBlowsUpButAReinforcedOneNeverWears() {
        BlockPos pos = new BlockPos(30, 64, 3);
        place(pos, chamberItem(ModItems.BASIC_BLAST_CHAMBER.get(), "DamageStage", 2));
        BlockPos strong = new BlockPos(50, 64, 3);
        BlastChamberBlockEntity reinforced = place(strong, new ItemStack(ModItems.REINFORCED_BLAST_CHAMBER.get()));
        // Both chambers run the same 200 ticks. The basic one starts at stage 2 and, with final
        // explosion chance 1.0, both halves are gone with 3 to 6 pure gunpowder north of it; the
        // reinforced one takes the full 500_000, reports quality 3 and stays at damage 0.
        Game.useOn(pos, Direction.NORTH, filled(false));
        Game.useOn(strong, Direction.NORTH, filled(false));
        host.tick(200);
        assertTrue(level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_());
        int dropped = pureGunpowderNear(pos.m_142300_(Direction.NORTH));
        assertTrue(dropped >= 3 && dropped <= 6, "explosion gunpowder " + dropped);
        assertEquals(500_000, reinforced.getEnergyStored());
        assertEquals(3, reinforced.getQualityStatus());
        assertEquals(0, level.m_8055_(strong).m_61143_(BlastChamberBlock.DAMAGE));
    }

    @Test
    void energyGoesOutBelowAndAboveButNotToTheSides() {
        BlockPos pos = new BlockPos(70, 64, 3);
        BlastChamberBlockEntity chamber = place(pos, chamberItem(ModItems.BASIC_BLAST_CHAMBER.get(), "Energy", 10_000));
        Sink below = Sink.place(pos.m_7495_());
        Sink above = Sink.place(pos.m_6630_(2));
        Sink side = Sink.place(pos.m_142300_(Direction.EAST));
        // From 10_000 stored, one tick sends 1200 to the sink below and 1200 to the one above,
        // none east: 10_000 - 2 * 1200 = 7600 left.
        host.tick(1);
        assertEquals(1200, below.energy.getEnergyStored());
        assertEquals(1200, above.energy.getEnergyStored());
        assertEquals(0, side.energy.getEnergyStored());
        assertEquals(7600, chamber.getEnergyStored());
        assertEquals(1, level.m_8055_(pos.m_7494_()).m_60674_(level, pos.m_7494_()));
        host.tick(7);
        assertEquals(0, level.m_8055_(pos).m_60674_(level, pos));
    }

    @Test
    void statusPanelShowsOnTheClientUntilTooFarOrExpired() {
        BlockPos pos = new BlockPos(0, 64, 6);
        place(pos, new ItemStack(ModItems.REINFORCED_BLAST_CHAMBER.get()));
        // The list is fetched once and read after each tick, so it is expected to reflect each
        // frame's text.
        List<String> drawn = Minecraft.m_91087_().f_91062_.drawn();
        Game.useOn(pos.m_7494_(), Direction.UP, ItemStack.f_41583_);
        host.tick(1);
        assertEquals(List.of("Reinforced Quality", "0 / 2500000 FE"), drawn);
        // Moving the player to z -6, 12 blocks from the chamber at z 6, clears the panel.
        host.player().m_6034_(0.5, 64, -6);
        host.tick(1);
        assertTrue(drawn.isEmpty());
        host.player().m_6034_(0.5, 64, 0.5);
        // The lower half's west face opens it too; the lines are still there after 99 ticks and
        // gone on the 100th.
        Game.useOn(pos, Direction.WEST, ItemStack.f_41583_);
        host.tick(99);
        assertEquals(2, drawn.size());
        host.tick(1);
        assertTrue(drawn.isEmpty());
    }

    @Test
    void breakingTheUpperHalfTakesBothAndDropsAChamberCarryingEnergyAndDamage() {
        BlockPos pos = new BlockPos(90, 64, 3);
        ItemStack item = chamberItem(ModItems.BASIC_BLAST_CHAMBER.get(), "Energy", 5000);
        item.m_41737_("BlockEntityTag").m_128405_("DamageStage", 1);
        item.m_41737_("BlockEntityTag").m_128405_("PureGunpowder", 3);
        place(pos, item);
        assertTrue(host.player().f_8941_.m_9280_(pos.m_7494_()));
        assertTrue(level.m_8055_(pos).m_60795_() && level.m_8055_(pos.m_7494_()).m_60795_());
        // The 3 stored pure gunpowder come out as items north of the chamber, while energy and
        // damage ride on the one chamber item and return when it is placed at x 94.
        assertEquals(3, pureGunpowderNear(pos.m_142300_(Direction.NORTH)));
        List<ItemStack> dropped = Game.entities(ItemEntity.class).stream().map(ItemEntity::m_32055_)
                .filter(s -> s.m_150930_(ModItems.BASIC_BLAST_CHAMBER.get())).toList();
        assertEquals(1, dropped.size(), "one chamber drops, not one per half");

        BlockPos again = new BlockPos(94, 64, 3);
        BlastChamberBlockEntity placed = place(again, dropped.get(0));
        assertEquals(5000, placed.getEnergyStored());
        assertEquals(1, level.m_8055_(again).m_61143_(BlastChamberBlock.DAMAGE));
        assertEquals(1, level.m_8055_(again.m_7494_()).m_61143_(BlastChamberBlock.DAMAGE));
    }

    /** A flower block entity that looks like an Entropinnyum, without Botania installed. */
    static final class EntropinnyumProbe extends BlockEntity {
        /**
         * BLOCK must stay declared before TYPE, since TYPE is built from it during class
         * initialisation; in the other order BLOCK would still be null there.
         */
        static final BaseEntityBlock BLOCK = new BaseEntityBlock(BlockBehaviour.Properties.m_60939_(Material.f_76279_)) {
            @Override
            public BlockEntity m_142194_(BlockPos pos, BlockState state) {
                return new EntropinnyumProbe(pos, state);
            }
        };
        static final BlockEntityType<EntropinnyumProbe> TYPE = BlockEntityType.Builder.m_155273_(EntropinnyumProbe::new, BLOCK).m_58966_(null);
        /**
         * Read directly by the test below; receiveMana only adds to it.
         */
        int mana;

        EntropinnyumProbe(BlockPos pos, BlockState state) {
            super(TYPE, pos, state);
        }

        public int getCurrentMana() {
            return mana;
        }

        public void receiveMana(int amount) {
            mana += amount;
        }
    }

    @Test
    void experimentalChamberFeedsNoFlowerWithoutBotania() {
        BlockPos pos = new BlockPos(110, 64, 3);
        BlastChamberBlockEntity chamber = place(pos, new ItemStack(ModItems.EXPERIMENTAL_BLAST_CHAMBER.get()));
        // The probe sits 3 blocks east with the same getCurrentMana and receiveMana as the flower
        // in BotaniaTest, but without Botania loaded its mana stays 0 while the detonation still
        // gives 500_000 and 1 to 3 pure gunpowder.
        level.m_7731_(pos.m_142082_(3, 0, 0), EntropinnyumProbe.BLOCK.m_49966_(), 3);
        Game.useOn(pos, Direction.NORTH, filled(false));
        host.tick(200);
        assertEquals(500_000, chamber.getEnergyStored());
        int gunpowder = pureGunpowderNear(pos.m_142300_(Direction.NORTH));
        assertTrue(gunpowder >= 1 && gunpowder <= 3, "experimental gunpowder " + gunpowder);
        assertEquals(0, ((EntropinnyumProbe) level.m_7702_(pos.m_142082_(3, 0, 0))).mana);
    }
}
