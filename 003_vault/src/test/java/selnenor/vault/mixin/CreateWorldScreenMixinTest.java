package selnenor.vault.mixin;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.Buttons;
import selnenor.vault.client.gui.screen.EditVaultGameRulesScreen;
import selnenor.vault.init.ModGameRules;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import standin.Host;

class CreateWorldScreenMixinTest {
	// The create-world screen with the mixin's init injection run after its own init, as the mixin would.
	@Test
	void vaultRulesButtonEditsACopyOfTheNewWorldsRules() throws Exception {
		Host.start("selnenor.vault.VaultMod");
		Minecraft mc = Minecraft.m_91087_();
		MixinCreateWorldScreen screen = new MixinCreateWorldScreen(new TextComponent("Create World")) {
			@Override
			protected void m_7856_() {
				this.m_142416_(new Button(this.f_96543_ / 2 - 155, 151, 150, 20, new TranslatableComponent("selectWorld.gameRules"), b -> {
				}));
				try {
					Method inject = MixinCreateWorldScreen.class.getDeclaredMethod("addVaultGameRulesButton", CallbackInfo.class);
					inject.setAccessible(true);
					inject.invoke(this, new CallbackInfo("init", false));
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		};
		Field rulesField = MixinCreateWorldScreen.class.getDeclaredField("f_100844_");
		rulesField.setAccessible(true);
		GameRules rules = new GameRules();
		rules.m_46170_(ModGameRules.VAULT_TIMER).m_151489_(7, null);
		rulesField.set(screen, rules);
		mc.m_91152_(screen);

		// The vault button sits under the game rules button, clear of it; it opens the editor.
		int x = screen.f_96543_ / 2 - 155 + 1;
		assertTrue(screen.m_6375_(x, 152, 0));
		assertSame(screen, mc.f_91080_);
		assertTrue(screen.m_6375_(x, 176, 0));
		EditVaultGameRulesScreen editor = assertInstanceOf(EditVaultGameRulesScreen.class, mc.f_91080_);
		assertEquals(100, rules.m_46215_(ModGameRules.HERALD_MIN_LEVEL));
		assertEquals(25, rules.m_46215_(ModGameRules.VAULT_TIMER), "opening writes the listed defaults");

		// The editor works on a copy: Escape hands back nothing, Done the edited copy. (Its
		// callback here stands for the mixin's, which casts the screen to the vanilla class.)
		java.util.List<java.util.Optional<GameRules>> results = new java.util.ArrayList<>();
		editor = new EditVaultGameRulesScreen(rules, results::add);
		mc.m_91152_(editor);
		editor.m_7933_(256, 0, 0);
		Buttons.click(editor, "vaultMode: normal");
		Buttons.click(editor, "vaultJoinRequireParty: true");
		Buttons.click(editor, "gui.done");
		assertEquals(java.util.Optional.empty(), results.get(0));
		GameRules edited = results.get(1).orElseThrow();
		assertNotSame(rules, edited);
		assertEquals("survival", edited.m_46170_(ModGameRules.MODE).m_5831_());
		assertFalse(edited.m_46207_(ModGameRules.JOIN_REQUIRE_PARTY));
		assertEquals(25, edited.m_46215_(ModGameRules.VAULT_TIMER));
		assertEquals("normal", rules.m_46170_(ModGameRules.MODE).m_5831_());
	}
}
