package selnenor.vault.client.gui.framework.render;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

/**
 * Tooltips of more than one line for an element.
 */
public class Tooltips {
	/** Every line the supplier gives, as one tooltip; an empty list shows none. */
	public static Multi multi(Supplier<List<Component>> lines) {
		return lines::get;
	}

	public interface Multi extends Supplier<List<Component>> {
	}
}
