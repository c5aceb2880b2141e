package selnenor.vault.core.card;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

/**
 * What a card entry needs before its effect applies; it describes itself in the card's tooltip.
 */
public abstract class CardCondition {
	public abstract void addText(List<Component> tooltip, int minIndex, TooltipFlag flag, float time, int tier);
}
