// Stand-in for Minecraft 1.18.2 with Forge: a baked model part (nothing is drawn).
package net.minecraft.client.model.geom;

public class ModelPart {
    public boolean f_104207_ = true;
}
