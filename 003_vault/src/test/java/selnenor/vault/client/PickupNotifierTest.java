/*
 * Feeds pickup events to the pickup notifier HUD module and checks that only the local player's
 * pickups of one item are merged into a single drawn row with its icon. It then checks that the
 * vault-only display mode hides the module outside a vault and that the row is gone once the
 * display duration has passed.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.render.hud.module.PickupNotifierModule;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.init.ModOptions;
import selnenor.vault.options.types.PickupNotifierDisplayMode;

import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class PickupNotifierTest {
	@Test
	void localPickupsAreMergedShownAndExpire() {
		Host host = Host.start("selnenor.vault.VaultMod");
		Minecraft mc = Minecraft.m_91087_();
		Font font = mc.f_91062_;
		PickupNotifierModule notifier = PickupNotifierModule.INSTANCE;
		// The item's display name, which the row draws next to its count.
		String name = new ItemStack(Items.f_42398_).m_41786_().getString();

		CommonEvents.NEW_PICKUP_EVENT.invoke(mc.f_91074_, new ItemStack(Items.f_42398_, 3));
		CommonEvents.NEW_PICKUP_EVENT.invoke(mc.f_91074_, new ItemStack(Items.f_42398_, 2));
		CommonEvents.NEW_PICKUP_EVENT.invoke(host.player(), new ItemStack(Items.f_42398_, 7)); // not the local player
		ModuleRenderContext ctx = notifier.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		font.beginFrame();
		// Baseline of the item-draw counter, so the row's icon can be counted as exactly one draw.
		int items = mc.m_91291_().rendered();
		notifier.render(ctx);
		// Worked numbers: 3 + 2 merge into the "5× " prefix, and the 7 picked up by the server
		// player adds nothing.
		assertEquals(Set.of("5× ", name), Set.copyOf(font.drawn()), "one merged row");
		assertEquals(items + 1, mc.m_91291_().rendered(), "with its icon");
		// 5 * 22 - 2 = 108 while only one row shows, so the height does not follow the number of
		// rows.
		assertEquals(5 * 22 - 2, notifier.getHeight(ctx));

		// Outside a vault the vault-only mode hides it; the row expires after the display duration.
		ModOptions.PICKUP_NOTIFIER.getValue().setDisplayMode(PickupNotifierDisplayMode.VAULT_ONLY);
		assertTrue(notifier.isHidden(ctx));
		// Ticking two past the display duration ensures the row has expired by the time it is
		// drawn again.
		host.tick(ModOptions.PICKUP_NOTIFIER.getValue().getDisplayDuration() + 2);
		font.beginFrame();
		notifier.render(ctx);
		assertEquals(List.of(), font.drawn());
	}
}
