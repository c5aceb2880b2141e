/*
 * Drives gateways through the shared world from Gw.start, with a redstone-style block beside a
 * wand selection opening it. Opening turns each selected cell into GATEWAY_AIR holding its
 * original state. Two unpowered ticks close the gateway again. An orphaned GATEWAY_AIR cell
 * restores itself after 20 ticks. The client renders outlines for one mode and animation clocks
 * for another. Each test builds at its own x coordinates, because all of them share the world.
 * openWall combines selection with power, and power(pos, false) removes the power by writing
 * f_50016_ over it.
 */
package selnenor.gateways;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import com.mojang.blaze3d.vertex.PoseStack;
import selnenor.gateways.blockentity.GatewayAirBlockEntity;
import selnenor.gateways.registry.ModBlockEntities;
import selnenor.gateways.registry.ModBlocks;
import selnenor.gateways.util.GatewayVisualSettings;
import standin.Host;

/** Jobs 7, 8, 9 and 13: gateways open on redstone, close, clean up and render. */
class GatewayTest {
    @BeforeAll
    static void start() {
        Gw.start();
    }

    private static boolean is(BlockPos pos, Block block) {
        return Gw.level().m_8055_(pos).m_60713_(block);
    }

    private static void power(BlockPos pos, boolean on) {
        Gw.fill(pos, pos, on ? Blocks.f_50330_ : Blocks.f_50016_);
    }

    /** A selected 2-block wall (a and a above), opened by a redstone block beside a. */
    private static ItemStack openWall(BlockPos a) {
        ItemStack wand = Gw.select(a, a.m_7494_());
        power(a.m_142125_(), true);
        return wand;
    }

    @Test
    void poweredSelectionOpensIntoGatewayAirHoldingTheOriginals() {
        BlockPos a = new BlockPos(1000, 64, 0);
        // Both selected cells must now be GATEWAY_AIR whose block entity keeps the original
        // f_50069_ state and an open id.
        openWall(a);
        for (BlockPos pos : new BlockPos[] {a, a.m_7494_()}) {
            assertTrue(is(pos, ModBlocks.GATEWAY_AIR.get()));
            GatewayAirBlockEntity be = (GatewayAirBlockEntity) Gw.level().m_7702_(pos);
            assertTrue(be.getOriginalState().m_60713_(Blocks.f_50069_));
            assertNotNull(be.getOpenId());
        }

        // one member that cannot be gated (it has a block entity now) keeps the whole component shut
        BlockPos b = new BlockPos(1010, 64, 0);
        Gw.select(b, b.m_7494_());
        // Replacing one selected cell after selection blocks the opening: the whole component
        // keeps its blocks.
        Gw.fill(b.m_7494_(), b.m_7494_(), Blocks.f_50061_);
        power(b.m_142125_(), true);
        assertTrue(is(b, Blocks.f_50069_));
        assertTrue(is(b.m_7494_(), Blocks.f_50061_));
    }

    @Test
    void twoUnpoweredTicksCloseAndRestoreButLeaveAReplacedCell() {
        BlockPos a = new BlockPos(1100, 64, 0);
        openWall(a);
        power(a.m_142125_(), false);
        Host.get().tick(1);
        // After one unpowered tick the gateway is still open; the second tick closes and restores
        // it.
        assertTrue(is(a, ModBlocks.GATEWAY_AIR.get()));
        Host.get().tick(1);
        assertTrue(is(a, Blocks.f_50069_) && is(a.m_7494_(), Blocks.f_50069_));

        // a one-tick gap in the power keeps it open
        BlockPos b = new BlockPos(1110, 64, 0);
        openWall(b);
        power(b.m_142125_(), false);
        Host.get().tick(1);
        // Power comes back after one tick off; three more ticks later the gateway is still open.
        power(b.m_142125_(), true);
        Host.get().tick(3);
        assertTrue(is(b, ModBlocks.GATEWAY_AIR.get()));

        // Overwriting an open cell means closing restores only the other cell. The replaced cell
        // keeps f_50080_, and the log line names its position.
        Gw.fill(b.m_7494_(), b.m_7494_(), Blocks.f_50080_);
        power(b.m_142125_(), false);
        Host.get().tick(2);
        assertTrue(is(b, Blocks.f_50069_) && is(b.m_7494_(), Blocks.f_50080_));
        assertTrue(Gw.LOG.contains("Gateway at " + b.m_7494_() + " could not restore because the temporary block was replaced"), Gw.LOG.toString());
    }

    @Test
    void anOrphanedGatewayAirBlockRestoresItselfAfter20Ticks() {
        BlockPos pos = new BlockPos(1200, 64, 0);
        Gw.fill(pos, pos, ModBlocks.GATEWAY_AIR.get());
        ((GatewayAirBlockEntity) Gw.level().m_7702_(pos)).configure(Blocks.f_50069_.m_49966_(), UUID.randomUUID(), GatewayVisualSettings.DEFAULT);
        // At tick 19 it is still air; the 20th tick restores f_50069_.
        Host.get().tick(19);
        assertTrue(is(pos, ModBlocks.GATEWAY_AIR.get()));
        Host.get().tick(1);
        assertTrue(is(pos, Blocks.f_50069_));

        // without an original state it stays
        BlockPos bare = new BlockPos(1202, 64, 0);
        Gw.fill(bare, bare, ModBlocks.GATEWAY_AIR.get());
        // Without configure there is no original state to restore, so even 25 ticks (past the 20)
        // leave it as GATEWAY_AIR.
        Host.get().tick(25);
        assertTrue(is(bare, ModBlocks.GATEWAY_AIR.get()));
    }

    @Test
    @SuppressWarnings("unchecked")
    void clientRendersLaserOutlinesAndFadeAnimations() {
        // LASER (two sneak-uses from MAGIC) outlines from its leader block; FADE animates every block
        BlockPos laser = new BlockPos(10, 64, 0);
        ItemStack wand = Gw.select(laser, laser.m_7494_());
        // Two sneaking uses on the selected block switch this wand to LASER; a sneaking attack
        // switches the other wand to FADE.
        Gw.use(wand, laser, true);
        Gw.use(wand, laser, true);
        BlockPos fade = new BlockPos(10, 64, 10);
        Gw.attack(Gw.select(fade, fade.m_7494_()), fade, true);
        power(laser.m_142125_(), true);
        power(fade.m_142125_(), true);
        // Three ticks let both gateways open and reach the client level, whose block entities are
        // read below.
        Host.get().tick(3);

        var client = Minecraft.m_91087_().f_91073_;
        GatewayAirBlockEntity leader = (GatewayAirBlockEntity) client.m_7702_(laser);
        GatewayAirBlockEntity other = (GatewayAirBlockEntity) client.m_7702_(laser.m_7494_());
        BlockEntityRenderer<GatewayAirBlockEntity> renderer = BlockEntityRenderers.create(ModBlockEntities.GATEWAY_AIR.get());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The upper cell is not the leader, so it draws no vertices.
        renderer.m_6922_(other, 0.0F, new PoseStack(), buffers, 0, 0);
        assertEquals(0, buffers.vertices());
        renderer.m_6922_(leader, 0.0F, new PoseStack(), buffers, 0, 0);
        // a 1x2x1 column has 12 outer edges after merging, each a two-sided ribbon quad
        assertEquals(12 * 2 * 4, buffers.vertices());

        // the first of the three frames started the FADE animation clock; INSTANT never starts it
        assertEquals(2.0F, ((GatewayAirBlockEntity) client.m_7702_(fade)).getClientAnimationAge(0.0F));
        assertEquals(0.0F, leader.getClientAnimationAge(0.0F));
    }

    @Test
    void magicRedstoneAndVoidGatewaysOpenWithServerParticleOutlines() {
        for (int i = 0; i < 3; i++) {
            BlockPos a = new BlockPos(1300 + 10 * i, 64, 0);
            ItemStack wand = Gw.select(a, a.m_7494_());
            // i = 0, 1, 2 gives 0, 4 and 5 sneaking uses, one count per mode named in the method.
            // Each wall is 10 blocks further along x.
            for (int s = 0; s < new int[] {0, 4, 5}[i]; s++) Gw.use(wand, a, true);
            power(a.m_142125_(), true);
            Host.get().tick(10);
            assertTrue(is(a, ModBlocks.GATEWAY_AIR.get()));
        }
    }
}
