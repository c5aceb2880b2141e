package selnenor.vault.core.world.threading;

/**
 * How a virtual world's chunks are generated: on the server thread or alongside it.
 */
public enum ThreadingMode {
	SERIAL, CONCURRENT
}
