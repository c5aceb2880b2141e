package selnenor.vault.recipe.anvil;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One anvil craft: the two input stacks (the anvil's own, so a take changes them), the player and
 * anvil block if known, the output a recipe sets and what runs when the output is taken.
 */
public class AnvilContext {
	private final ItemStack[] input;
	@Nullable
	private final Player player;
	@Nullable
	private final BlockState blockState;
	private ItemStack output = ItemStack.f_41583_;
	private Take take = () -> {};

	public AnvilContext(ItemStack left, ItemStack right, @Nullable Player player, @Nullable BlockState blockState) {
		this.input = new ItemStack[] {left, right};
		this.player = player;
		this.blockState = blockState;
	}

	public ItemStack[] getInput() {
		return this.input;
	}

	public Optional<Player> getPlayer() {
		return Optional.ofNullable(this.player);
	}

	public Optional<BlockState> getBlockState() {
		return Optional.ofNullable(this.blockState);
	}

	public ItemStack getOutput() {
		return this.output;
	}

	public void setOutput(ItemStack output) {
		this.output = output;
	}

	public Take getTake() {
		return this.take;
	}

	public void onTake(Take take) {
		this.take = take;
	}

	/**
	 * What runs when the output is taken; {@link #append} chains more.
	 */
	public interface Take extends Runnable {
		default Take append(Runnable next) {
			return () -> {
				this.run();
				next.run();
			};
		}
	}
}
