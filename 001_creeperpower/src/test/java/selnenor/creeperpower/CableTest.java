/*
 * Exercises the power cable: which faces connect, how far one tick carries energy along a line of
 * cables, what breaking drops, and how saved energy loads. All tests share one level started with
 * the default config, so each works at its own coordinates to keep blocks and drops apart.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.energy.CapabilityEnergy;
import net.minecraftforge.energy.IEnergyStorage;
import selnenor.creeperpower.block.PowerCableBlock;
import selnenor.creeperpower.registry.ModItems;
import standin.Host;

class CableTest {
    private static Host host;
    private static ServerLevel level;

    @BeforeAll
    static void start() {
        host = Game.start(null);
        level = host.overworld();
    }

    /**
     * Right-clicks the top face at pos and returns the handler read from pos itself, so the new
     * cable is expected to occupy that spot.
     */
    static IEnergyStorage cable(BlockPos pos) {
        Game.useOn(pos, Direction.UP, new ItemStack(ModItems.POWER_CABLE.get()));
        return energy(pos);
    }

    /**
     * Asks from the UP side; gives null when no energy capability is offered there.
     */
    static IEnergyStorage energy(BlockPos pos) {
        return level.m_7702_(pos).getCapability(CapabilityEnergy.ENERGY, Direction.UP).orElse(null);
    }

    @Test
    void facesConnectToCablesAndToEnergyFacesOnly() {
        BlockPos chamber = new BlockPos(0, 64, 3);
        Game.useOn(chamber, Direction.UP, new ItemStack(ModItems.BASIC_BLAST_CHAMBER.get()));
        // The cable under the chamber must open UP and DOWN but not NORTH, while the east cable
        // stays shut toward the chamber, matching ChamberTest where the chamber sends nothing
        // sideways.
        cable(chamber.m_7495_());
        cable(chamber.m_142082_(0, -2, 0));
        cable(chamber.m_142300_(Direction.EAST));
        BlockState under = level.m_8055_(chamber.m_7495_());
        assertTrue(under.m_61143_(PowerCableBlock.UP) && under.m_61143_(PowerCableBlock.DOWN));
        assertFalse(under.m_61143_(PowerCableBlock.NORTH));
        assertTrue(level.m_8055_(chamber.m_142082_(0, -2, 0)).m_61143_(PowerCableBlock.UP));
        assertFalse(level.m_8055_(chamber.m_142300_(Direction.EAST)).m_61143_(PowerCableBlock.WEST));
    }

    @Test
    void aCablePushesItsEnergyToReceiversAlongItsNetwork() {
        IEnergyStorage first = cable(new BlockPos(10, 64, 0));
        IEnergyStorage middle = cable(new BlockPos(11, 64, 0));
        cable(new BlockPos(12, 64, 0));
        Sink sink = Sink.place(new BlockPos(13, 64, 0));
        // Only 256 of 300 is taken in one call although capacity is 1024, so this is the per-call
        // intake; after one tick all 256 sits in the sink three cables away and the cables checked
        // are empty.
        assertEquals(256, first.receiveEnergy(300, false));
        host.tick(1);
        assertEquals(256, sink.energy.getEnergyStored());
        assertEquals(0, first.getEnergyStored());
        assertEquals(0, middle.getEnergyStored());
    }

    @Test
    void aCableBrokenInSurvivalDropsItselfButNothingInCreative() {
        BlockPos pos = new BlockPos(30, 64, 0);
        cable(pos);
        host.player().f_8941_.m_9280_(pos);
        assertEquals(1, cables());
        cable(pos);
        host.player().m_143403_(GameType.CREATIVE);
        host.player().f_8941_.leftClickBlock(pos);
        // Survival is restored because the player is shared with the other tests.
        host.player().m_143403_(GameType.SURVIVAL);
        assertTrue(level.m_8055_(pos).m_60795_());
        // The cable item from the survival break is still lying there, so the count must stay 1
        // after the creative break.
        assertEquals(1, cables());
    }

    /**
     * Counts live dropped entities, not stack sizes.
     */
    static long cables() {
        return Game.entities(ItemEntity.class).stream().filter(e -> e.m_32055_().m_150930_(ModItems.POWER_CABLE.get())).count();
    }

    @Test
    void savedEnergyLoadsClampedToTheCapacity() {
        BlockPos pos = new BlockPos(20, 64, 0);
        IEnergyStorage store = cable(pos);
        BlockEntity be = level.m_7702_(pos);
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Energy", 99_999);
        be.m_142466_(tag);
        assertEquals(1024, store.getEnergyStored());
        assertEquals(1024, be.m_187482_().m_128451_("Energy"));
        // The same tag is reused, so order matters: the text value must leave the 1024 loaded just
        // before in place rather than resetting it, and then -5 clamps to 0.
        tag.m_128359_("Energy", "lots");
        be.m_142466_(tag);
        assertEquals(1024, store.getEnergyStored());
        tag.m_128405_("Energy", -5);
        be.m_142466_(tag);
        assertEquals(0, store.getEnergyStored());
    }
}
