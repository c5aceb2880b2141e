package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import selnenor.creeperpower.config.CreeperPowerConfig;
import standin.Host;

class ConfigTest {
    @BeforeAll
    static void start() {
        Game.start(null);
    }

    @Test
    void reloadCommandClampsMigratesAndKeepsDefaultsOnBadFiles() {
        Host host = Host.get();

        Game.writeConfig("{\"nukeRadius\": 50}");
        assertTrue(host.command("creeperpower reload").startsWith("Reloaded Creeper Power config from config"));
        assertEquals(32, CreeperPowerConfig.nukeRadius());
        assertTrue(Game.readConfig().contains("\"nukeRadius\": 32"));

        Game.writeConfig("{\"configVersion\": 1, \"baseFePerCreeper\": 50000, \"basicEnergyCapacity\": 123}");
        host.command("creeperpower reload");
        assertEquals(500000, CreeperPowerConfig.baseFePerCreeper());
        assertEquals(123, CreeperPowerConfig.basicEnergyCapacity());
        assertTrue(Game.readConfig().contains("\"configVersion\": 2"));

        String bad = "{\"nukeRadius\": \"x\", \"baseFePerCreeper\": 7}";
        Game.writeConfig(bad);
        host.command("creeperpower reload");
        assertEquals(4, CreeperPowerConfig.nukeRadius());
        assertEquals(500000, CreeperPowerConfig.baseFePerCreeper());
        assertEquals(bad, Game.readConfig());
    }

    @Test
    void onlyOperatorsMayReloadAndTyposGiveTheDispatcherError() {
        Host host = Host.get();
        String asPlayer = host.commandAs(host.player(), "creeperpower reload");
        assertTrue(asPlayer.startsWith("Unknown command"), asPlayer);
        host.player().setPermissionLevel(2);
        assertTrue(host.commandAs(host.player(), "creeperpower reload").startsWith("Reloaded"));
        assertTrue(host.command("creeperpower relaod").startsWith("Incorrect argument for command"));
    }
}
