package selnenor.vault.core.vault.stat;

import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.generator.GridGenerator;
import selnenor.vault.core.world.generator.layout.VaultGridLayout;
import selnenor.vault.core.world.template.JigsawTemplate;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.IndirectTemplateEntry;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;

/**
 * The rooms (and start room) of a vault a player has found, each with the id of the room
 * generated there.
 */
public class DiscoveredRoomStat extends RegionStat {
	public record RoomDiscovery(ResourceLocation id) {
	}

	/**
	 * The room the generator makes at the cell: the id of its template (a start's root), when the
	 * cell holds a room or the start with a named template.
	 */
	public static Optional<RoomDiscovery> resolveRoom(Vault vault, GridGenerator generator, VaultGridLayout layout, RegionPos region) {
		Template template = generator.getTemplate(vault, layout, region);
		if (template instanceof JigsawTemplate jigsaw) {
			template = jigsaw.getRoot();
		}
		return template instanceof IndirectTemplateEntry entry ? Optional.of(new RoomDiscovery(entry.getReferenceId())) : Optional.empty();
	}

	/** True when the cell was not found before. */
	public boolean add(RegionPos region, RoomDiscovery room) {
		return this.put(region, room.id().toString());
	}

	public void forEach(BiConsumer<RegionPos, ResourceLocation> action) {
		for (Map.Entry<RegionPos, String> entry : this.regions.entrySet()) {
			action.accept(entry.getKey(), new ResourceLocation(entry.getValue()));
		}
	}
}
