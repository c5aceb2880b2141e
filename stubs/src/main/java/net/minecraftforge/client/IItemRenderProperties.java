// Stand-in for Minecraft 1.18.2 with Forge: how an item asks to be drawn.
package net.minecraftforge.client;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IItemRenderProperties {
    /** The model worn armour is drawn with (null: the default one). */
    default net.minecraft.client.model.HumanoidModel<?> getArmorModel(net.minecraft.world.entity.LivingEntity entity, net.minecraft.world.item.ItemStack stack,
            net.minecraft.world.entity.EquipmentSlot slot, net.minecraft.client.model.HumanoidModel<?> _default) {
        return null;
    }

    default BlockEntityWithoutLevelRenderer getItemStackRenderer() {
        return new BlockEntityWithoutLevelRenderer();
    }
}
