package selnenor.vault.client.render.hunter;

/** The shape a hunter outline takes: the block's own shape, a full cube or a small centred cube. */
public enum HunterOutlineMode {
	DETAILED, CUBE, CUBE_SMALL
}
