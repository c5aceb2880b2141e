/*
 * Declares the sprite handles of the screen texture atlas as static constants, each built once
 * when the class loads. Every constant goes through the private region helper, which pairs a path
 * under the mod's namespace with the SCREEN atlas and a pixel width and height. Some sprites are
 * wrapped by NineSlice.region with an extra number so they can be stretched over an element of any
 * size; the rest are drawn whole. Element classes pick among these constants when they render, for
 * example choosing between the plain and the disabled slot background by state.
 */
package selnenor.vault.client.gui.framework;

import selnenor.vault.VaultMod;
import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.init.ModTextureAtlases;

/**
 * The sprites of the screen atlas the element screens are drawn from.
 */
public class ScreenTextures {
	/**
	 * The number passed to NineSlice.region differs by sprite: 4 for the window background, 2 for
	 * the two insets, and 3 for each button sprite.
	 */
	public static final NineSlice.TextureRegion DEFAULT_WINDOW_BACKGROUND = NineSlice.region(region("gui/default_window_background", 16, 16), 4);
	public static final NineSlice.TextureRegion INSET_DARK_GREY_BACKGROUND = NineSlice.region(region("gui/inset_dark_grey_background", 16, 16), 2);
	public static final NineSlice.TextureRegion INSET_BLACK_BACKGROUND = NineSlice.region(region("gui/inset_black_background", 16, 16), 2);
	/**
	 * The 18x18 size matches the cell that CraftingSelectorElement draws slot backgrounds at; the
	 * disabled variant below is swapped in for recipes that cannot be crafted and for a disabled
	 * craft button.
	 */
	public static final TextureAtlasRegion INSET_ITEM_SLOT_BACKGROUND = region("gui/inset_item_slot_background", 18, 18);
	/**
	 * OutputSlotElement centres this 26x26 sprite on a 16-px slot area, so it starts 8 - 13 = -5
	 * px from the slot offset and overhangs it by 5 px on every side.
	 */
	public static final TextureAtlasRegion INSET_CRAFTING_RESULT_SLOT_BACKGROUND = region("gui/inset_crafting_result_slot_background", 26, 26);
	public static final TextureAtlasRegion INSET_DISABLED_ITEM_SLOT_BACKGROUND = region("gui/inset_disabled_item_slot_background", 18, 18);
	public static final TextureAtlasRegion TAB_BACKGROUND_LEFT = region("gui/tab_background_left", 28, 26);
	/**
	 * The selected left tab is 32 px wide against 28 for the resting one, while a tab built from
	 * an icon takes its size from the resting background element.
	 */
	public static final TextureAtlasRegion TAB_BACKGROUND_LEFT_SELECTED = region("gui/tab_background_left_selected", 32, 26);
	public static final TextureAtlasRegion TAB_ICON_INSCRIPTION = region("gui/screen/tab_icon_inscription", 16, 16);
	public static final TextureAtlasRegion TAB_ICON_CATALYST = region("gui/screen/tab_icon_catalyst", 16, 16);
	public static final TextureAtlasRegion TAB_ICON_BLACKLIST = region("gui/screen/tab_icon_blacklist", 16, 16);
	/**
	 * The pair holds a resting and a hover sprite; NineSliceButtonElement draws the hover one
	 * while the mouse is inside the button.
	 */
	public static final NineSlice.ButtonTextures BUTTON_EMPTY_TEXTURES = new NineSlice.ButtonTextures(
			NineSlice.region(region("gui/button_empty", 16, 16), 3), NineSlice.region(region("gui/button_empty_hover", 16, 16), 3));
	public static final TextureAtlasRegion TAB_ICON_CRYSTAL = region("gui/screen/tab_icon_crystal", 16, 16);
	public static final TextureAtlasRegion PROGRESS_ARROW = region("gui/progress_arrow", 22, 15);
	public static final TextureAtlasRegion PRESTIGE_EMPTY = region("gui/prestige/empty", 24, 24);
	public static final TextureAtlasRegion PRESTIGE_HOVERED = region("gui/prestige/hovered", 24, 24);
	public static final TextureAtlasRegion PRESTIGE_UNLOCKED = region("gui/prestige/unlocked", 24, 24);
	public static final TextureAtlasRegion VAULT_HUNTERS_LOGO = region("gui/vault_hunters_logo", 256, 55);

	/**
	 * One start-room sprite per compass direction, each with a simple variant below; all four
	 * directions must stay defined for whichever is chosen.
	 */
	public static final TextureAtlasRegion MAP_ROOM_START_NORTH = region("gui/map/room_start_north", 16, 16);
	public static final TextureAtlasRegion MAP_ROOM_START_SOUTH = region("gui/map/room_start_south", 16, 16);
	public static final TextureAtlasRegion MAP_ROOM_START_EAST = region("gui/map/room_start_east", 16, 16);
	public static final TextureAtlasRegion MAP_ROOM_START_WEST = region("gui/map/room_start_west", 16, 16);
	public static final TextureAtlasRegion SIMPLE_MAP_ROOM_START_NORTH = region("gui/map/simple_room_start_north", 16, 16);
	public static final TextureAtlasRegion SIMPLE_MAP_ROOM_START_SOUTH = region("gui/map/simple_room_start_south", 16, 16);
	public static final TextureAtlasRegion SIMPLE_MAP_ROOM_START_EAST = region("gui/map/simple_room_start_east", 16, 16);
	public static final TextureAtlasRegion SIMPLE_MAP_ROOM_START_WEST = region("gui/map/simple_room_start_west", 16, 16);
	public static final TextureAtlasRegion UNIQUE_CODEX_BACKGROUND = region("gui/screen/unique_codex/background", 288, 246);
	public static final TextureAtlasRegion UNIQUE_CODEX_NAV_LEFT = region("gui/screen/unique_codex/nav_left", 18, 10);
	public static final TextureAtlasRegion UNIQUE_CODEX_NAV_RIGHT = region("gui/screen/unique_codex/nav_right", 18, 10);
	public static final TextureAtlasRegion NEW_BADGE = region("gui/new_badge", 20, 9);

	/**
	 * The width and height given here are what elements read back as the sprite's size:
	 * ButtonElement sizes itself from them and OutputSlotElement centres by them.
	 */
	private static TextureAtlasRegion region(String path, int width, int height) {
		return TextureAtlasRegion.of(ModTextureAtlases.SCREEN, VaultMod.id(path), width, height);
	}
}
