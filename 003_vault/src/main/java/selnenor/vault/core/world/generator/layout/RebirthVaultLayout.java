/*
 * Only region (0, 0) is a piece here. getType marks it START and every other region NONE, and
 * getTemplate returns the arena only for START, so GridGenerator places nothing outside the origin
 * cell.
 */
package selnenor.vault.core.world.generator.layout;

import selnenor.vault.VaultMod;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.template.StructureTemplate;
import selnenor.vault.core.world.template.Template;

import net.minecraft.resources.ResourceLocation;

/**
 * The greed trial's world: one arena at cell (0, 0) and nothing around it.
 */
public class RebirthVaultLayout extends VaultGridLayout {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final ResourceLocation ARENA = VaultMod.id("vault/rebirth/arena");

	/**
	 * Static, so every instance shares the one loaded arena; it stays null until the first START
	 * request.
	 */
	private static Template arena;

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	@Override
	public PieceType getType(Vault vault, RegionPos region) {
		return region.m_123341_() == 0 && region.m_123343_() == 0 ? PieceType.START : PieceType.NONE;
	}

	/** The arena's structure file is read once, when first generated. */
	@Override
	public Template getTemplate(PieceType type, Vault vault, RegionPos region, RandomSource random) {
		if (type != PieceType.START) return null;
		if (arena == null) arena = StructureTemplate.load(ARENA);
		// A non-null template for START stops GridGenerator from falling back to the
		// objective-chosen start template.
		return arena;
	}
}
