/*
 * Makes players that the client tracks as downed report as glowing. The local player is checked by
 * its own downed flag, and any other player by DownedClientData's teammate data.
 */
package selnenor.vault.mixin;

import selnenor.vault.client.DownedClientData;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Entity.class)
public class MixinEntityClient {

    @Inject(method = "isCurrentlyGlowing", at = @At("HEAD"), cancellable = true)
    private void makeDownedPlayersGlow(CallbackInfoReturnable<Boolean> cir) {
        Entity self = (Entity) (Object) this;
        if (self instanceof Player player) {
            if (isDownedPlayer(player)) {
                cir.setReturnValue(true);
            }
        }
    }

    private static boolean isDownedPlayer(Player player) {
        Minecraft minecraft = Minecraft.m_91087_();
        // With no local player yet, no player counts as downed and the vanilla glow result stands.
        if (minecraft.f_91074_ == null) {
            return false;
        }

        UUID playerUuid = player.m_142081_();

        // The local player is matched by UUID rather than by object identity.
        if (minecraft.f_91074_.m_142081_().equals(playerUuid)) {
            return DownedClientData.isLocalPlayerDowned();
        }

        return DownedClientData.isDownedTeammate(playerUuid);
    }
}
