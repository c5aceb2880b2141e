/*
 * Checks three client-side drawing helpers in a Host world: how long the earthquake ripple lasts,
 * measured by counting draw requests on the game's buffer source; which render type
 * GrayscaleBufferSource hands on; and the vault map's room textures and tooltip names. Requests
 * are always counted as a difference across ticks, so drawing that happened earlier doesn't change
 * the numbers.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.map.VaultMapRenderHelper;
import selnenor.vault.client.render.EarthquakeRippleRenderer;
import selnenor.vault.client.render.buffer.GrayscaleBufferSource;
import selnenor.vault.init.ModRenderTypes;

import java.util.List;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class ClientEffectsTest {
	@Test
	void earthquakeRippleLiftsTheGroundUnderItsRingUntilItExpires() {
		Host host = Host.start("selnenor.vault.VaultMod");
		// A 13 by 13 floor at y = 62, from -6 to 6, covers the ripple's 5-block radius around its
		// centre.
		for (int x = -6; x <= 6; x++) {
			for (int z = -6; z <= 6; z++) host.overworld().m_46597_(new BlockPos(x, 62, z), Blocks.f_50069_.m_49966_());
		}
		MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
		// A ripple of radius 5.0 centred on block (0, 63, 0); the checks below show it ends after
		// 16 ticks.
		EarthquakeRippleRenderer.addRipple(new Vec3(0.5, 63, 0.5), 5.0F, 0, false);
		int before = buffers.requests();
		host.tick(8); // half way: the ring is at 2.5 blocks, its band 0.9 wide
		int drawn = buffers.requests() - before;
		// Loose bounds: more than 8 draws and fewer than 8 × 60 = 480 over the 8 ticks of a
		// partial ring.
		assertTrue(drawn > 8 && drawn < 8 * 60, "blocks drawn: " + drawn);
		host.tick(8);
		// Counting restarts at tick 16, so only the two ticks after the ripple has ended are
		// measured.
		before = buffers.requests();
		host.tick(2);
		assertEquals(before, buffers.requests()); // expired after 16 ticks

		// Grayscale drawing sends lit (lightmapped) entity parts to the grayscale type, everything else through.
		ResourceLocation skin = new ResourceLocation("the_vault", "textures/entity/pet.png");
		MultiBufferSource.BufferSource target = new MultiBufferSource.BufferSource();
		GrayscaleBufferSource gray = new GrayscaleBufferSource(target, skin);
		// This entity_cutout type counts as lit, so the source must swap in the skin's
		// entityGrayscale type instead of passing it on.
		gray.m_6299_(RenderType.m_173215_("entity_cutout", DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, true, false,
				RenderType.CompositeState.m_110628_().m_110691_(true)));
		assertSame(ModRenderTypes.entityGrayscale(skin), target.lastType());
		// Both of these types are unlit, so each must reach target as it is.
		for (RenderType unlit : List.of(ModRenderTypes.TOTEM_LASER_EFFECT, RenderType.m_110490_())) {
			gray.m_6299_(unlit);
			assertSame(unlit, target.lastType());
		}

		// The vault map's start room arrow turns with the map; other rooms keep their own icon and get readable names.
		ResourceLocation start = new ResourceLocation("the_vault", "vault/rooms/start_1");
		// Facing east with the map turned 90 degrees gives the south start arrow; in the next
		// check, true as the last argument gives a SIMPLE_ texture.
		assertSame(ScreenTextures.MAP_ROOM_START_SOUTH, VaultMapRenderHelper.resolveRoomTexture(start, Direction.EAST, 90.0F, false));
		assertSame(ScreenTextures.SIMPLE_MAP_ROOM_START_NORTH, VaultMapRenderHelper.resolveRoomTexture(start, Direction.WEST, -270.0F, true));
		ResourceLocation ore = new ResourceLocation("the_vault", "vault/rooms/common/ore_2");
		// Rooms other than the start room get their texture by putting the room's id path under
		// gui/map/room/.
		assertEquals(new ResourceLocation("the_vault", "gui/map/room/vault/rooms/common/ore_2"),
				VaultMapRenderHelper.resolveRoomTexture(ore, Direction.NORTH, 0.0F, false).resourceLocation());
		assertEquals("Ore Room", VaultMapRenderHelper.getTooltipText(ore, false));
		// With true, the tooltip shows the room group and the capitalised file name instead of the
		// room's display name.
		assertEquals("Common Room (Ore_2)", VaultMapRenderHelper.getTooltipText(ore, true));
		assertEquals("Ancient Library", VaultMapRenderHelper.getTooltipText(new ResourceLocation("the_vault", "vault/rooms/omega/ancient_library3"), false));
	}
}
