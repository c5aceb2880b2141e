package selnenor.vault.core.world.template;

/**
 * A template that places nothing.
 */
public class EmptyTemplate extends Template {
	public static final EmptyTemplate INSTANCE = new EmptyTemplate();

	private EmptyTemplate() {
	}
}
