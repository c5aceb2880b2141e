package selnenor.vault.mixin;

import selnenor.vault.client.DownedClientData;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to automatically switch camera to third-person back view when player is downed.
 */
@Mixin(Minecraft.class)
public abstract class MixinDownedPlayerCamera {

    @Shadow public Options f_91066_;

    /**
     * Camera type at the moment of being downed; null before that and after it is restored.
     */
    @Unique
    private CameraType theVault$savedCameraType = null;

    @Unique
    private boolean theVault$wasDowned = false;

    /**
     * Switches camera behavior when player is downed.
     * Only checks local player's downed state.
     * When downed: forces third-person back
     * When no longer downed: restores previous camera type
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void theVault$handleDownedCamera(CallbackInfo ci) {
        // Only the local player's downed state matters here
        boolean isDowned = DownedClientData.isLocalPlayerDowned();

        // Just got downed - save current camera and switch to third-person back
        if (isDowned && !theVault$wasDowned) {
            theVault$savedCameraType = f_91066_.m_92176_();
            f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }
        // No longer downed - restore previous camera
        else if (!isDowned && theVault$wasDowned && theVault$savedCameraType != null) {
            f_91066_.m_92157_(theVault$savedCameraType);
            theVault$savedCameraType = null;
        }

        // While downed: ensure third-person back camera
        if (isDowned && f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) {
            f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
        }

        // Must stay last: the transitions above compare against the previous tick's state.
        theVault$wasDowned = isDowned;
    }
}
