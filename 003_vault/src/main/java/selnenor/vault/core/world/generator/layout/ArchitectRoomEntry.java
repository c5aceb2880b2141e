package selnenor.vault.core.world.generator.layout;

/**
 * A room an architect vault's players voted for (kept like a DIY room entry).
 */
public class ArchitectRoomEntry extends DIYRoomEntry {
}
