package selnenor.vault.gear.crafting.recipe;

import selnenor.vault.config.recipe.ForgeRecipeType;
import selnenor.vault.container.oversized.OverSizedItemStack;
import selnenor.vault.util.SidedHelper;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * A recipe of the vault forge: inputs (items with amounts) taken from the crafter's inventory
 * for an output, possibly depending on the crafter's vault level.
 */
public abstract class VaultForgeRecipe {
	private final ForgeRecipeType type;
	private final ResourceLocation id;
	protected ItemStack output;
	private final List<ItemStack> inputs;

	protected VaultForgeRecipe(ForgeRecipeType type, ResourceLocation id, ItemStack output) {
		this(type, id, output, new ArrayList<>());
	}

	protected VaultForgeRecipe(ForgeRecipeType type, ResourceLocation id, ItemStack output, List<ItemStack> inputs) {
		this.type = type;
		this.id = id;
		this.output = output;
		this.inputs = inputs;
	}

	public ForgeRecipeType getType() {
		return this.type;
	}

	public ItemStack getOutput() {
		return this.output;
	}

	public ResourceLocation getId() {
		return this.id;
	}

	public List<ItemStack> getInputs() {
		return this.inputs;
	}

	public boolean usesLevel() {
		return false;
	}

	public ItemStack getDisplayOutput(int vaultLevel) {
		return this.output.m_41777_();
	}

	public boolean canCraft(Player player, int vaultLevel) {
		return true;
	}

	public List<Component> getDisabledText() {
		return new ArrayList<>();
	}

	public void addCraftingDisplayTooltip(ItemStack result, List<Component> out) {
	}

	public ItemStack createOutput(List<OverSizedItemStack> consumed, ServerPlayer crafter, int vaultLevel) {
		return this.output.m_41777_();
	}

	/** The recipe as the client gets it: type, id, output, inputs, then what the subclass adds. */
	public void write(FriendlyByteBuf buffer) {
		buffer.m_130068_(this.type);
		buffer.m_130085_(this.id);
		buffer.m_130055_(this.output);
		buffer.m_130130_(this.inputs.size());
		this.inputs.forEach(buffer::m_130055_);
		this.writeAdditional(buffer);
	}

	protected void writeAdditional(FriendlyByteBuf buffer) {
	}

	protected void readAdditional(FriendlyByteBuf buffer) {
	}

	/**
	 * The forge's craft: refused (empty, nothing taken) when the crafter may not craft it at their
	 * vault level or lacks an input; otherwise the inputs are taken from their inventory and the
	 * output is given to them (and returned).
	 */
	public ItemStack craft(ServerPlayer crafter) {
		int level = SidedHelper.getVaultLevel(crafter);
		Inventory inventory = crafter.m_150109_();
		if (!this.canCraft(crafter, level) || this.inputs.stream().anyMatch(in -> count(inventory, in) < this.inputs.stream().filter(other -> ItemStack.m_150942_(other, in)).mapToInt(ItemStack::m_41613_).sum())) {
			return ItemStack.f_41583_;
		}
		List<OverSizedItemStack> consumed = new ArrayList<>();
		for (ItemStack in : this.inputs) {
			int left = in.m_41613_();
			for (int i = 0; i < inventory.m_6643_() && left > 0; i++) {
				ItemStack stack = inventory.m_8020_(i);
				if (ItemStack.m_150942_(stack, in)) {
					int n = Math.min(left, stack.m_41613_());
					stack.m_41774_(n);
					left -= n;
				}
			}
			consumed.add(new OverSizedItemStack(in.m_41777_(), in.m_41613_()));
		}
		ItemStack result = this.createOutput(consumed, crafter, level);
		if (!result.m_41619_()) inventory.m_150079_(result.m_41777_());
		return result;
	}

	private static int count(Inventory inventory, ItemStack wanted) {
		int n = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			if (ItemStack.m_150942_(inventory.m_8020_(i), wanted)) n += inventory.m_8020_(i).m_41613_();
		}
		return n;
	}
}
