/*
 * Drives the wand and dyes through Gw against one started world. Each test checks the reply a use
 * returns, a translation key followed by its arguments, and what GatewaySavedData then holds.
 * Every test works at its own x coordinates, so their selections never meet. The dimension test is
 * the one that leaves Gw.level(), and it puts the player back in a finally block.
 */
package selnenor.gateways;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import selnenor.gateways.data.GatewaySavedData;
import selnenor.gateways.util.GatewayOpenAnimation;
import selnenor.gateways.util.GatewayVisualSettings;
import selnenor.gateways.util.GatewayVisualStyle;
import standin.Host;

/** Jobs 2 to 6: what the wand and dyes do to selections. */
class WandTest {
    @BeforeAll
    static void start() {
        Gw.start();
    }

    private static GatewayVisualSettings settings(BlockPos pos) {
        return GatewaySavedData.get(Gw.level()).getVisualSettings(pos);
    }

    /**
     * Selects a and a.m_142126_() as one box. The tests that use this helper read settings back at
     * a.m_142126_(), not at the clicked a, which shows a change reaches the whole component.
     */
    private static void selectPair(BlockPos a) {
        Gw.select(a, a.m_142126_());
        assertEquals("message.gateways.box_selected 2", Gw.lastMessage());
    }

    @Test
    void plainUseSelectsAndUnselectsOneBlock() {
        ItemStack wand = Gw.wand();
        BlockPos stone = new BlockPos(100, 64, 0);
        Gw.fill(stone, stone, Blocks.f_50069_);
        assertEquals("message.gateways.selected", Gw.use(wand, stone, false));
        assertTrue(GatewaySavedData.get(Gw.level()).isSelected(stone));
        assertEquals("message.gateways.unselected", Gw.use(wand, stone, false));
        assertTrue(!GatewaySavedData.get(Gw.level()).isSelected(stone));

        // f_50752_, f_50061_ and a position this test never fills are each refused with
        // invalid_block.
        Gw.fill(new BlockPos(102, 64, 0), new BlockPos(102, 64, 0), Blocks.f_50752_);
        Gw.fill(new BlockPos(104, 64, 0), new BlockPos(104, 64, 0), Blocks.f_50061_);
        assertEquals("message.gateways.invalid_block", Gw.use(wand, new BlockPos(102, 64, 0), false));
        assertEquals("message.gateways.invalid_block", Gw.use(wand, new BlockPos(104, 64, 0), false));
        assertEquals("message.gateways.invalid_block", Gw.use(wand, new BlockPos(106, 64, 0), false));
    }

    @Test
    void useInADimensionNotAllowedIsRefused() {
        ResourceKey<Level> mining = ResourceKey.m_135785_(Level.DIMENSION_REGISTRY, new ResourceLocation("gwtest", "mining"));
        ServerLevel other = Host.get().level(mining);
        BlockPos stone = new BlockPos(0, 64, 0);
        other.m_7731_(stone, Blocks.f_50069_.m_49966_(), 3);
        // The use is made in the other level by swapping the player's f_19853_ field. The finally
        // restores it, so later tests run in the home level even when an assertion fails.
        Level home = Gw.player().f_19853_;
        Gw.player().f_19853_ = other;
        try {
            assertEquals("message.gateways.invalid_dimension", Gw.use(Gw.wand(), stone, false));
            assertTrue(!GatewaySavedData.get(other).isSelected(stone));
        } finally {
            Gw.player().f_19853_ = home;
        }
    }

    @Test
    void the25thConnectedBlockExceedsTheCluster() {
        ItemStack wand = Gw.wand();
        // Fills 25 × 2 blocks. The row at y 64 from x 200 to 223 is selected one block at a time,
        // each touching the last, so they form one cluster of 24. The 25th is refused, and the 24
        // in the reply is the limit it hit.
        Gw.fill(new BlockPos(200, 64, 0), new BlockPos(224, 65, 0), Blocks.f_50069_);
        for (int x = 200; x < 224; x++) assertEquals("message.gateways.selected", Gw.use(wand, new BlockPos(x, 64, 0), false));
        assertEquals("message.gateways.cluster_too_large 24", Gw.use(wand, new BlockPos(224, 64, 0), false));
        // another wand starts its own group, so its block is no part of that cluster
        assertEquals("message.gateways.selected", Gw.use(Gw.wand(), new BlockPos(200, 65, 0), false));
    }

    @Test
    void sneakUseTwiceSelectsTheBoxUpToTheClusterLimit() {
        ItemStack wand = Gw.wand();
        // The box holds 4 × 2 × 8 = 64 blocks, and the reply below accounts for all of them: 48
        // selected plus 16 skipped.
        Gw.fill(new BlockPos(0, 64, 0), new BlockPos(3, 65, 7), Blocks.f_50069_);
        assertEquals("message.gateways.anchor_set", Gw.use(wand, new BlockPos(0, 64, 0), true));
        // walked x, then y, then z: the first 24 are x 0 and x 1 at y 64; the 16 blocks touching them are skipped, while
        // the blocks of x 2-3 that touch none of them make a second component of 24
        assertEquals("message.gateways.box_selected_limited 48 16 24", Gw.use(wand, new BlockPos(3, 65, 7), true));

        assertEquals("message.gateways.anchor_set", Gw.use(wand, new BlockPos(300, 64, 0), true));
        // This box spans 8 × 8 × 9 = 576 blocks and gets box_too_large rather than the limited
        // reply above.
        assertEquals("message.gateways.box_too_large", Gw.use(wand, new BlockPos(307, 71, 8), true));
        // a far corner whose int volume overflows (46341 * 1 * 46341 < 0) is too large as well, and returns at once
        assertEquals("message.gateways.anchor_set", Gw.use(wand, new BlockPos(400, 64, 0), true));
        assertEquals("message.gateways.box_too_large", Gw.use(wand, new BlockPos(400 + 46340, 64, 46340), true));
    }

    @Test
    void sneakUseOnASelectedBlockCyclesTheStyleOfTheComponent() {
        BlockPos a = new BlockPos(500, 64, 0);
        selectPair(a);
        // A fresh wand, not the one that made the selection, still cycles the style of a selected
        // block.
        ItemStack wand = Gw.wand();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            names.add(Gw.use(wand, a, true));
            if (i == 0) assertEquals(GatewayVisualStyle.SLIM, settings(a.m_142126_()).style());
        }
        // Seven uses run through seven styles and end back at Magic; these replies are plain text,
        // not translation keys.
        assertEquals(List.of("Gateway Style: Slim", "Gateway Style: Laser", "Gateway Style: Beam", "Gateway Style: Redstone",
                "Gateway Style: Void", "Gateway Style: Pulse", "Gateway Style: Magic"), names);
    }

    @Test
    void sneakAttackCyclesTheAnimationAndAPlainAttackSetsTheAnchorWithoutBreaking() {
        BlockPos a = new BlockPos(600, 64, 0);
        selectPair(a);
        ItemStack wand = Gw.wand();
        assertEquals("message.gateways.animation_set Fade", Gw.attack(wand, a, true));
        assertEquals(GatewayOpenAnimation.FADE, settings(a.m_142126_()).openAnimation());

        // In CREATIVE an attack would break the block at once. So the later check that b still
        // holds f_50069_ shows the wand took the attack.
        Gw.player().f_8941_.m_143473_(GameType.CREATIVE);
        BlockPos b = new BlockPos(600, 64, 5);
        Gw.fill(b, b.m_142128_(), Blocks.f_50069_);
        assertEquals("message.gateways.anchor_set", Gw.attack(wand, b, false));
        Gw.player().f_8941_.m_143473_(GameType.SURVIVAL);
        assertTrue(Gw.level().m_8055_(b).m_60713_(Blocks.f_50069_));
        // The plain attack's anchor counts as the first corner, so a sneak use on the next block
        // closes a box of 2.
        assertEquals("message.gateways.box_selected 2", Gw.use(wand, b.m_142128_(), true));
    }

    @Test
    void dyeRecoloursTheComponentAndIsUsedUp() {
        BlockPos a = new BlockPos(700, 64, 0);
        selectPair(a);
        ItemStack dye = new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties()), 5);
        assertEquals("message.gateways.color_set red", Gw.use(dye, a, false));
        assertEquals(0xB02E26, settings(a.m_142126_()).color());
        assertEquals(4, dye.m_41613_());

        // Dyeing a block that is not selected must send no message and use no dye, so the message
        // count is taken before the use and compared after it.
        int messages = Gw.player().messages().size();
        Gw.fill(a.m_142128_(), a.m_142128_(), Blocks.f_50069_);
        Gw.use(dye, a.m_142128_(), false);
        assertEquals(messages, Gw.player().messages().size());
        assertEquals(4, dye.m_41613_());
    }
}
