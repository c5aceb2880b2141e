/*
 * Tests the config through the creeperpower reload command: clamping, version migration, fallback
 * on a bad file, an energy figure past int range, and who may run the command. start() begins with
 * no config file so the defaults are written; each test then writes its own file and reloads on
 * the shared host.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import selnenor.creeperpower.block.entity.BlastChamberBlockEntity;
import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModItems;
import standin.Host;

class ConfigTest {
    @BeforeAll
    static void start() {
        Game.start(null);
    }

    @Test
    void reloadCommandClampsMigratesAndKeepsDefaultsOnBadFiles() {
        Host host = Host.get();

        // 50 is out of range and reads back as 32, and the file is rewritten with the clamped
        // value.
        Game.writeConfig("{\"nukeRadius\": 50}");
        assertTrue(host.command("creeperpower reload").startsWith("Reloaded Creeper Power config from config"));
        assertEquals(32, CreeperPowerConfig.nukeRadius());
        assertTrue(Game.readConfig().contains("\"nukeRadius\": 32"));

        // A version 1 file's 50000 becomes 500000 while the other value, 123, is kept, and the
        // file is saved as version 2.
        Game.writeConfig("{\"configVersion\": 1, \"baseFePerCreeper\": 50000, \"basicEnergyCapacity\": 123}");
        host.command("creeperpower reload");
        assertEquals(500000, CreeperPowerConfig.baseFePerCreeper());
        assertEquals(123, CreeperPowerConfig.basicEnergyCapacity());
        assertTrue(Game.readConfig().contains("\"configVersion\": 2"));

        // With a text nukeRadius neither value is taken: nukeRadius reads 4, baseFePerCreeper
        // 500000, and the file stays exactly as written.
        String bad = "{\"nukeRadius\": \"x\", \"baseFePerCreeper\": 7}";
        Game.writeConfig(bad);
        host.command("creeperpower reload");
        assertEquals(4, CreeperPowerConfig.nukeRadius());
        assertEquals(500000, CreeperPowerConfig.baseFePerCreeper());
        assertEquals(bad, Game.readConfig());
    }

    @Test
    void anEnergyPerCreeperPastIntRangeFillsAnExperimentalChamber() {
        Host host = Host.get();
        // 2_000_000_000 * 2.0 = 4_000_000_000, above Integer.MAX_VALUE 2_147_483_647; one
        // detonation must still leave the chamber at 5_000_000.
        Game.writeConfig("{\"baseFePerCreeper\": 2000000000, \"experimentalFeMultiplier\": 2.0,"
                + " \"experimentalFeMinMultiplier\": 1.0, \"experimentalFeMaxMultiplier\": 1.0}");
        host.command("creeperpower reload");
        BlockPos pos = new BlockPos(0, 64, 20);
        Game.useOn(pos, Direction.UP, new ItemStack(ModItems.EXPERIMENTAL_BLAST_CHAMBER.get()));
        Game.useOn(pos, Direction.NORTH, CreeperCapsuleItem.filledCopy(new ItemStack(ModItems.STABLE_CREEPER_CAPSULE.get()), new CompoundTag(), false, null));
        host.tick(200);
        assertEquals(5_000_000, ((BlastChamberBlockEntity) host.overworld().m_7702_(pos)).getEnergyStored());
    }

    @Test
    void onlyOperatorsMayReloadAndTyposGiveTheDispatcherError() {
        Host host = Host.get();
        String asPlayer = host.commandAs(host.player(), "creeperpower reload");
        assertTrue(asPlayer.startsWith("Unknown command"), asPlayer);
        // Permission level 2 stays on the shared player for any test that runs after this one.
        host.player().setPermissionLevel(2);
        assertTrue(host.commandAs(host.player(), "creeperpower reload").startsWith("Reloaded"));
        assertTrue(host.command("creeperpower relaod").startsWith("Incorrect argument for command"));
    }
}
