/*
 * Keeps custom rooms in a map keyed by name. getMappedDisplay turns each name into a
 * mod-namespaced id through VaultMod.id and pairs it with the room's display name, in map order.
 * isValid requires the map to be present and every room to have a display name and blocks.
 */
package selnenor.vault.config;

import selnenor.vault.VaultMod;

import com.google.gson.annotations.Expose;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Loads from "void_crucible_custom_rooms". Custom rooms listed beside the themes in the void
 * crucible, by name (their id is the_vault:name): display name and blocks.
 */
public class VoidCrucibleCustomRoomsConfig extends Config {
	@Expose private Map<String, CustomRoom> items;

	@Override
	public String getName() {
		return "void_crucible_custom_rooms";
	}

	public Map<String, CustomRoom> getItems() {
		return this.items;
	}

	/** Each room's id with its display name. */
	public Map<ResourceLocation, String> getMappedDisplay() {
		Map<ResourceLocation, String> display = new LinkedHashMap<>();
		// Example: the name treasure_room becomes VaultMod.id("treasure_room"), mapped to
		// "Treasure Room". A null items map would throw here, which isValid rules out.
		this.items.forEach((name, room) -> display.put(VaultMod.id(name), room.displayName));
		return display;
	}

	@Override
	protected void reset() {
		// Map.of has no defined iteration order. Copying it into a LinkedHashMap fixes the order
		// from then on and keeps the map mutable.
		this.items = new LinkedHashMap<>(Map.of("treasure_room", new CustomRoom("Treasure Room",
				List.of(new ResourceLocation("gold_block"), new ResourceLocation("chest")))));
	}

	@Override
	protected boolean isValid() {
		// The blocks list may be empty; only its presence is checked.
		return this.items != null && this.items.values().stream().allMatch(room -> room.displayName != null && room.blocks != null);
	}

	public static class CustomRoom {
		@Expose private String displayName;
		@Expose private List<ResourceLocation> blocks;

		public CustomRoom(String displayName, List<ResourceLocation> blocks) {
			this.displayName = displayName;
			this.blocks = blocks;
		}

		public String getDisplayName() {
			return this.displayName;
		}

		public List<ResourceLocation> getBlocks() {
			return this.blocks;
		}
	}
}
