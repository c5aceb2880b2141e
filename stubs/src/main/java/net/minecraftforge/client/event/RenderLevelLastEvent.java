// Stand-in for Minecraft 1.18.2 with Forge: posted after the level is drawn each frame (standin.Host posts one frame per client tick).
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraftforge.eventbus.api.Event;

public class RenderLevelLastEvent extends Event {
    private final PoseStack poseStack;
    private final float partialTick;

    public RenderLevelLastEvent(PoseStack poseStack, float partialTick) {
        this.poseStack = poseStack;
        this.partialTick = partialTick;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public float getPartialTick() {
        return partialTick;
    }
}
