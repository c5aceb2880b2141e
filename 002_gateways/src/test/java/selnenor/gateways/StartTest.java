/*
 * Starts the mod on a fresh folder through Gw.start, then checks the gateways ids it registers. It
 * also checks the wand's max stack of 1, the network channel name and the air block's renderer.
 * Finally it checks the defaults written to config/gateways.json. Gw.start runs inside the test
 * because Gw.start deletes any old config first, so the file read here is the one just written.
 */
package selnenor.gateways;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import selnenor.gateways.network.ModNetwork;
import selnenor.gateways.registry.ModBlockEntities;

class StartTest {
    private static List<String> ids(IForgeRegistry<?> registry) {
        // Keeps only the gateways namespace and sorts paths, so the expected lists do not depend
        // on registration order.
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals("gateways")).map(ResourceLocation::m_135815_).sorted().toList();
    }

    @Test
    void startRegistersEverythingAndWritesDefaultConfig() throws Exception {
        Gw.start();
        Path config = Path.of("config", "gateways.json");

        assertEquals(List.of("gateway_air"), ids(ForgeRegistries.BLOCKS));
        assertEquals(List.of("gateway_wand"), ids(ForgeRegistries.ITEMS));
        assertEquals(List.of("gateway_air"), ids(ForgeRegistries.BLOCK_ENTITIES));
        assertEquals(List.of("gateway_close", "gateway_open"), ids(ForgeRegistries.SOUND_EVENTS));
        assertEquals(1, Gw.wand().m_41741_());
        assertEquals("gateways:main", ModNetwork.CHANNEL.getName().toString());
        assertNotNull(BlockEntityRenderers.create(ModBlockEntities.GATEWAY_AIR.get()));

        // The file is parsed rather than matched as text, so formatting does not matter. Arrays
        // are compared by their compact toString form.
        JsonObject json = JsonParser.parseString(Files.readString(config)).getAsJsonObject();
        assertEquals(24, json.get("maxCluster").getAsInt());
        assertEquals(false, json.get("gateBedrock").getAsBoolean());
        // Three dimensions are allowed by default, in this order.
        assertEquals("[\"minecraft:overworld\",\"minecraft:the_nether\",\"minecraft:the_end\"]", json.get("allowDimensions").toString());
        assertEquals("[]", json.get("blacklistBlocks").toString());
    }
}
