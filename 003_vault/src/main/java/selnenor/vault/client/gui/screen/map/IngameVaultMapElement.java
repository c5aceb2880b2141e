/*
 * Draws the vault's discovered layout as a grid clipped to the element's bounds. cellX and cellY
 * turn a region into the pixel corner of its cell, and regionAt does the reverse for the mouse.
 * Tunnels are drawn first as thin bars, then dim squares for regions the detailed stat has but the
 * discovered rooms lack, then the discovered rooms' icons, so the icons sit on top. The centre
 * shared by all three conversions changes only on a left click, so panning means clicking the cell
 * to centre.
 */
package selnenor.vault.client.gui.screen.map;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.framework.element.spi.AbstractSpatialElement;
import selnenor.vault.client.gui.framework.element.spi.IRenderedElement;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;
import selnenor.vault.client.map.VaultMapRenderHelper;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.stat.DetailedRoomStat;
import selnenor.vault.core.vault.stat.DiscoveredRoomStat;
import selnenor.vault.core.vault.stat.DiscoveredTunnelStat;
import selnenor.vault.core.world.generator.layout.VaultLayout;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * The vault's grid as a map: each found room as its icon (the start as an arrow for the vault's
 * facing), each found tunnel as a bar between rooms; rooms only the detailed stat knows are
 * shown dimmed. Cells are CELL pixels, the start room at the centre until a click centres the
 * map on another cell. Hovering a room names it (with Shift, its group and file).
 */
public class IngameVaultMapElement<E extends IngameVaultMapElement<E>> extends AbstractSpatialElement<E> implements IRenderedElement {
	public static final int CELL = 20;

	private final Vault vault;
	private final DiscoveredRoomStat rooms;
	private final DiscoveredTunnelStat tunnels;
	@Nullable
	private final DetailedRoomStat detailed;
	private RegionPos centre = new RegionPos(0, 0);

	public IngameVaultMapElement(IPosition position, ISize size, Vault vault, DiscoveredRoomStat rooms, DiscoveredTunnelStat tunnels, @Nullable DetailedRoomStat detailed) {
		super(Spatials.positionXYZ(position).size(size.width(), size.height()));
		this.vault = vault;
		this.rooms = rooms;
		this.tunnels = tunnels;
		this.detailed = detailed;
	}

	public RegionPos getCentre() {
		return this.centre;
	}

	private int cellX(RegionPos region) {
		// The centre region's cell is centred on the element: with x 0, width 200 and centre
		// (0,0), region 0 starts at 90 and region 1 at 110, each 20 wide.
		return this.x() + this.width() / 2 + (region.m_123341_() - this.centre.m_123341_()) * CELL - CELL / 2;
	}

	private int cellY(RegionPos region) {
		return this.y() + this.height() / 2 + (region.m_123343_() - this.centre.m_123343_()) * CELL - CELL / 2;
	}

	/** The cell under the mouse. */
	public RegionPos regionAt(double mouseX, double mouseY) {
		// Inverts cellX and cellY: mouse x 115 gives (115 - 100 + 10) floorDiv 20 = 1, and 89
		// gives -1 floorDiv 20 = -1. floorDiv keeps cells left of or above the centre from
		// collapsing into region 0.
		return new RegionPos(Math.floorDiv((int) Math.floor(mouseX) - this.x() - this.width() / 2 + CELL / 2, CELL) + this.centre.m_123341_(),
				Math.floorDiv((int) Math.floor(mouseY) - this.y() - this.height() / 2 + CELL / 2, CELL) + this.centre.m_123343_());
	}

	@Override
	public void render(IElementRenderer renderer, PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		// North is used when the vault has no world data or that data has no facing.
		Direction facing = this.vault.has(Vault.WORLD) ? this.vault.get(Vault.WORLD).getOr(WorldManager.FACING, Direction.NORTH) : Direction.NORTH;
		renderer.beginClipRegion(this.worldSpatial);
		this.tunnels.forEach((region, type) -> {
			boolean alongX = type == VaultLayout.PieceType.TUNNEL_X;
			// A TUNNEL_X piece is a full-width bar a third of a cell tall, placed 6 pixels down;
			// any other tunnel type is a full-height bar a third wide, placed 6 pixels across.
			renderer.renderColoredQuad(poseStack, 0xFF8B8B8B, this.cellX(region) + (alongX ? 0 : CELL / 3), this.cellY(region) + (alongX ? CELL / 3 : 0), this.z(),
					alongX ? CELL : CELL / 3, alongX ? CELL / 3 : CELL);
		});
		if (this.detailed != null) {
			this.detailed.forEach((region, id) -> {
				if (!this.rooms.contains(region)) {
					renderer.renderColoredQuad(poseStack, 0x80404040, this.cellX(region), this.cellY(region), this.z(), CELL, CELL);
				}
			});
		}
		this.rooms.forEach((region, id) -> renderer.render(VaultMapRenderHelper.resolveRoomTexture(id, facing, 0.0F, false), poseStack,
				Spatials.positionXYZ(this.cellX(region), this.cellY(region), this.z()).size(CELL, CELL)));
		renderer.endClipRegion();
	}

	@Override
	public List<Component> getTooltip(double mouseX, double mouseY) {
		if (!this.isVisible() || !this.contains(mouseX, mouseY)) {
			return List.of();
		}
		// A one-element array lets the lambda record the match, and if several entries share the
		// region the last one seen wins.
		ResourceLocation[] found = new ResourceLocation[1];
		RegionPos region = this.regionAt(mouseX, mouseY);
		this.rooms.forEach((at, id) -> {
			if (at.equals(region)) found[0] = id;
		});
		// Only discovered rooms give a tooltip; the dimmed squares known only to the detailed stat
		// give none.
		return found[0] == null ? List.of() : List.of(new TextComponent(VaultMapRenderHelper.getTooltipText(found[0], Screen.m_96638_())));
	}

	/** A click centres the map on the cell clicked. */
	@Override
	public boolean onMouseClicked(double mouseX, double mouseY, int button) {
		if (button != 0 || !this.contains(mouseX, mouseY)) {
			// Other buttons and clicks outside the element return false, leaving them to other
			// handlers.
			return false;
		}
		// The new centre has no bounds, so the map can be moved past every drawn room.
		this.centre = this.regionAt(mouseX, mouseY);
		return true;
	}
}
