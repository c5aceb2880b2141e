package selnenor.vault.recipe.anvil;

import selnenor.vault.init.ModRecipes;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * A recipe of the anvil screen. When an anvil's inputs change, the first of
 * {@link ModRecipes#ANVIL} that crafts sets the output (cost 1 level); taking the output runs the
 * recipe's take.
 */
@Mod.EventBusSubscriber
public abstract class VanillaAnvilRecipe {
	private static final Map<Player, AnvilContext> PENDING = Collections.synchronizedMap(new WeakHashMap<>());

	/**
	 * Sets the context's output (and take) and answers true if this recipe applies.
	 */
	public abstract boolean onSimpleCraft(AnvilContext context);

	public abstract void onRegisterJEI(IRecipeRegistration registry);

	@SubscribeEvent
	public static void onAnvilUpdate(AnvilUpdateEvent event) {
		AnvilContext context = new AnvilContext(event.getLeft(), event.getRight(), event.getPlayer(), null);
		for (VanillaAnvilRecipe recipe : ModRecipes.ANVIL) {
			if (recipe.onSimpleCraft(context)) {
				event.setOutput(context.getOutput());
				event.setCost(1);
				event.setMaterialCost(1);
				PENDING.put(event.getPlayer(), context);
				return;
			}
		}
		PENDING.remove(event.getPlayer());
	}

	@SubscribeEvent
	public static void onAnvilTake(AnvilRepairEvent event) {
		AnvilContext context = PENDING.remove(event.getPlayer());
		if (context != null && context.getOutput() == event.getItemResult()) {
			context.getTake().run();
		}
	}
}
