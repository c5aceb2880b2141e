package selnenor.vault.config.entry;

import com.google.gson.annotations.Expose;

import java.util.Random;

import net.minecraft.world.item.ItemStack;

/**
 * A config output: the item, given with the chance, in a count from min to max (both included).
 */
public class ChanceItemStackEntry {
	@Expose
	private final ItemStack stack;
	@Expose
	private final int min;
	@Expose
	private final int max;
	@Expose
	private final float chance;

	public ChanceItemStackEntry(ItemStack stack, int min, int max, float chance) {
		this.stack = stack;
		this.min = min;
		this.max = max;
		this.chance = chance;
	}

	public ItemStack getMatchingStack() {
		return this.stack;
	}

	public int getMinCount() {
		return this.min;
	}

	public int getMaxCount() {
		return this.max;
	}

	public float getChance() {
		return this.chance;
	}

	/** The output when the chance roll succeeds, else an empty stack. */
	public ItemStack createItemStack(Random rand) {
		return rand.nextFloat() < this.chance ? this.createItemStackIgnoreChance(rand) : ItemStack.f_41583_;
	}

	public ItemStack createItemStackIgnoreChance(Random rand) {
		ItemStack stack = this.stack.m_41777_();
		stack.m_41764_(this.max > this.min ? this.min + rand.nextInt(this.max - this.min + 1) : this.min);
		return stack;
	}

	public ChanceItemStackEntry adjustChance(float chance) {
		return new ChanceItemStackEntry(this.stack, this.min, this.max, chance);
	}
}
