/*
 * Starts a grid vault with a classic layout, walks the player through cells 0 to 2 of row 0 and
 * presses the map key for one tick. It then checks the full-screen map that opens: the map
 * element's size and the screen's gui width, the tooltip of the found room and of a cell that was
 * not found, recentring by click, and closing. The vault is marked finished at the end.
 */
package selnenor.vault.client.gui.screen.map;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.world.GridVaults;
import selnenor.vault.core.world.generator.layout.ClassicVaultLayout;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;
import selnenor.vault.init.ModKeybinds;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.Host;

class FullScreenMapScreenTest {
	// The runner walks from the start through a tunnel into a room; the map key opens the full-screen map of what was
	// found: the map inside its frame, the room named on hover, a click centres the map there, Esc closes it.
	@Test
	void theMapKeyOpensTheMapOfTheFoundRooms() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		GridVaults.registerPools();
		ClassicVaultLayout layout = new ClassicVaultLayout();
		layout.set(ClassicVaultLayout.ROOM_POOL, GridVaults.ROOMS);
		Vault vault = GridVaults.start(player, layout, new Modifiers(), new Objectives());
		// Each move is followed by two ticks, so every cell passed through is recorded as found.
		for (int x = 0; x <= 2; x++) {
			GridVaults.moveTo(player, vault, x, 0);
			host.tick(2);
		}
		// The key is held for one host tick and then released, which is enough to open the screen.
		KeyMapping.m_90837_(ModKeybinds.openVaultMap.getKey(), true);
		host.tick(1);
		KeyMapping.m_90837_(ModKeybinds.openVaultMap.getKey(), false);

		FullScreenMapScreen screen = assertInstanceOf(FullScreenMapScreen.class, Minecraft.m_91087_().f_91080_);
		IngameVaultMapElement<?> map = (IngameVaultMapElement<?>) screen.getElements().get(0);
		assertEquals(854 - 40, map.width());
		assertEquals(1708 - 60, screen.getGuiSpatial().width());
		// The map is centred on the start cell, so the room at x = 2 is two cells right of the
		// map's centre on the same row.
		double roomX = map.x() + map.width() / 2.0 + 2 * IngameVaultMapElement.CELL, roomY = map.y() + map.height() / 2.0;
		// The room template is drawn from the pool, so the expected name depends on which template
		// was placed at 2,0.
		boolean ore = GridVaults.ORE.equals(((IndirectTemplateEntry) GridVaults.templateAt(vault, 2, 0)).getReferenceId());
		assertEquals(ore ? "Ore Room" : "Library", map.getTooltip(roomX, roomY).get(0).getString());
		// One cell below the room is a cell that was never found, so it has no tooltip.
		assertTrue(map.getTooltip(roomX, roomY + IngameVaultMapElement.CELL).isEmpty()); // not found
		screen.m_6375_(roomX, roomY, 0);
		assertEquals(new RegionPos(2, 0), map.getCentre());

		// A key other than Escape is not handled, and the screen stays open.
		assertFalse(screen.m_7933_(GLFW.GLFW_KEY_A, 0, 0));
		assertSame(screen, Minecraft.m_91087_().f_91080_);
		assertTrue(screen.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0));
		assertNull(Minecraft.m_91087_().f_91080_);
		vault.set(Vault.FINISHED);
	}
}
