/*
 * Turns a vault room's ResourceLocation into the map icon and the hover text shown for it.
 * resolveRoomTexture sends start rooms through rotateFacing to pick one of four directional start
 * icons, and gives every other room to VaultMapOverlay.getRoomIcon. getTooltipText and
 * formatRoomName take the last path segment with extractName and build a readable label, with
 * capitalizeWords upper-casing each word. All members are static and share no state.
 */
package selnenor.vault.client.map;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.overlay.VaultMapOverlay;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class VaultMapRenderHelper {
    private VaultMapRenderHelper() {
    }

    /**
     * simpleIcons only switches between two sets of the same four start icons; the rotated facing
     * alone picks the direction.
     */
    public static TextureAtlasRegion resolveRoomTexture(ResourceLocation roomId, Direction facing, float rotationOffset, boolean simpleIcons) {
        String path = roomId.m_135815_();
        // A path containing "start" anywhere, not only in its last segment, is treated as a start
        // room.
        if (!path.contains("start")) {
            return VaultMapOverlay.getRoomIcon(roomId);
        } else {
            Direction effectiveFacing = rotateFacing(facing, rotationOffset);
            TextureAtlasRegion region;
            switch (effectiveFacing) {
                case NORTH:
                    region = simpleIcons ? ScreenTextures.SIMPLE_MAP_ROOM_START_NORTH : ScreenTextures.MAP_ROOM_START_NORTH;
                    break;
                case SOUTH:
                    region = simpleIcons ? ScreenTextures.SIMPLE_MAP_ROOM_START_SOUTH : ScreenTextures.MAP_ROOM_START_SOUTH;
                    break;
                case WEST:
                    region = simpleIcons ? ScreenTextures.SIMPLE_MAP_ROOM_START_WEST : ScreenTextures.MAP_ROOM_START_WEST;
                    break;
                case EAST:
                    region = simpleIcons ? ScreenTextures.SIMPLE_MAP_ROOM_START_EAST : ScreenTextures.MAP_ROOM_START_EAST;
                    break;
                // The four horizontal directions are handled above, so only up or down facings
                // reach this fallback to the north icon.
                default:
                    region = simpleIcons ? ScreenTextures.SIMPLE_MAP_ROOM_START_NORTH : ScreenTextures.MAP_ROOM_START_NORTH;
            }

            return region;
        }
    }

    /**
     * Rounds the offset to whole quarter turns and applies m_122427_ that many times. For example,
     * -90 gives round(-1) % 4 = -1, which is corrected to 3; 450 gives 5 % 4 = 1; and 135 rounds
     * 1.5 up to 2.
     */
    private static Direction rotateFacing(Direction facing, float rotationOffset) {
        int rotationSteps = Math.round(rotationOffset / 90.0F) % 4;
        // Java's % keeps the sign of the dividend, so negative offsets need this shift into the
        // range 0 to 3.
        if (rotationSteps < 0) {
            rotationSteps += 4;
        }

        Direction effectiveFacing = facing;

        for(int i = 0; i < rotationSteps; ++i) {
            effectiveFacing = effectiveFacing.m_122427_();
        }

        return effectiveFacing;
    }

    public static String getTooltipText(ResourceLocation roomId, boolean isShiftPressed) {
        String path = roomId.m_135815_();
        // Shift changes the text only for common and raw rooms; every other room gets the plain
        // label.
        if (isShiftPressed && (path.contains("/common/") || path.contains("/raw/"))) {
            String roomName = extractName(path);
            if (path.contains("/common/")) {
                return "Common Room (" + capitalizeWords(roomName) + ")";
            } else {
                return "Raw Room (" + capitalizeWords(roomName) + ")";
            }
        } else {
            return formatRoomName(path);
        }
    }

    /**
     * Checks run in a fixed order and the first match wins: a start name, then "omega", challenge,
     * raw, special, common, and finally a generic name. For example, ".../challenge/lava_run2"
     * loses its trailing 2, becomes "lava run Room" and is returned as "Lava Run Room".
     */
    private static String formatRoomName(String path) {
        String roomName = extractName(path);
        if (roomName.contains("start")) {
            return "Start Room";
        } else if (path.contains("omega")) {
            // Strips digits only at the very end, so "arena2" becomes "arena" while "arena2b"
            // stays as it is.
            String specificName = roomName.replaceAll("\\d+$", "");
            specificName = specificName.replace('_', ' ');
            return capitalizeWords(specificName);
        } else if (path.contains("/challenge/")) {
            String specificName = roomName.replaceAll("\\d+$", "");
            specificName = specificName.replace('_', ' ');
            specificName = specificName + " Room";
            return capitalizeWords(specificName);
        } else if (path.contains("/raw/")) {
            return "Raw Room";
        } else if (path.contains("/special/")) {
            return "Boss Room";
        } else {
            if (path.contains("/common/")) {
                // Matches any segment after common that starts with ore, such as
                // ".../common/ore_vein".
                if (path.contains("/ore")) {
                    return "Ore Room";
                }

                return "Common Room";
            }

            roomName = roomName.replace('_', ' ');
            return capitalizeWords(roomName);
        }
    }

    private static String extractName(String path) {
        String name = path;
        if (name.contains("/")) {
            // 47 is the char code of '/', so this keeps only what follows the last slash.
            name = name.substring(name.lastIndexOf(47) + 1);
        }

        return name;
    }

    /**
     * Upper-cases the first character of each space-separated word and leaves the other characters
     * unchanged, so "ore VEIN" becomes "Ore VEIN"; the final trim drops leading and trailing
     * spaces.
     */
    private static String capitalizeWords(String text) {
        StringBuilder formattedName = new StringBuilder();
        boolean capitalizeNext = true;

        for(char c : text.toCharArray()) {
            if (c == ' ') {
                formattedName.append(c);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                formattedName.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                formattedName.append(c);
            }
        }

        return formattedName.toString().trim();
    }
}
