package selnenor.vault.client.gui.screen;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.GameRules;

/**
 * Edits the vault game rules (those named "vault...") of a world being created, on a copy of its
 * rules, with the rule buttons of {@link #addRuleButtons}. Done hands the copy back; Cancel or Escape
 * hands back nothing.
 */
public class EditVaultGameRulesScreen extends Screen {
	private final GameRules rules;
	private final Consumer<Optional<GameRules>> exit;

	public EditVaultGameRulesScreen(GameRules gameRules, Consumer<Optional<GameRules>> exit) {
		super(new TranslatableComponent("selectWorld.vaultGameRules"));
		this.rules = gameRules.m_46202_();
		this.exit = exit;
	}

	@Override
	protected void m_7856_() {
		List<GameRules.Key<?>> keys = GameRules.types().keySet().stream().filter(key -> key.m_46328_().startsWith("vault")).toList();
		int y = addRuleButtons(this.rules, keys, this.f_96543_ / 2 - 155, 20, this::m_142416_);
		this.m_142416_(new Button(this.f_96543_ / 2 - 155, y, 150, 20, new TranslatableComponent("gui.done"), b -> this.exit.accept(Optional.of(this.rules))));
		this.m_142416_(new Button(this.f_96543_ / 2 + 5, y, 150, 20, new TranslatableComponent("gui.cancel"), b -> this.m_7379_()));
	}

	@Override
	public void m_7379_() {
		this.exit.accept(Optional.empty());
	}

	/**
	 * A button for each of the keys' rules, from y down: a click flips a yes/no rule or steps a mode rule to
	 * the next mode; a number rule shows its value and takes what is typed in the box beside it when it is a
	 * whole number. Returns the y below them.
	 */
	public static int addRuleButtons(GameRules rules, List<GameRules.Key<?>> keys, int x, int y, Consumer<AbstractWidget> add) {
		for (GameRules.Key<?> key : keys) {
			GameRules.Value<?> value = rules.m_46170_(key);
			Button button = new Button(x, y, value instanceof GameRules.IntegerValue ? 200 : 310, 20, label(key, value), b -> {
				step(value);
				b.m_93666_(label(key, value));
			});
			button.f_93623_ = !(value instanceof GameRules.IntegerValue);
			add.accept(button);
			if (value instanceof GameRules.IntegerValue number) {
				EditBox box = new EditBox(Minecraft.m_91087_().f_91062_, x + 210, y, 100, 20, new TextComponent(key.m_46328_()));
				box.m_94144_(value.m_5831_());
				box.m_94151_(text -> {
					try {
						number.m_151489_(Integer.parseInt(text), null);
						button.m_93666_(label(key, value));
					} catch (NumberFormatException e) {
						// not a whole number: the rule keeps its value
					}
				});
				add.accept(box);
			}
			y += 24;
		}
		return y;
	}

	private static Component label(GameRules.Key<?> key, GameRules.Value<?> value) {
		return new TextComponent(key.m_46328_() + ": " + value.m_5831_());
	}

	/** A yes/no rule flips; a mode rule (set through its setMode) takes the mode after its own. */
	private static void step(GameRules.Value<?> value) {
		if (value instanceof GameRules.BooleanValue bool) {
			bool.m_46246_(!bool.m_46223_(), null);
			return;
		}
		for (Method setMode : value.getClass().getMethods()) {
			if (setMode.getName().equals("setMode") && setMode.getParameterTypes()[0].isEnum()) {
				Object[] modes = setMode.getParameterTypes()[0].getEnumConstants();
				int index = Arrays.stream(modes).map(mode -> ((StringRepresentable) mode).m_7912_()).toList().indexOf(value.m_5831_());
				try {
					setMode.invoke(value, modes[(index + 1) % modes.length], null);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
	}
}
