package selnenor.vault.core.world.generator.layout;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.TemplatePoolKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.util.RegionPos;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.world.template.PlacementSettings;
import selnenor.vault.core.world.template.Template;
import selnenor.vault.core.world.template.data.TemplatePool;

import net.minecraft.resources.ResourceLocation;

/**
 * The classic grid: the start room at cell (0, 0), rooms at the cells whose X and Z are both
 * even, tunnels between neighbouring rooms (along X where X is odd, along Z where Z is odd) and
 * nothing where both are odd. Rooms are drawn from the ROOM_POOL template pool.
 */
public class ClassicVaultLayout extends VaultGridLayout {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<ResourceLocation> ROOM_POOL = FieldKey.of("room_pool", ResourceLocation.class).with(Version.v1_0, Adapters.IDENTIFIER, DISK.all()).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	@Override
	public PieceType getType(Vault vault, RegionPos region) {
		boolean oddX = (region.m_123341_() & 1) != 0;
		boolean oddZ = (region.m_123343_() & 1) != 0;
		if (region.m_123341_() == 0 && region.m_123343_() == 0) return PieceType.START;
		if (oddX && oddZ) return PieceType.NONE;
		if (oddX) return PieceType.TUNNEL_X;
		return oddZ ? PieceType.TUNNEL_Z : PieceType.ROOM;
	}

	/**
	 * The pool a piece's template is drawn from, for the vault's version: ROOM_POOL for rooms, none
	 * for other pieces or a pool no data defines.
	 */
	public TemplatePool getTemplatePool(PieceType type, Vault vault, RegionPos region, RandomSource random) {
		TemplatePoolKey key = type == PieceType.ROOM && this.has(ROOM_POOL) ? VaultRegistry.TEMPLATE_POOL.getKey(this.get(ROOM_POOL)) : null;
		return key == null ? null : key.get(vault.get(Vault.VERSION));
	}

	@Override
	public Template getDefaultRoom(Vault vault, RegionPos region, RandomSource random, PlacementSettings settings) {
		TemplatePool pool = this.getTemplatePool(PieceType.ROOM, vault, region, random);
		return pool == null ? null : this.getRoom(pool, vault, vault.get(Vault.VERSION), region, random, settings);
	}
}
