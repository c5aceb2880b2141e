package selnenor.gateways;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import standin.Host;

/** Job 12: the wand holder's client draws the selection of that wand's group nearby. */
class HighlightTest {
    /** One highlighted block alone: 6 faces of 4 edges, each a bar of 6 quads. */
    private static final int ONE_BLOCK = 6 * 4 * 6 * 4;

    @BeforeAll
    static void start() {
        Gw.start();
    }

    /** Vertices the client's highlight drew in the next n frames (one per tick). */
    private static int drawn(int n) {
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        int before = buffers.vertices();
        Host.get().tick(n);
        return buffers.vertices() - before;
    }

    private static void hold(ItemStack stack) {
        Gw.player().m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /** Ticks until the next tick is one where the server sends highlights (every 8th). */
    private static void alignToSend() {
        while (Host.get().server().m_129921_() % 8 != 0) Host.get().tick(1);
    }

    @Test
    void wandHolderSeesTheGroupNearbyUntilItIsEmpty() {
        BlockPos near = new BlockPos(5, 64, 5);
        Gw.fill(near, near, Blocks.f_50069_);
        Gw.fill(new BlockPos(30, 64, 0), new BlockPos(30, 64, 0), Blocks.f_50069_);
        Gw.fill(new BlockPos(3, 64, 3), new BlockPos(3, 64, 3), Blocks.f_50069_);
        ItemStack wand = Gw.wand();
        Gw.use(wand, near, false);
        Gw.use(wand, new BlockPos(30, 64, 0), false);
        Gw.use(Gw.wand(), new BlockPos(3, 64, 3), false);

        // only the near block of this wand's group is drawn: the far one is beyond 18 blocks, the other is another group's
        hold(wand);
        alignToSend();
        assertEquals(ONE_BLOCK, drawn(1));

        // once the group has nothing nearby, the empty list clears the highlight at once (it would last 12 ticks)
        Gw.use(wand, near, false);
        assertEquals(7 * ONE_BLOCK, drawn(7));
        assertEquals(0, drawn(1));
    }

    @Test
    void aFreshWandSendsNothing() {
        BlockPos near = new BlockPos(-5, 64, 5);
        Gw.fill(near, near, Blocks.f_50069_);
        ItemStack wand = Gw.wand();
        Gw.use(wand, near, false);
        hold(wand);
        alignToSend();
        assertEquals(ONE_BLOCK, drawn(1));
        // an empty list from the fresh wand would clear it on the 8th tick; without a packet it lasts its 12 ticks
        hold(Gw.wand());
        assertEquals(8 * ONE_BLOCK, drawn(8));
        assertEquals(3 * ONE_BLOCK, drawn(5));
    }
}
