package selnenor.vault.block.entity;

import selnenor.vault.container.CrystalWorkbenchContainer;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.item.InfusedCatalystItem;
import selnenor.vault.item.InscriptionItem;
import selnenor.vault.item.crystal.CrystalData;
import selnenor.vault.item.crystal.VaultCrystalItem;
import selnenor.vault.item.crystal.time.ValueCrystalTime;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The crystal workbench: a crystal, up to 60 ingredients (catalysts add their modifiers, inscriptions
 * their time) and six unique-ingredient places. The output previews the crystal with every
 * ingredient applied, one use per item; an ingredient the crystal cannot take leaves it empty.
 */
public class CrystalWorkbenchTileEntity extends BlockEntity implements MenuProvider {
	private final SimpleContainer input = new Inputs(1, 1);
	private final SimpleContainer ingredients = new Inputs(60, 64);
	/** Seals, augments, capstones and sigils: none of them is an item of this build yet. */
	private final SimpleContainer uniqueIngredients = new Inputs(6, 1) {
		@Override
		public boolean m_7013_(int index, ItemStack stack) {
			return false;
		}
	};
	private final SimpleContainer output = new SimpleContainer(1) {
		@Override
		public boolean m_7013_(int index, ItemStack stack) {
			return false;
		}
	};

	public CrystalWorkbenchTileEntity(BlockPos pos, BlockState state) {
		super(ModBlocks.CRYSTAL_WORKBENCH_TILE_ENTITY, pos, state);
	}

	public SimpleContainer getInput() {
		return this.input;
	}

	public SimpleContainer getIngredients() {
		return this.ingredients;
	}

	public SimpleContainer getUniqueIngredients() {
		return this.uniqueIngredients;
	}

	public SimpleContainer getOutput() {
		return this.output;
	}

	public void onOpen(Player player) {
		this.updateOutput();
	}

	public void onClose(Player player) {
		// The inputs stay in the workbench for the next visit.
	}

	public boolean stillValid(Player player) {
		return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this;
	}

	/**
	 * The index of the first ingredient that is a cursed catalyst, or -1.
	 */
	public int getFirstCursedIngredient() {
		for (int i = 0; i < this.ingredients.m_6643_(); i++) {
			ItemStack stack = this.ingredients.m_8020_(i);
			if (stack.m_41720_() instanceof InfusedCatalystItem && InfusedCatalystItem.isCursed(stack)) return i;
		}
		return -1;
	}

	/**
	 * The crystal was taken from the output: the crystal and every ingredient are used up.
	 */
	public void consumeResources(Player player) {
		this.input.m_6211_();
		this.ingredients.m_6211_();
		this.uniqueIngredients.m_6211_();
		this.updateOutput();
	}

	private void updateOutput() {
		ItemStack crystal = this.input.m_8020_(0);
		ItemStack result = ItemStack.f_41583_;
		if (crystal.m_41720_() instanceof VaultCrystalItem) {
			CrystalData data = CrystalData.read(crystal);
			boolean applied = !data.getProperties().isUnmodifiable();
			for (int i = 0; applied && i < this.ingredients.m_6643_(); i++) {
				ItemStack stack = this.ingredients.m_8020_(i);
				for (int n = 0; applied && n < stack.m_41613_(); n++) applied = apply(data, stack);
			}
			if (applied) {
				result = crystal.m_41777_();
				data.write(result);
			}
		}
		this.output.m_6836_(0, result);
	}

	/**
	 * False when the crystal cannot take the ingredient: a catalyst needs a crystal with modifiers,
	 * an inscription one of fixed time.
	 */
	private static boolean apply(CrystalData data, ItemStack ingredient) {
		if (ingredient.m_41720_() instanceof InfusedCatalystItem) {
			if (data.getModifiers() == null) return false;
			InfusedCatalystItem.getModifiers(ingredient).forEach(data.getModifiers()::add);
		} else if (ingredient.m_41720_() instanceof InscriptionItem) {
			if (!(data.getTime() instanceof ValueCrystalTime time)) return false;
			time.addTicks(InscriptionItem.getTime(ingredient));
		}
		return true;
	}

	@Override
	public Component m_5446_() {
		return this.m_58900_().m_60734_().m_49954_();
	}

	@Override
	public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
		return new CrystalWorkbenchContainer(containerId, this.f_58857_, this.f_58858_, player);
	}

	@Override
	public void m_142466_(CompoundTag nbt) {
		super.m_142466_(nbt);
		load(nbt, "input", this.input);
		load(nbt, "ingredients", this.ingredients);
		load(nbt, "uniqueIngredients", this.uniqueIngredients);
	}

	@Override
	protected void m_183515_(CompoundTag nbt) {
		super.m_183515_(nbt);
		save(nbt, "input", this.input);
		save(nbt, "ingredients", this.ingredients);
		save(nbt, "uniqueIngredients", this.uniqueIngredients);
	}

	private static void save(CompoundTag nbt, String key, SimpleContainer container) {
		NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < items.size(); i++) items.set(i, container.m_8020_(i));
		nbt.m_128365_(key, ContainerHelper.m_18973_(new CompoundTag(), items));
	}

	private static void load(CompoundTag nbt, String key, SimpleContainer container) {
		NonNullList<ItemStack> items = NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
		ContainerHelper.m_18980_(nbt.m_128469_(key), items);
		for (int i = 0; i < items.size(); i++) container.m_6836_(i, items.get(i));
	}

	/** An input whose changes recompute the output and mark the workbench changed. */
	private class Inputs extends SimpleContainer {
		private final int maxStackSize;

		Inputs(int size, int maxStackSize) {
			super(size);
			this.maxStackSize = maxStackSize;
		}

		@Override
		public int m_6893_() {
			return this.maxStackSize;
		}

		@Override
		public void m_6596_() {
			super.m_6596_();
			CrystalWorkbenchTileEntity.this.updateOutput();
			CrystalWorkbenchTileEntity.this.m_6596_();
		}
	}
}
