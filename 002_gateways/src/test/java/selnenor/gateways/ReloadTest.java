/*
 * Checks that /gateways reload applies config/gateways.json, seen through the messages the wand
 * returns. A bad block id is only logged, and malformed JSON keeps the previous values. A player
 * without permission level 2 cannot reload. reload writes the file first, then returns the
 * command's output.
 */
package selnenor.gateways;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import standin.Host;

/** Job 14: /gateways reload re-reads config/gateways.json. */
class ReloadTest {
    /**
     * Absolute, because the success message prints this exact path.
     */
    private static final Path CONFIG = Path.of("config", "gateways.json").toAbsolutePath();

    @BeforeAll
    static void start() {
        Gw.start();
    }

    private static String reload(String json) throws Exception {
        Files.writeString(CONFIG, json);
        return Host.get().command("gateways reload");
    }

    @Test
    void reloadAppliesTheFileAndKeepsThePreviousValuesOnBadJson() throws Exception {
        assertEquals("Reloaded Gateways config from " + CONFIG, reload("{\"maxCluster\": 2}"));
        ItemStack wand = Gw.wand();
        Gw.fill(new BlockPos(0, 70, 0), new BlockPos(2, 70, 0), Blocks.f_50069_);
        Gw.use(wand, new BlockPos(0, 70, 0), false);
        Gw.use(wand, new BlockPos(1, 70, 0), false);
        // With maxCluster 2, two adjacent selections succeed and the third is refused with the
        // limit in the message.
        assertEquals("message.gateways.cluster_too_large 2", Gw.use(wand, new BlockPos(2, 70, 0), false));

        reload("{\"blacklistBlocks\": [\"stone\", \"Bad Id\"]}");
        // The valid blacklist entry makes the third block invalid, while "Bad Id" is skipped and
        // only logged.
        assertEquals("message.gateways.invalid_block", Gw.use(wand, new BlockPos(2, 70, 0), false));
        assertTrue(Gw.LOG.contains("Ignoring invalid Gateways config block id 'Bad Id'"), Gw.LOG.toString());

        // The truncated JSON fails to parse, and the blacklist from the previous reload still
        // applies.
        assertEquals("Failed to reload Gateways config; keeping the previous values", reload("{\"maxCluster\": "));
        assertEquals("message.gateways.invalid_block", Gw.use(wand, new BlockPos(2, 70, 0), false));
    }

    @Test
    void playersWithoutPermission2CannotReload() throws Exception {
        Files.writeString(CONFIG, "{\"maxCluster\": 1}");
        String out = Host.get().commandAs(Gw.player(), "gateways reload");
        assertTrue(!out.contains("Reloaded"), out);
        Gw.fill(new BlockPos(0, 80, 0), new BlockPos(1, 80, 0), Blocks.f_50080_);
        ItemStack wand = Gw.wand();
        Gw.use(wand, new BlockPos(0, 80, 0), false);
        // The file asks for maxCluster 1, but the player's reload is refused, so a second
        // selection still succeeds.
        assertEquals("message.gateways.selected", Gw.use(wand, new BlockPos(1, 80, 0), false));
    }
}
