// Stand-in for Minecraft 1.18.2 with Forge: draws items (nothing is drawn; the stacks asked for are counted, the last model kept).
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    private static final BakedModel MODEL = new BakedModel() {
    };
    private int rendered;
    private BakedModel lastModel;
    /** The z offset items are drawn at. */
    public float f_115093_;

    public BakedModel m_174264_(ItemStack stack, @Nullable Level level, @Nullable LivingEntity entity, int seed) {
        return MODEL;
    }

    public void m_115143_(ItemStack stack, ItemTransforms.TransformType type, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, BakedModel model) {
        if (!stack.m_41619_()) rendered++;
        lastModel = model;
    }

    /** An item held or worn by an entity (nothing is drawn; it is counted). */
    public void m_174242_(@Nullable LivingEntity entity, ItemStack stack, ItemTransforms.TransformType type, boolean leftHand, PoseStack poseStack,
            MultiBufferSource buffer, @Nullable Level level, int light, int overlay, int seed) {
        if (!stack.m_41619_()) rendered++;
    }

    /** An item in a GUI at (x, y), with its effects (nothing is drawn; it is counted). */
    public void m_115203_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) rendered++;
    }

    /** The count and damage bar over a GUI item (nothing is drawn). */
    public void m_115174_(net.minecraft.client.gui.Font font, ItemStack stack, int x, int y, @Nullable String text) {
    }

    public void m_115123_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) rendered++;
    }

    /** The model of the last stack drawn with a model. */
    public BakedModel lastModel() {
        return lastModel;
    }

    /** How many item draws were asked for. */
    public int rendered() {
        return rendered;
    }
}
