/*
 * Checks the vault objectives HUD module against a 2 by 2 scavenger bingo objective. Four tiles
 * with totals 2 to 5 are added, two of them get progress, and the objective goes into a registered
 * vault with the host player as a listener. Ticking then lets the objective settle tiles. The
 * module is rendered twice into a recording font, once plainly and once with the bingo key held,
 * and the drawn progress strings are compared. The vault is marked finished at the end.
 */
package selnenor.vault.core.vault.objective;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.vault.VaultObjectivesModule;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.scavenger.ScavengerBingoTile;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.world.data.ServerVaults;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

import standin.Host;

class ScavengerBingoRendererTest {
	// The HUD shows the player's bingo line (the first row) with each tile's progress; a completed tile settles.
	// Holding the bingo key shows the whole grid.
	@Test
	void theHudShowsTheSelectedLineAndTheWholeGridWhileTheKeyIsHeld() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		ScavengerBingoObjective bingo = new ScavengerBingoObjective(2, 2);
		// Tile i gets total count[i], so tiles 0 to 3 need 2, 3, 4 and 5. The first render shows
		// tiles 0 and 1, so the grid is filled row by row, two per row.
		for (int count : new int[] {2, 3, 4, 5}) {
			bingo.get(ScavengerBingoObjective.TILES).add(new ScavengerBingoTile(new ItemStack(ModItems.BOSS_RUNE), ScavengerBingoTile.SourceType.MOB,
					VaultMod.id("gui/scav/mob"), count, 0xFFFFFF));
		}
		// Tile 0 reaches its total of 2 while tile 3 gets only 1 of 5, so after the ticks only
		// tile 0 is expected among the settled flags.
		bingo.get(ScavengerBingoObjective.TILES).get(0).increment(2);
		bingo.get(ScavengerBingoObjective.TILES).get(3).increment(1);
		Vault vault = ServerVaults.add(new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.VERSION, Version.latest())
				.set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives().add(bingo)));
		vault.get(Vault.LISTENERS).add(ServerVaults.getWorld(vault).orElseThrow(), vault, new Listener().set(Listener.ID, player.m_142081_()));
		player.m_8999_(ServerVaults.getWorld(vault).orElseThrow(), 0.5, 64, 0.5, 0, 0);
		// The settled flags are read only after these ticks, since settling happens on the vault's
		// side rather than at increment time.
		host.tick(2);
		assertTrue(bingo.get(ScavengerBingoObjective.SETTLED_TILES).get(0));
		assertFalse(bingo.get(ScavengerBingoObjective.SETTLED_TILES).get(3));

		Font font = Minecraft.m_91087_().f_91062_;
		VaultObjectivesModule module = new VaultObjectivesModule();
		// One context serves both renders; only the key state differs between them.
		ModuleRenderContext ctx = module.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		// beginFrame comes before each render so drawn() is compared one render at a time.
		font.beginFrame();
		module.render(ctx);
		assertEquals(List.of("2/2", "0/3"), font.drawn());

		// The key is pressed only around the second render and released right after, so nothing
		// later sees it held.
		KeyMapping.m_90837_(ModKeybinds.openBingo.getKey(), true);
		font.beginFrame();
		module.render(ctx);
		KeyMapping.m_90837_(ModKeybinds.openBingo.getKey(), false);
		// Columns are tiles {0, 2} and {1, 3}: 2/2 and 0/4, then 0/3 and 1/5.
		assertEquals(List.of("2/2", "0/4", "0/3", "1/5"), font.drawn()); // column by column
		vault.set(Vault.FINISHED);
	}
}
