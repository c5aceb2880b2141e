/*
 * Tests throwing capsules at creepers and firing them from a dispenser: how the held stack
 * changes, when a creeper is captured and what the dropped capsule carries, what a filled capsule
 * does on a creeper and on a chamber, and that a wall blocks capture. The level and player are
 * shared, so each test uses its own x column, ten blocks from the next, and dropsOf looks only 3
 * blocks either side. The basic capture chance of 0.0 decides the basic-capsule tests.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.entity.CreeperCapsuleProjectile;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModItems;
import standin.Host;

class CapsuleTest {
    private static Host host;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        host = Game.start("{\"basicCapsuleCaptureChance\": 0.0}");
        level = host.overworld();
    }

    /**
     * The tests pass z 4.5, four blocks south of the z 0.5 that throwFrom uses for the player.
     */
    static Creeper creeper(double x, double z) {
        Creeper creeper = EntityType.f_20558_.m_20615_(level);
        creeper.m_6034_(x, 64, z);
        level.m_7967_(creeper);
        return creeper;
    }

    /** The player stands at x facing south and throws the capsule. */
    static void throwFrom(double x, Item capsule) {
        host.player().m_7678_(x, 64, 0.5, 0, 0);
        Game.use(new ItemStack(capsule));
    }

    /**
     * Keeps live dropped items of the given item whose m_20185_ value is within 3 of x; nothing
     * else about their position is checked.
     */
    static List<ItemStack> dropsOf(Item item, double x) {
        return Game.entities(ItemEntity.class).stream().filter(e -> Math.abs(e.m_20185_() - x) < 3)
                .map(ItemEntity::m_32055_).filter(s -> s.m_150930_(item)).toList();
    }

    @Test
    void throwingShrinksTheStackUnlessCreativeAndFilledCapsulesStay() {
        Item stable = ModItems.STABLE_CREEPER_CAPSULE.get();
        host.player().m_7678_(-50.5, 64, 0.5, 0, 0);
        Game.use(new ItemStack(stable));
        assertTrue(Game.held().m_41619_());
        assertEquals(1, Game.entities(CreeperCapsuleProjectile.class).size());
        host.player().m_143403_(GameType.CREATIVE);
        Game.use(new ItemStack(stable));
        // In creative the stack of one is still whole after the throw, yet the projectile count
        // below is 2, so creative throws still fire.
        assertEquals(1, Game.held().m_41613_());
        host.player().m_143403_(GameType.SURVIVAL);
        ItemStack filled = CreeperCapsuleItem.filledCopy(new ItemStack(stable), new CompoundTag(), false, null);
        // A filled capsule is refused with FAIL, stays filled in hand and adds no projectile, so
        // the count stays at the two already thrown.
        assertEquals(InteractionResult.FAIL, Game.use(filled));
        assertTrue(CreeperCapsuleItem.isFilled(Game.held()));
        assertEquals(2, Game.entities(CreeperCapsuleProjectile.class).size());
        Game.entities(CreeperCapsuleProjectile.class).forEach(Entity::m_146870_);
    }

    @Test
    void aThrownCapsuleLeavesTheRestOfTheStackStackableWithFreshOnes() {
        Item basic = ModItems.BASIC_CREEPER_CAPSULE.get();
        host.player().m_7678_(-60.5, 64, 0.5, 0, 0);
        Game.use(new ItemStack(basic, 2));
        // One thrown from a stack of two must leave a remainder that compares equal, under
        // m_150942_, to a new single capsule.
        assertTrue(ItemStack.m_150942_(Game.held(), new ItemStack(basic)));
        Game.entities(CreeperCapsuleProjectile.class).forEach(Entity::m_146870_);
    }

    @Test
    void aFilledCapsuleThatHitsACreeperDropsThere() {
        Creeper creeper = creeper(30.5, 4.5);
        BlockPos dispenserPos = new BlockPos(30, 64, 1);
        // The dispenser sits 3 blocks north of the creeper and faces south toward it.
        level.m_7731_(dispenserPos, Blocks.f_50061_.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.SOUTH), 3);
        ((DispenserBlockEntity) level.m_7702_(dispenserPos)).m_6836_(0,
                CreeperCapsuleItem.filledCopy(new ItemStack(ModItems.STABLE_CREEPER_CAPSULE.get()), new CompoundTag(), false, null));
        level.m_7731_(dispenserPos.m_142300_(Direction.EAST), Blocks.f_50330_.m_49966_(), 3);
        // After 10 ticks the creeper is still alive and the capsule lies near it as an item, still
        // filled.
        host.tick(10);
        assertTrue(creeper.m_6084_());
        assertTrue(Game.entities(CreeperCapsuleProjectile.class).isEmpty());
        List<ItemStack> drops = dropsOf(ModItems.STABLE_CREEPER_CAPSULE.get(), 30.5);
        assertEquals(1, drops.size());
        assertTrue(CreeperCapsuleItem.isFilled(drops.get(0)));
    }

    @Test
    void aStableCapsuleCapturesAPoweredNamedCreeper() {
        Creeper creeper = creeper(0.5, 4.5);
        CompoundTag powered = new CompoundTag();
        powered.m_128379_("powered", true);
        // The powered flag goes in through the creeper's own tag load and a name is added, so the
        // test can check that both travel into the capsule.
        creeper.m_7378_(powered);
        creeper.m_6593_(new TextComponent("Bob"));
        throwFrom(0.5, ModItems.STABLE_CREEPER_CAPSULE.get());
        // By tick 3 the creeper is gone but no capsule has dropped yet; one appears by tick 43,
        // filled, marked powered, with a CustomName containing Bob.
        host.tick(3);
        assertFalse(creeper.m_6084_());
        assertTrue(dropsOf(ModItems.STABLE_CREEPER_CAPSULE.get(), 0.5).isEmpty());
        host.tick(40);
        List<ItemStack> drops = dropsOf(ModItems.STABLE_CREEPER_CAPSULE.get(), 0.5);
        assertEquals(1, drops.size());
        assertTrue(CreeperCapsuleItem.isFilled(drops.get(0)) && CreeperCapsuleItem.capturedCreeperPowered(drops.get(0)));
        assertTrue(drops.get(0).m_41783_().m_128461_("CustomName").contains("Bob"));
    }

    @Test
    void aBasicCapsuleWithNoChanceReleasesThePrimedCreeper() {
        creeper(10.5, 4.5);
        throwFrom(10.5, ModItems.BASIC_CREEPER_CAPSULE.get());
        // With the capture chance at 0.0 nothing is kept: no capsule lies near x 10.5 and exactly
        // one creeper stands there, reporting 1 from m_32310_.
        host.tick(45);
        assertTrue(dropsOf(ModItems.BASIC_CREEPER_CAPSULE.get(), 10.5).isEmpty());
        List<Creeper> back = Game.entities(Creeper.class).stream().filter(c -> Math.abs(c.m_20185_() - 10.5) < 3).toList();
        assertEquals(1, back.size());
        assertEquals(1, back.get(0).m_32310_());
    }

    @Test
    void aWallBetweenStopsTheCapture() {
        Creeper creeper = creeper(20.5, 4.5);
        level.m_7731_(new BlockPos(20, 65, 2), Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(new BlockPos(20, 64, 2), Blocks.f_50069_.m_49966_(), 3);
        throwFrom(20.5, ModItems.BASIC_CREEPER_CAPSULE.get());
        // Unlike the previous test, the capsule drops back as an item here and the creeper stays
        // alive.
        host.tick(45);
        assertTrue(creeper.m_6084_());
        assertEquals(1, dropsOf(ModItems.BASIC_CREEPER_CAPSULE.get(), 20.5).size());
    }

    @Test
    void aDispenserShootsFilledCapsulesIntoAChamberUntilItIsPriming() {
        BlockPos dispenserPos = new BlockPos(40, 64, 10);
        BlockPos chamberPos = new BlockPos(40, 64, 13);
        Game.useOn(chamberPos, Direction.UP, new ItemStack(ModItems.BASIC_BLAST_CHAMBER.get()));
        level.m_7731_(dispenserPos, Blocks.f_50061_.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.SOUTH), 3);
        DispenserBlockEntity dispenser = (DispenserBlockEntity) level.m_7702_(dispenserPos);
        Item stable = ModItems.STABLE_CREEPER_CAPSULE.get();
        // Two shots: the first loads the chamber 3 blocks south, the second arrives while it is
        // priming. Each pass refills slot 0, sets the block east of the dispenser, waits 10 ticks
        // and replaces that block, so every pass starts from the same state.
        for (int shot = 0; shot < 2; shot++) {
            dispenser.m_6836_(0, CreeperCapsuleItem.filledCopy(new ItemStack(stable), new CompoundTag(), false, null));
            level.m_7731_(dispenserPos.m_142300_(Direction.EAST), Blocks.f_50330_.m_49966_(), 3);
            host.tick(10);
            assertTrue(dispenser.m_8020_(0).m_41619_());
            assertTrue(Game.entities(CreeperCapsuleProjectile.class).isEmpty());
            level.m_7731_(dispenserPos.m_142300_(Direction.EAST), Blocks.f_50016_.m_49966_(), 3);
        }
        assertTrue(((BlastChamberBlockEntity) level.m_7702_(chamberPos)).hasLoadedCreeper());
        List<ItemStack> drops = dropsOf(stable, 40.5);
        assertEquals(2, drops.size());
        assertEquals(1, drops.stream().filter(CreeperCapsuleItem::isFilled).count());
        // The empty capsule from the first shot is expected at m_20189_ 12.85 to within 0.01, just
        // short of the chamber at 13; this filter counts any unfilled item there.
        assertEquals(1, Game.entities(ItemEntity.class).stream()
                .filter(e -> !CreeperCapsuleItem.isFilled(e.m_32055_()) && Math.abs(e.m_20189_() - 12.85) < 0.01).count());
    }
}
