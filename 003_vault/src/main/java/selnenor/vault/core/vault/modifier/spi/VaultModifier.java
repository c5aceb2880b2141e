package selnenor.vault.core.vault.modifier.spi;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;

/**
 * A rule a vault can carry, known by its id in the modifier registry, with its properties and how
 * it is shown. Each use in a vault is started with its own context.
 */
public abstract class VaultModifier<P> {
	private final ResourceLocation id;
	protected final P properties;
	private final Display display;

	protected VaultModifier(ResourceLocation id, P properties, Display display) {
		this.id = id;
		this.properties = properties;
		this.display = display;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	public P getProperties() {
		return this.properties;
	}

	public Display getDisplay() {
		return this.display;
	}

	public void initServer(VirtualWorld world, Vault vault, ModifierContext context) {
	}

	/** Its name in its colour, with "<count>x " before it for more than one. */
	public MutableComponent getChatDisplayNameComponent(int count) {
		return new TextComponent((count > 1 ? count + "x " : "") + this.display.getName()).m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(this.display.getColor())));
	}

	public static class Display {
		private final String name;
		private final int color;
		private final String description;

		public Display(String name, int color, String description) {
			this.name = name;
			this.color = color;
			this.description = description;
		}

		public String getName() {
			return this.name;
		}

		public int getColor() {
			return this.color;
		}

		public String getDescription() {
			return this.description;
		}
	}
}
