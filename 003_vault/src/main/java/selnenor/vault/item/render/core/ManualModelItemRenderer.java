/*
 * Draws a ManualModelItem stack with a model chosen per stack: it asks the item for a location,
 * falls back to a fixed missing-item location, and hands the result to the inherited renderModel.
 * Stacks of any other item draw nothing.
 */
package selnenor.vault.item.render.core;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

@OnlyIn(Dist.CLIENT)
public class ManualModelItemRenderer extends SpecialItemRenderer {

    /**
     * The shared fallback, used both when the item gives no location and when the model manager
     * cannot resolve the given one.
     */
    private static final ModelResourceLocation MISSING_LOCATION = new ModelResourceLocation("minecraft:item/missing");

    public static final ManualModelItemRenderer INSTANCE = new ManualModelItemRenderer();

    protected ManualModelItemRenderer() {
    }

    @Override
    public void m_108829_(@NotNull ItemStack stack, @NotNull ItemTransforms.TransformType transformType, @NotNull PoseStack matrices, @NotNull MultiBufferSource buffer, int light, int overlay) {
        if (stack.m_41720_() instanceof ManualModelItem manualModelItem) {
            ModelResourceLocation location = manualModelItem.getModelLocation(stack);
            if (location == null) {
                location = MISSING_LOCATION;
            }

            ModelManager modelManager = Minecraft.m_91087_().m_91304_();
            // An identity check: if the model looked up for this location is the very instance
            // m_119409_ returns, the location is treated as unresolved.
            if (modelManager.m_119422_(location) == modelManager.m_119409_()) {
                location = MISSING_LOCATION;
            }

            // 0xFFFFFF passes a white tint, so the model's colours are left unchanged.
            renderModel(location, 0xFFFFFF, stack, transformType, matrices, buffer, light, overlay, null);
        }
    }
}
