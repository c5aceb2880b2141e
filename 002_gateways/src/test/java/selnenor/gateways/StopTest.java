/*
 * Plays one session through Gw and then stops Host, so both tests check only what the shutdown
 * left behind. The first test checks that the blocks of an opened gateway were put back. The
 * second checks the selections written to world/data/gateways.dat. The @BeforeAll setup runs once,
 * before either test, and the stop must be its last step.
 */
package selnenor.gateways;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import selnenor.gateways.data.GatewaySavedData;
import selnenor.gateways.util.GatewayOpenAnimation;
import selnenor.gateways.util.GatewayVisualSettings;
import selnenor.gateways.util.GatewayVisualStyle;
import standin.Host;

/** Jobs 10 and 11: stopping the server restores open gateways and saves the selections. */
class StopTest {
    /**
     * The two positions sit 100 apart on x, so the open gateway and the styled pair share no
     * block.
     */
    private static final BlockPos OPEN = new BlockPos(2000, 64, 0);
    private static final BlockPos STYLED = new BlockPos(2100, 64, 0);

    @BeforeAll
    static void playThenStop() {
        Gw.start();
        // Selects the box from OPEN to OPEN.m_6630_(2); the first test expects each of its three
        // positions back as f_50069_ and a log count of 3.
        Gw.select(OPEN, OPEN.m_6630_(2));
        Gw.fill(OPEN.m_142125_(), OPEN.m_142125_(), Blocks.f_50330_);

        // Two sneak uses step the style to SLIM and then LASER, the order WandTest checks. The
        // sneak attack sets FADE, and the red dye sets 0xB02E26. These are exactly the settings
        // the second test expects to load.
        ItemStack wand = Gw.select(STYLED, STYLED.m_142126_());
        Gw.use(wand, STYLED, true);
        Gw.use(wand, STYLED, true);
        Gw.attack(wand, STYLED, true);
        Gw.use(new ItemStack(new DyeItem(DyeColor.RED, new Item.Properties())), STYLED, false);
        Host.get().stop();
    }

    @Test
    void stoppingRestoresEveryOpenGatewayBlock() {
        for (int y = 0; y < 3; y++) assertTrue(Gw.level().m_8055_(OPEN.m_6630_(y)).m_60713_(Blocks.f_50069_));
        assertTrue(Gw.LOG.contains("Restored 3 open gateway blocks before server shutdown"), Gw.LOG.toString());
    }

    @Test
    void savedSelectionsLoadWithTheirLook() throws Exception {
        // Reads the compound under "data" from the saved file; the changes made to it further down
        // stay in memory and never reach the file.
        CompoundTag tag = NbtIo.m_128937_(new File("world/data/gateways.dat")).m_128469_("data");
        GatewayVisualSettings styled = new GatewayVisualSettings(GatewayVisualStyle.LASER, 0xB02E26, GatewayOpenAnimation.FADE);
        GatewaySavedData loaded = GatewaySavedData.load(tag);
        assertEquals(styled, loaded.getVisualSettings(STYLED.m_142126_()));
        assertTrue(loaded.isSelected(OPEN.m_6630_(2)));

        // an entry without Group is dropped; an unknown style name loads as MAGIC
        ListTag entries = tag.m_128437_("SelectedBlocks", 10);
        CompoundTag noGroup = new CompoundTag();
        noGroup.m_128356_("Pos", new BlockPos(1, 2, 3).m_121878_());
        CompoundTag legacy = new CompoundTag();
        legacy.m_128356_("Pos", new BlockPos(4, 5, 6).m_121878_());
        legacy.m_128362_("Group", UUID.randomUUID());
        legacy.m_128359_("Style", "classic");
        legacy.m_128405_("Color", 0x123456);
        entries.add(noGroup);
        entries.add(legacy);
        tag.m_128365_("SelectedBlocks", entries);
        loaded = GatewaySavedData.load(tag);
        assertTrue(!loaded.isSelected(new BlockPos(1, 2, 3)));
        assertEquals(new GatewayVisualSettings(GatewayVisualStyle.MAGIC, 0x123456), loaded.getVisualSettings(new BlockPos(4, 5, 6)));
    }
}
