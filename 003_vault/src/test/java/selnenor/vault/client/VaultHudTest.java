/*
 * Checks the vault clock and modifiers HUD modules against a vault that the server builds and the
 * client receives. Outside a vault the clock draws only in the editor. After the player is
 * teleported into the vault's registered virtual world and a few ticks pass, ClientVaults holds a
 * separate client copy of the vault, which both modules read from. Their settings change the
 * layout, and leaving the vault clears the client copy.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.client.render.hud.module.context.ModifiersRenderContext;
import selnenor.vault.client.render.hud.module.vault.VaultClockModule;
import selnenor.vault.client.render.hud.module.vault.VaultModifiersModule;
import selnenor.vault.core.vault.Modifiers;
import selnenor.vault.core.vault.influence.Influences;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.init.ModOptions;
import selnenor.vault.util.Alignment;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.world.data.VirtualWorlds;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultHudTest {
	@Test
	void clockModuleDrawsTheVaultThePlayerIsIn() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Font font = Minecraft.m_91087_().f_91062_;
		VaultClockModule clock = new VaultClockModule();

		// Outside a vault only the editor shows its sample timer (30000 ticks).
		font.beginFrame();
		clock.render(clock.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		assertTrue(font.drawn().isEmpty());
		clock.render(clock.createRenderContext(1.0F, 854, 480, 0, 0, true, false, new PoseStack(), 0.0F));
		// Worked numbers: 30000 ticks at 20 a second are 1500 seconds, drawn as 25:00.
		assertEquals(List.of("25:00"), font.drawn());

		// The player enters a vault: the server sends it, the client keeps it and the clock shows it.
		UUID id = UUID.randomUUID();
		VaultModifier<?> camera = VaultModifierRegistry.getOpt(VaultMod.id("camera_behind")).orElseThrow();
		VaultModifier<?> chaosReturn = VaultModifierRegistry.getOpt(VaultMod.id("chaos_return")).orElseThrow();
		// A paused clock at 1234 ticks, so its value does not change while the host ticks;
		// camera_behind is added twice so that it has a count of 2.
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.LISTENERS, new Listeners()).set(Vault.CLOCK, TickClock.of(1234).set(TickClock.PAUSED))
				.set(Vault.MODIFIERS, new Modifiers().add(camera).add(camera));
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		// The player joins as a runner whose favours hold chaos_return; these are shown before the
		// vault's own modifiers.
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player.m_142081_())
				.set(Runner.INFLUENCES, new Influences().set(Influences.FAVOURS, new Modifiers().add(chaosReturn))));
		// The world is registered and the vault set up on the server before the player is
		// teleported into it.
		VirtualWorlds.register(world);
		vault.initServer(world);
		player.m_8999_(world, 0.5, 64, 0.5, 0, 0);
		host.tick(2);
		Vault client = ClientVaults.getActive().orElseThrow();
		// The client holds its own copy of the vault, a different object with the same id.
		assertNotSame(vault, client);
		assertEquals(id, client.get(Vault.ID));
		font.beginFrame();
		ModuleRenderContext ctx = clock.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		clock.render(ctx);
		// Worked numbers: 1234 / 20 = 61.7 seconds, shown as 01:01.
		assertEquals(List.of("01:01"), font.drawn());
		// The width is the text width plus 8, and the height is 30 in the full view.
		assertEquals(font.m_92895_("01:01") + 8, clock.getWidth(ctx));
		assertEquals(30, clock.getHeight(ctx));

		// The modifiers module: the runner's favours first, then the vault's, with their counts.
		VaultModifiersModule modifiers = new VaultModifiersModule();
		ModifiersRenderContext modifiersCtx = modifiers.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		// Counts come from repeats: camera_behind was added twice and chaos_return once.
		assertEquals(Map.of(chaosReturn, 1, camera, 2), modifiersCtx.getModifiers());
		assertEquals(List.of(chaosReturn, camera), List.copyOf(modifiersCtx.getModifiers().keySet()));
		font.beginFrame();
		modifiers.render(modifiersCtx);
		// Only the count above one is drawn, the 2 for camera_behind.
		assertEquals(List.of("2"), font.drawn());
		// 142 = eight 16-pixel slots with seven 2-pixel gaps, although only two modifiers are
		// present.
		assertEquals(16 * 8 + 2 * 7, modifiers.getWidth(modifiersCtx));
		assertEquals(16, modifiers.getHeight(modifiersCtx));
		// Worked numbers: 854 - 5 - 142 = 707.
		assertEquals(854 - 5 - modifiers.getWidth(modifiersCtx), modifiers.getX(modifiersCtx), "anchored by its top-right corner");
		((ToggleButtonSetting) modifiers.getSettings().get(2)).click();
		assertEquals(Alignment.Vertical.BOTTOM, ModOptions.VAULT_MODIFIERS_ALIGNMENT.getValue().getVertical());
		// Anchored by its bottom edge at 20, the top becomes 20 - 16 = 4.
		assertEquals(20 - 16, modifiers.getY(modifiersCtx), "now anchored by its bottom edge");

		// The minimal setting makes the module one text line high.
		((ToggleButtonSetting) clock.getSettings().get(1)).click();
		// The minimal view is one text line, 12 high, instead of 30.
		assertEquals(12, clock.getHeight(clock.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F)));

		// Leaving the vault clears the client's copy.
		player.m_8999_(host.overworld(), 0.5, 64, 0.5, 0, 0);
		host.tick(1);
		assertTrue(ClientVaults.getActive().isEmpty());
		font.beginFrame();
		clock.render(clock.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		assertTrue(font.drawn().isEmpty());
		// The server side of the vault is released at the end, after the player has left it.
		vault.releaseServer();
	}
}
