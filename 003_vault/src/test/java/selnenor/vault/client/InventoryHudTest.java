/*
 * Tests the party HUD module and the inventory HUD together with its editor and settings screens
 * on a shared Host. The party module draws what the server sends once a party exists. The
 * inventory HUD draws worn items each frame only in the display mode that allows it, and stops
 * while the editor key has the editor open. The editor turns mouse presses, drags and releases
 * into new positions saved in ModOptions, and a click opens a module's settings pages, whose
 * controls write options that survive a reload from file.
 */
package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.screen.accessibility.InventoryHudEditScreen;
import selnenor.vault.client.gui.screen.accessibility.InventoryHudSettingsScreen;
import selnenor.vault.client.render.InventoryHudRenderer;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.client.render.hud.module.vault.VaultObjectivesModule;
import selnenor.vault.client.render.hud.module.vault.VaultPartyModule;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModOptions;
import selnenor.vault.options.VaultOptionsRegistry;
import selnenor.vault.options.types.InventoryHudElementOptions;
import selnenor.vault.world.data.VaultPartyData;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

class InventoryHudTest {
	/**
	 * Reuses a Host already started in the same run and starts one only when Host.get() is null,
	 * so all three tests work in any order.
	 */
	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

	/**
	 * Renders the party module once at 854 by 480 outside the editor and returns the drawn lines,
	 * copied so the result still holds after a later frame begins.
	 */
	static List<String> draw(VaultPartyModule module) {
		Font font = Minecraft.m_91087_().f_91062_;
		font.beginFrame();
		ModuleRenderContext ctx = module.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		module.render(ctx);
		return List.copyOf(font.drawn());
	}

	@Test
	void partyModuleShowsThePartySentByTheServer() {
		Host host = host();
		ServerPlayer leader = host.player();
		ServerPlayer member = host.join("Member", 3, 3);
		VaultPartyData parties = VaultPartyData.get(host.server());
		// The party is created for the leader first and the member is added after, which gives the
		// order the rows are drawn in.
		parties.addMember(parties.createParty(leader.m_142081_()).orElseThrow(), member.m_142081_());
		member.m_21153_(7.2F);
		// Twenty ticks let the party and the member's lowered health reach the client before the
		// module draws.
		host.tick(20);

		VaultPartyModule party = new VaultPartyModule();
		assertEquals(List.of(), draw(party), "outside a vault by default");
		((ToggleButtonSetting) party.getSettings().get(0)).click();
		// The member's health of 7.2 is drawn rounded up as 8x, and the leader's full health as
		// 20x after the star.
		assertEquals(List.of("Vault Party", "\u2b50 20x", "8x"), draw(party), "leader first, health rounded up");

		((ToggleButtonSetting) party.getSettings().get(2)).click();
		assertEquals(List.of("Vault Party", "\u2b50 ", ""), draw(party), "health hidden by the setting");
	}

	@Test
	void inventoryHudDrawsTheWornItemsEachFrameAndItsEditorMovesThem() {
		Host host = host();
		Minecraft mc = Minecraft.m_91087_();
		ItemStack helmet = new ItemStack(ModItems.CARD);
		host.player().m_8061_(EquipmentSlot.HEAD, helmet);
		mc.f_91074_.m_8061_(EquipmentSlot.HEAD, helmet.m_41777_()); // the client's copy of the inventory
		// Baseline of the item-draw counter, taken before the ticks under test.
		int drawn = mc.m_91291_().rendered();
		host.tick(1);
		assertEquals(drawn, mc.m_91291_().rendered(), "the helmet is shown in vaults only by default");
		InventoryHudElementOptions helmetOptions = ModOptions.HELMET.getValue();
		// The position is kept, the scale is set to 1.0 and the mode is set to ALWAYS, so the
		// helmet is drawn outside a vault as well.
		ModOptions.HELMET.setValue(new InventoryHudElementOptions(helmetOptions.getPosition(), 1.0F, InventoryHudElementOptions.DisplayMode.ALWAYS));
		host.tick(2);
		// Two ticks draw two frames with one helmet in each, giving drawn + 2.
		assertEquals(drawn + 2, mc.m_91291_().rendered(), "one helmet a frame");

		// the editor key opens the editor; the HUD is not drawn under it, the editor draws every module
		ModKeybinds.inventoryHudEditor.m_7249_(true);
		host.tick(1);
		ModKeybinds.inventoryHudEditor.m_7249_(false);
		InventoryHudEditScreen editor = assertInstanceOf(InventoryHudEditScreen.class, mc.f_91080_);
		drawn = mc.m_91291_().rendered();
		host.tick(1);
		// While the editor is open, a tick adds no item draws from the HUD.
		assertEquals(drawn, mc.m_91291_().rendered());
		mc.f_91062_.beginFrame();
		editor.m_6305_(new PoseStack(), 0, 0, 0.0F);
		assertTrue(mc.f_91062_.drawn().containsAll(List.of("Bounties", "Ability Bar", "Vault Minimap", "Chestplate")), mc.f_91062_.drawn().toString());

		// the helmet is dragged 30 right and 20 down, then reset with the right button
		HudPosition at = ModOptions.HELMET.getValue().getPosition();
		// The press point is 4 pixels inside the helmet's scaled top-left corner, so it lands on
		// the helmet and not on its edge.
		double x = at.getScaledX(editor.f_96543_) + 4, y = at.getScaledY(editor.f_96544_) + 4;
		assertTrue(editor.m_6375_(x, y, 0));
		// The drag is given its end point and the deltas 30 and 20; the release that follows ends
		// it at the same point.
		editor.m_7979_(x + 30, y + 20, 0, 30, 20);
		editor.m_6348_(x + 30, y + 20, 0);
		// The stored offsets grow by exactly the drag distance, 30 and 20, within 1e-4.
		assertEquals(at.getOffsetX() + 30, ModOptions.HELMET.getValue().getPosition().getOffsetX(), 1e-4);
		assertEquals(at.getOffsetY() + 20, ModOptions.HELMET.getValue().getPosition().getOffsetY(), 1e-4);
		assertFalse(editor.m_6375_(-50, -50, 0), "nothing there");
		// A press with button 1 on the helmet at its new place resets it, and its y offset returns
		// to the default value.
		assertTrue(editor.m_6375_(x + 30, y + 20, 1));
		assertEquals(ModOptions.HELMET.getDefaultValue().getPosition().getOffsetY(), ModOptions.HELMET.getValue().getPosition().getOffsetY(), 1e-4);
		mc.m_91152_(null);
	}

	@Test
	void editorOpensAModulesSettingsPagesOnAClickAndTheirSettingsChangeTheOptions() throws Exception {
		host();
		Minecraft mc = Minecraft.m_91087_();
		ModKeybinds.inventoryHudEditor.m_7249_(true);
		host().tick(1);
		ModKeybinds.inventoryHudEditor.m_7249_(false);
		Screen editor = mc.f_91080_;
		// Uses the objectives module from the renderer's own module list, which is the instance
		// the editor draws, not a new one.
		VaultObjectivesModule objectives = (VaultObjectivesModule) InventoryHudRenderer.getModules().stream().filter(m -> m instanceof VaultObjectivesModule).findFirst().orElseThrow();
		// The context uses the editor's width and height, so getX and getY give the place where
		// the editor shows the module.
		ModuleRenderContext ctx = objectives.createRenderContext(1.0F, editor.f_96543_, editor.f_96544_, 0, 0, true, false, new PoseStack(), 0.0F);
		int x = objectives.getX(ctx) + 2, y = objectives.getY(ctx) + 2;
		// A press and a release at the same point, with no drag in between, count as a click and
		// open the settings screen.
		editor.m_6375_(x, y, 0);
		editor.m_6348_(x, y, 0);

		// the objectives' pages, one a type: the scavenger page's toggle, slider and reset button
		Screen settings = assertInstanceOf(InventoryHudSettingsScreen.class, mc.f_91080_);
		Buttons.click(settings, "Elixir");
		Buttons.click(settings, "Bingo");
		// The toggle's label reads Detailed before the click; afterwards the scavenger view is
		// simplified.
		Buttons.click(settings, "Simplified View: Detailed");
		assertTrue(VaultObjectivesModule.isScavengerSimplified());
		Buttons.click(settings, "Size"); // at the slider's left end: half size
		// Reloading the options from file shows that the 0.5 scale set by the slider and the
		// simplified flag were written out, not only held in memory.
		VaultOptionsRegistry.loadOptions();
		assertEquals(0.5F, ModOptions.OBJECTIVES_HUD_SETTINGS.getValue().getSettings("scavenger").getScale(), 1e-4, "kept in the options file");
		assertTrue(VaultObjectivesModule.isScavengerSimplified());
		// Reset returns the scavenger settings to their defaults, which turns the simplified flag
		// back to false.
		Buttons.click(settings, "Reset");
		assertFalse(VaultObjectivesModule.isScavengerSimplified());
		Buttons.click(settings, "gui.done");
		// Done goes back to the very same editor screen object, not a new one.
		assertSame(editor, mc.f_91080_);
		mc.m_91152_(null);
	}
}
