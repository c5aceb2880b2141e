package selnenor.vault.client.render.hunter;

/** How thick the lines of hunter outlines are drawn. */
public enum HunterOutlineThickness {
	THIN, NORMAL, THICK
}
