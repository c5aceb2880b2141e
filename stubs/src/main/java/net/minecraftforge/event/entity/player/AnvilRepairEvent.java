// Stand-in for Minecraft 1.18.2 with Forge: posted when a player takes an anvil's output.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Forge's also has a settable break chance, 0.12 by default; none here.
 */
public class AnvilRepairEvent extends PlayerEvent {
    private final ItemStack left;
    private final ItemStack right;
    private final ItemStack output;

    public AnvilRepairEvent(Player player, ItemStack left, ItemStack right, ItemStack output) {
        super(player);
        this.left = left;
        this.right = right;
        this.output = output;
    }

    public ItemStack getItemInput() {
        return left;
    }

    public ItemStack getIngredientInput() {
        return right;
    }

    public ItemStack getItemResult() {
        return output;
    }
}
