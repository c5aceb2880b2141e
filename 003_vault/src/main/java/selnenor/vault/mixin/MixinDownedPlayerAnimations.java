package selnenor.vault.mixin;

import selnenor.vault.client.DownedClientData;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LivingEntity.class)
public abstract class MixinDownedPlayerAnimations {

    @Shadow public float f_20924_; // animationSpeed (walking animation speed)
    @Shadow public float f_20925_; // animationPosition (walking animation position)

    /**
     * Per-entity counter that only grows by 0.3 per animated tick and is never reset, so the walk
     * cycle resumes where it stopped.
     */
    @Unique
    private float theVault$fakeLimbSwing = 0.0F;

    /**
     * Custom downed animations, client side only:
     * - Local player downed: forced sleeping pose, walking animation while a forward/back key is held
     * - Remote players wiggling: walking animation
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void theVault$overrideDownedAnimation(CallbackInfo ci) {
        // Runs at the end of tick so these values replace what vanilla computed this tick;
        // non-players and the server side return early.
        LivingEntity self = (LivingEntity) (Object) this;

        if (!(self instanceof Player player)) {
            return;
        }

        // Server side - nothing to do
        if (!self.f_19853_.f_46443_) {
            return;
        }

        // Client side
        if (self instanceof LocalPlayer lp) {
            boolean isLocalDowned = DownedClientData.isLocalPlayerDowned();
            if (isLocalDowned) {
                // Force the lying pose while downed
                lp.setForcedPose(Pose.SLEEPING);

                // But still allow walking animation if moving
                Minecraft mc = Minecraft.m_91087_();
                boolean shouldWalk = mc.f_91066_.f_92085_.m_90857_() || mc.f_91066_.f_92087_.m_90857_();

                // While a key is held the speed is pinned at 0.5; once released it decays by 0.7
                // per tick, e.g. 0.5, 0.35, 0.245.
                if (shouldWalk) {
                    theVault$fakeLimbSwing += 0.3F;
                    this.f_20924_ = 0.5F;
                } else {
                    this.f_20924_ *= 0.7F;
                }

                // Written even when not walking, so the position holds the counter's value instead
                // of advancing.
                this.f_20925_ = theVault$fakeLimbSwing;
            } else {
                // Not downed - clear forced pose
                if (lp.getForcedPose() == Pose.SLEEPING) {
                    lp.setForcedPose(null);
                }
            }
        } else {
            // Remote players: walking animation only while wiggling
            boolean isRemoteWiggling = DownedClientData.isPlayerWiggling(player.m_142081_());
            // Remote players who are not wiggling keep vanilla values; unlike the local branch,
            // nothing decays here.
            if (isRemoteWiggling) {
                theVault$fakeLimbSwing += 0.3F;
                this.f_20924_ = 0.5F;
                this.f_20925_ = theVault$fakeLimbSwing;
            }
        }
    }
}
