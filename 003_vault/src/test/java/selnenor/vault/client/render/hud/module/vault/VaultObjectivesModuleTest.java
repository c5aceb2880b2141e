/*
 * Builds a server vault holding one scavenger objective, lists the player in it, moves the player
 * into its world and ticks so the client's copy updates. It then renders VaultObjectivesModule
 * against a font that records every string drawn. It checks what the module draws before and after
 * the player's goals go into the objective, the box size it reports, and how its placement and
 * simplified setting are stored. Goals are added only after the empty render, and the vault is
 * marked finished once the last check is done.
 */
package selnenor.vault.client.render.hud.module.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.core.vault.objective.scavenger.ScavengerGoal;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModOptions;
import selnenor.vault.VaultMod;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultObjectivesModuleTest {
	@Test
	void showsTheScavengerGoalsThePlayerFollowsWithTheirOwnPlacement() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Font font = Minecraft.m_91087_().f_91062_;
		ScavengerObjective scavenger = new ScavengerObjective();
		ScavengerGoal.ObjList goals = new ScavengerGoal.ObjList();
		// Each goal is given a target count, an item, an icon id and a colour. The third goal asks
		// for 0 items, so it is already complete.
		goals.add(new ScavengerGoal(5).put(new ItemStack(ModItems.BOSS_RUNE), VaultMod.id("gui/scav/mob"), 0xFFFFFF));
		goals.add(new ScavengerGoal(3).put(new ItemStack(Items.f_42417_), VaultMod.id("gui/scav/ore"), 0xFFAA00));
		goals.add(new ScavengerGoal(0)); // nothing to bring: already completed
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest())
				.set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives().add(scavenger)));
		vault.get(Vault.LISTENERS).add(ServerVaults.getWorld(vault).orElseThrow(), vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(ServerVaults.getWorld(vault).orElseThrow(), 0.5, 64, 0.5, 0, 0);
		// Two ticks let the vault reach the client before the module reads it.
		host.tick(2);

		// Without goals yet the player's frame draws nothing.
		VaultObjectivesModule module = new VaultObjectivesModule();
		font.beginFrame();
		module.render(module.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F));
		// While the objective has no goals for this player, the module draws no text at all.
		assertEquals(List.of(), font.drawn());

		// The player follows the objective; the client's copy of the vault shows its two open goals.
		scavenger.get(ScavengerObjective.GOALS).put(player.m_142081_(), goals);
		host.tick(2);
		ModuleRenderContext ctx = module.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		font.beginFrame();
		module.render(ctx);
		// Only the two goals with a target above zero draw progress text, each starting at zero,
		// so the completed goal is left out.
		assertEquals(List.of("0/5", "0/3"), font.drawn());
		assertEquals("scavenger", module.getCurrentObjectiveType());
		// For two shown goals the width is 32 * 2 + (7 * 2 - 1) = 77, and the height is one
		// 32-high box.
		assertEquals(32 * 2 + (7 * 2 - 1), module.getWidth(ctx));
		assertEquals(32, module.getHeight(ctx));

		// Dragging the box moves only the scavenger placement, as an offset from the shared base.
		HudPosition base = ModOptions.OBJECTIVES_POSITION.getValue();
		// Moving the box 15 to the right leaves the shared objectives position unchanged. The
		// shift is stored for the scavenger type only, so another type such as bingo still reports
		// the base offset.
		module.setPosition(new HudPosition(base.getScreenAnchor(), base.getOffsetX() + 15, base.getOffsetY()));
		assertEquals(base.getOffsetX(), ModOptions.OBJECTIVES_POSITION.getValue().getOffsetX());
		assertEquals(base.getOffsetX() + 15, module.getPosition().getOffsetX());
		assertEquals(base.getOffsetX(), module.getPositionForObjective("bingo").getOffsetX());

		// The simplified view (its settings page) draws smaller boxes; reset puts the offset back.
		((ToggleButtonSetting) module.getSettingsPages().get(2).getSettings().get(1)).click();
		assertEquals((int) ((16 * 2 + (6 * 2 - 1)) * 0.75F), module.getWidth(ctx));
		// Resetting clears the stored offset and also turns the simplified view back off, as the
		// next check shows.
		module.resetToDefaultPosition();
		assertEquals(base.getOffsetX(), module.getPosition().getOffsetX());
		assertFalse(VaultObjectivesModule.isScavengerSimplified());
		vault.set(Vault.FINISHED);
	}
}
