// Stand-in for Minecraft 1.18.2 with Forge: a dispenser's nine slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class DispenserBlockEntity extends BlockEntity {
    public static final BlockEntityType<DispenserBlockEntity> TYPE = BlockEntityType.Builder.m_155273_(DispenserBlockEntity::new, Blocks.f_50061_).m_58966_(null);

    static {
        ForgeRegistries.BLOCK_ENTITIES.register(new ResourceLocation("dispenser"), TYPE);
    }

    private final NonNullList<ItemStack> items = NonNullList.m_122780_(9, ItemStack.f_41583_);

    public DispenserBlockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        // The stack is stored as given; vanilla trims a count above the stack limit.
        items.set(slot, stack);
        m_6596_();
    }

    /** A random non-empty slot, or -1. */
    public int m_59248_() {
        int chosen = -1;
        int seen = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).m_41619_() && f_58857_.f_46441_.nextInt(++seen) == 0) chosen = i;
        }
        return chosen;
    }
}
