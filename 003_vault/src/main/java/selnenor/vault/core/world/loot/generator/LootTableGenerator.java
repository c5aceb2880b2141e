package selnenor.vault.core.world.loot.generator;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.LootTableKey;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.world.loot.LootTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Rolls a loot table of the given version. Item quantity adds draws: each full point one more
 * per draw, the fraction as a chance of one more.
 */
public class LootTableGenerator {
	private final Version version;
	private final LootTableKey key;
	private final float itemQuantity;
	private final List<ItemStack> items = new ArrayList<>();
	@Nullable
	private Entity source;

	public LootTableGenerator(Version version, LootTableKey key, float itemQuantity) {
		this.version = version;
		this.key = key;
		this.itemQuantity = itemQuantity;
	}

	/** Who the loot is generated for (none for loot nobody opened). */
	public void setSource(@Nullable Entity source) {
		this.source = source;
	}

	public void generate(RandomSource random) {
		LootTable table = this.key == null ? null : this.key.get(this.version);
		if (table == null) {
			return;
		}
		float draws = table.rollCount(random) * (1.0F + Math.max(0.0F, this.itemQuantity));
		int count = (int) draws + (random.nextFloat() < draws - (int) draws ? 1 : 0);
		for (int i = 0; i < count; i++) {
			ItemStack stack = table.draw(random);
			if (!stack.m_41619_()) {
				this.items.add(stack);
			}
		}
	}

	public Iterator<ItemStack> getItems() {
		return this.items.iterator();
	}
}
