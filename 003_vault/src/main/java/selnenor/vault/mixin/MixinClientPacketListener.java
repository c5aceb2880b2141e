/*
 * Hooks two client packet handlers. Entity events whose m_132102_ value is 60 are dropped before
 * vanilla handles them. Items taken by a Player are reported to CommonEvents.NEW_PICKUP_EVENT
 * together with that player.
 */
package selnenor.vault.mixin;

import selnenor.vault.core.event.CommonEvents;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.LocalCapture;

@Mixin(ClientPacketListener.class)
public class MixinClientPacketListener {

    /**
     * Cancelling at HEAD skips the whole vanilla handler for that packet; every other value passes
     * through unchanged.
     */
    @Inject(method = "handleEntityEvent", at = @At(value = "HEAD"), cancellable = true)
    public void interceptClientEntityEvent(ClientboundEntityEventPacket pPacket, CallbackInfo ci) {
        if (pPacket.m_132102_() == 60) {
            ci.cancel();
        }
    }

    /**
     * Runs just before the shrink call; CAPTURE_FAILHARD makes the injection fail outright if the
     * handler's locals no longer match this parameter list. Collectors that are not players fire
     * no event.
     */
    @Inject(method = "handleTakeItemEntity", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/item/ItemStack;shrink(I)V"), locals = LocalCapture.CAPTURE_FAILHARD)
    public void interceptClientTakeItemEntity(ClientboundTakeItemEntityPacket pPacket, CallbackInfo info, Entity entity, LivingEntity livingEntity, ItemEntity itemEntity, ItemStack itemStack) {
        if (livingEntity instanceof Player player) {
            CommonEvents.NEW_PICKUP_EVENT.invoke(player, itemEntity.m_32055_());
        }
    }
}
