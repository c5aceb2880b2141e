/*
 * While a vault is active on the client and its modifiers include a CameraModifier whose
 * properties report isBehindPlayer, camera setup is altered on every call once the position has
 * been set. The options' camera type is forced to FIRST_PERSON, and the camera rotation is
 * replaced with one turned half a circle with the other angle negated. Every other case leaves the
 * vanilla camera untouched.
 */
package selnenor.vault.mixin;

import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.modifier.modifier.CameraModifier;

import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Camera.class)
public abstract class MixinCamera {
    @Shadow private float f_90557_;
    @Shadow private float f_90558_;

    @Shadow protected abstract void m_90572_(float yRot, float xRot);

    @Shadow protected abstract void m_90584_(double x, double y, double z);

    @Shadow protected abstract void m_90568_(double x, double y, double z);

    @Shadow
    protected abstract double m_90566_(double pVal);

    /**
     * Runs after the setPosition call inside setup, so the rotation written here comes after this
     * call's position has been placed.
     */
    @Inject(
            method = {"setup"}, at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setPosition(DDD)V",
            shift = At.Shift.AFTER
    )
    )
    private void onSetup(BlockGetter pLevel, Entity pEntity, boolean pDetached, boolean pThirdPersonReverse, float pPartialTick, CallbackInfo ci) {
        if (ClientVaults.getActive().isPresent()) {
            Vault vault = ClientVaults.getActive().get();
            Modifiers vaultModifiers = vault.get(Vault.MODIFIERS);
            // Each null check ends the hook quietly; with no CameraModifier in the list the
            // vanilla camera stays as it is.
            if (vaultModifiers != null && vaultModifiers.getModifiers() != null && vaultModifiers.getModifiers().stream().anyMatch((m) -> {
                return m instanceof CameraModifier;
            })) {
                // When several CameraModifier entries are present, only the first one in list
                // order is used.
                CameraModifier modifier = (CameraModifier)vault.get(Vault.MODIFIERS).getModifiers().stream().filter((m) -> {
                    return m instanceof CameraModifier;
                }).findFirst().get();
                if (modifier.properties().isBehindPlayer()) {
                    // The type is read and set again on each setup while the modifier applies, so
                    // switching the view away is undone on the next call.
                    CameraType type = Minecraft.m_91087_().f_91066_.m_92176_();
                    if (type != CameraType.FIRST_PERSON) {
                        Minecraft.m_91087_().f_91066_.m_92157_(CameraType.FIRST_PERSON);
                    }

                    // Passes f_90558_ plus 180 as yRot and the negated f_90557_ as xRot; for
                    // example 30 and 10 become 210 and -10.
                    this.m_90572_(this.f_90558_ + 180.0F, -this.f_90557_);
                }
            }
        }

    }
}
