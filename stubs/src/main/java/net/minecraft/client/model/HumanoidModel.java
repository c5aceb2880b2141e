// Stand-in for Minecraft 1.18.2 with Forge: a humanoid model on its root part (nothing is drawn).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart root;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        return new MeshDefinition();
    }
}
