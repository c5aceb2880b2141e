// Stand-in for Minecraft 1.18.2 with Forge: the HUD drawing pass, posted per element type.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraftforge.eventbus.api.Event;

public class RenderGameOverlayEvent extends Event {
    private final PoseStack poseStack;
    private final ElementType type;
    private final float partialTicks;

    public RenderGameOverlayEvent(PoseStack poseStack, ElementType type) {
        this(poseStack, type, 0.0F);
    }

    public RenderGameOverlayEvent(PoseStack poseStack, ElementType type, float partialTicks) {
        this.poseStack = poseStack;
        this.type = type;
        this.partialTicks = partialTicks;
    }

    public PoseStack getMatrixStack() {
        return poseStack;
    }

    public ElementType getType() {
        return type;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    /**
     * Only ALL exists in this stub, while Forge's enum lists further overlay element types.
     */
    public enum ElementType { ALL }

    public static class Post extends RenderGameOverlayEvent {
        public Post(PoseStack poseStack, ElementType type) {
            super(poseStack, type);
        }
    }
}
