package selnenor.vault.client;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.client.render.hud.module.vault.VaultPartyModule;
import selnenor.vault.world.data.VaultPartyData;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.Host;

class InventoryHudTest {
	static Host host() {
		return Host.get() != null ? Host.get() : Host.start("selnenor.vault.VaultMod");
	}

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
		parties.addMember(parties.createParty(leader.m_142081_()).orElseThrow(), member.m_142081_());
		member.m_21153_(7.2F);
		host.tick(20);

		VaultPartyModule party = new VaultPartyModule();
		assertEquals(List.of(), draw(party), "outside a vault by default");
		((ToggleButtonSetting) party.getSettings().get(0)).click();
		assertEquals(List.of("Vault Party", "\u2b50 20x", "8x"), draw(party), "leader first, health rounded up");

		((ToggleButtonSetting) party.getSettings().get(2)).click();
		assertEquals(List.of("Vault Party", "\u2b50 ", ""), draw(party), "health hidden by the setting");
	}
}
