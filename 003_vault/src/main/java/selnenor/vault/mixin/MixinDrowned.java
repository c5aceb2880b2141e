/*
 * Changes drowned behaviour in levels that ServerVaults.isInVault reports as vaults. There any
 * non-null target is accepted. Swimming is decided from m_6142_ and m_20069_ alone, with the
 * matching navigator swapped in. When both hold, travel becomes a short damped movement step. In
 * any other level all three hooks fall through to the vanilla code.
 */
package selnenor.vault.mixin;

import selnenor.vault.world.data.ServerVaults;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.navigation.WaterBoundPathNavigation;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * With remap set to false, the shadowed fields and the targeted method names are used exactly as
 * written.
 */
@Mixin(value = Drowned.class, remap = false)
public abstract class MixinDrowned extends Zombie {
    @Shadow @Final protected WaterBoundPathNavigation waterNavigation;

    @Shadow @Final protected GroundPathNavigation groundNavigation;

    protected MixinDrowned(EntityType<? extends Zombie> type, Level level) {
        super((EntityType)type, level);
    }

    @Shadow
    abstract boolean wantsToSwim();

    @Inject(at = {@At("HEAD")}, method = {"okTarget(Lnet/minecraft/world/entity/LivingEntity;)Z"}, cancellable = true)
    private void okTargetVaultOverride(@Nullable LivingEntity target, CallbackInfoReturnable<Boolean> cir) {
        // A null target is left to the vanilla check.
        if (target == null) {
            return;
        }
        // Inside a vault the target is accepted without any of the vanilla conditions being
        // checked.
        if (ServerVaults.isInVault(this.f_19853_)) {
            cir.setReturnValue(true);
        }
    }

    @Inject(at = {@At("HEAD")}, method = {"updateSwimming()V"}, cancellable = true)
    private void forceSwimmingInVaults(CallbackInfo ci) {
        // Skipped where the level's f_46443_ flag is set, so on the client the vanilla method
        // still runs.
        if (!this.f_19853_.f_46443_ && ServerVaults.isInVault(this.f_19853_)) {
            boolean shouldSwim = this.m_6142_() && this.m_20069_();

            // The navigator follows the swim decision: water navigation while swimming, ground
            // navigation otherwise.
            this.f_21344_ = shouldSwim ? (PathNavigation) this.waterNavigation : (PathNavigation) this.groundNavigation;

            this.m_20282_(shouldSwim);
            // Cancelling keeps the vanilla method from running afterwards and overwriting the
            // navigator and swim state set here.
            ci.cancel();
        }
    }

    @Inject(at = {@At("HEAD")}, method = {"travel(Lnet/minecraft/world/phys/Vec3;)V"}, cancellable = true)
    private void travelVaultOverride(Vec3 travelVector, CallbackInfo ci) {
        if (this.m_6142_() && this.m_20069_() && ServerVaults.isInVault(this.f_19853_)) {
            // Calls m_19920_ with 0.01 and travelVector, moves by the m_20184_ vector, then stores
            // that vector scaled by 0.9, e.g. 0.5 becomes 0.45 and then 0.405 if nothing else
            // changes it.
            this.m_19920_(0.01F, travelVector);
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.9));

            // Cancelling skips the vanilla travel logic for this call.
            ci.cancel();
        }
    }
}
