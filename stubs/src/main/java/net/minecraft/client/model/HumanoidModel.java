// Stand-in for Minecraft 1.18.2 with Forge: a humanoid model on its root part (nothing is drawn).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    private final ModelPart root;
    // head, hat, body, right arm, left arm, right leg, left leg (the stand-in's root has no children: fresh parts)
    public final ModelPart f_102808_ = new ModelPart(), f_102809_ = new ModelPart(), f_102810_ = new ModelPart(),
            f_102811_ = new ModelPart(), f_102812_ = new ModelPart(), f_102813_ = new ModelPart(), f_102814_ = new ModelPart();
    public boolean f_102817_;
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public void m_8009_(boolean visible) {
        for (ModelPart part : new ModelPart[] {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_}) {
            part.f_104207_ = visible;
        }
    }

    /** Copies the pose flags to the other model. */
    public void m_102872_(HumanoidModel<T> other) {
        other.f_102608_ = f_102608_;
        other.f_102609_ = f_102609_;
        other.f_102610_ = f_102610_;
        other.f_102817_ = f_102817_;
        other.f_102818_ = f_102818_;
    }

    public void m_6002_(net.minecraft.world.entity.HumanoidArm arm, com.mojang.blaze3d.vertex.PoseStack poseStack) {
    }

    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        return new MeshDefinition();
    }
}
