package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.gui.screen.rules.VaultRulesScreen;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.world.VaultMode;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** The vault rules screen: request, the server's reply, and the update that only operators may make. */
class VaultRulesMessagesTest {
	@Test
	void requestResponseAndUpdate() {
		ServerPlayer player = ClientboundMessagesTest.host().player();
		GameRules rules = player.m_183503_().m_46469_();
		VaultRulesScreen screen = new VaultRulesScreen();
		Minecraft.m_91087_().m_91152_(screen);

		// opening asks the server; its reply fills the screen (the lock slot carries the max level config)
		VaultRulesScreen.Rules shown = screen.getRules();
		assertEquals(25, shown.vaultTimer());
		assertEquals(VaultMode.NORMAL, shown.vaultMode());
		assertEquals(100, shown.vaultLock());
		assertTrue(shown.joinRequireParty());

		VaultRulesScreen.Rules edited = new VaultRulesScreen.Rules(false, 40, true, VaultMode.HARDCORE, shown.vaultLoot(), shown.vaultExperience(),
				shown.vaultCrystalMode(), true, false, false, true, 50, shown.vaultPartyExpSharing(), shown.vaultCrystalRecipeScaling(),
				shown.spectatorMode(), true, true, true, false, true, true, 7);
		// a normal player's update is refused
		screen.save(edited);
		assertEquals(25, rules.m_46215_(ModGameRules.VAULT_TIMER));
		assertEquals(VaultMode.NORMAL, rules.m_46170_(ModGameRules.MODE).get());

		// an operator's update rewrites every rule
		player.setPermissionLevel(2);
		screen.save(edited);
		assertEquals(40, rules.m_46215_(ModGameRules.VAULT_TIMER));
		assertEquals(VaultMode.HARDCORE, rules.m_46170_(ModGameRules.MODE).get());
		assertEquals(50, rules.m_46215_(ModGameRules.LEVEL_LOCK));
		assertEquals(7, rules.m_46215_(ModGameRules.LEVEL_SYNC_PENALTY));
		assertFalse(rules.m_46207_(ModGameRules.JOIN_REQUIRE_PARTY));
		assertTrue(rules.m_46207_(ModGameRules.LOCKER));

		// a reply after the screen is closed is dropped
		screen.m_7379_();
		assertNull(VaultRulesScreen.currentScreen);
	}
}
