/*
 * Calls the client packet listener mixin's two handlers directly, the way the packet handlers
 * would. An entity event with byte 60 is cancelled while one with byte 2 is not. A take-item call
 * passes its stack to NEW_PICKUP_EVENT, and the call with a null player adds nothing to the
 * collected list.
 */
package selnenor.vault.mixin;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.core.event.CommonEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundEntityEventPacket;
import net.minecraft.network.protocol.game.ClientboundTakeItemEntityPacket;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.Host;

class ClientPacketMixinTest {
	// What the client packet listener mixin injects, called as the packet handlers would.
	@Test
	void deathPoofIsDroppedAndPickupsReachTheNotifierEvent() {
		Host.start("selnenor.vault.VaultMod");
		Player player = Minecraft.m_91087_().f_91074_;
		MixinClientPacketListener mixin = new MixinClientPacketListener();
		CallbackInfo poof = new CallbackInfo("handleEntityEvent", true);
		mixin.interceptClientEntityEvent(new ClientboundEntityEventPacket(player, (byte) 60), poof);
		CallbackInfo hurt = new CallbackInfo("handleEntityEvent", true);
		mixin.interceptClientEntityEvent(new ClientboundEntityEventPacket(player, (byte) 2), hurt);
		assertTrue(poof.isCancelled());
		assertFalse(hurt.isCancelled());

		List<ItemStack> picked = new ArrayList<>();
		// The listener keeps only events for this player, so any event from the null-player call
		// is filtered out here.
		CommonEvents.NEW_PICKUP_EVENT.register(this, event -> {
			if (event.getPlayer() == player) picked.add(event.getItemStack());
		});
		ItemStack stack = new ItemStack(Items.f_42398_, 3);
		ItemEntity item = new ItemEntity(player.f_19853_, 0, 64, 0, stack);
		CallbackInfo take = new CallbackInfo("handleTakeItemEntity", false);
		// The same CallbackInfo is reused for both calls, since cancellation is not checked for
		// pickups.
		mixin.interceptClientTakeItemEntity(new ClientboundTakeItemEntityPacket(), take, item, player, item, stack);
		mixin.interceptClientTakeItemEntity(new ClientboundTakeItemEntityPacket(), take, item, null, item, stack);
		// Exactly one pickup, carrying the same stack, reached the list.
		assertEquals(List.of(stack), picked);
	}
}
