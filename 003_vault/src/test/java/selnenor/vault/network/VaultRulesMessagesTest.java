package selnenor.vault.network;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.Buttons;
import selnenor.vault.client.gui.screen.rules.VaultRulesScreen;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.world.VaultMode;

import standin.Host;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

/** The vault rules screen: opened by its key it shows the server's rules; Done saves the edits, for operators only. */
class VaultRulesMessagesTest {
	@Test
	void rulesScreenShowsTheServersRulesAndSavesAnOperatorsEdit() throws Exception {
		Host host = ClientboundMessagesTest.host();
		ServerPlayer player = host.player();
		GameRules rules = player.m_183503_().m_46469_();
		host.command("gamerule vaultTimer 40"); // not the default: the screen must hold the server's value

		// a normal player's edit is refused
		VaultRulesScreen screen = open(host);
		Buttons.click(screen, "vaultMode: normal");
		Buttons.click(screen, "gui.done");
		assertNull(Minecraft.m_91087_().f_91080_, "closed");
		assertEquals(VaultMode.NORMAL, rules.m_46170_(ModGameRules.MODE).get());

		// an operator's edit rewrites the rules (the lock rule's slot carries the max level config)
		player.setPermissionLevel(2);
		screen = open(host);
		Buttons.click(screen, "vaultMode: normal");
		Buttons.click(screen, "vaultJoinRequireParty: true");
		Buttons.click(screen, "vaultLevelSyncPenalty"); // its number box (0): erased, then 7.5 typed, of which 7 is taken
		screen.m_7933_(259, 0, 0);
		for (char c : "7.5".toCharArray()) screen.m_5534_(c, 0);
		Buttons.click(screen, "gui.done");
		assertEquals(VaultMode.SURVIVAL, rules.m_46170_(ModGameRules.MODE).get());
		assertFalse(rules.m_46207_(ModGameRules.JOIN_REQUIRE_PARTY));
		assertEquals(7, rules.m_46215_(ModGameRules.LEVEL_SYNC_PENALTY));
		assertEquals(40, rules.m_46215_(ModGameRules.VAULT_TIMER));
		assertEquals(100, rules.m_46215_(ModGameRules.LEVEL_LOCK));
		assertNull(VaultRulesScreen.currentScreen);
	}

	private static VaultRulesScreen open(Host host) {
		ModKeybinds.vaultRules.m_7249_(true);
		host.tick(1);
		ModKeybinds.vaultRules.m_7249_(false);
		return assertInstanceOf(VaultRulesScreen.class, Minecraft.m_91087_().f_91080_);
	}
}
