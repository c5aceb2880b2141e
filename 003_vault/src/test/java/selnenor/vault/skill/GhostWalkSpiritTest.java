/*
 * Learns the spirit walk form of ghost walk and checks its 25 mana cost and 300-tick cooldown. It
 * then checks that the effect ends when the player starts breaking a block or opens a container
 * menu. The test runs under the FreshGameFolder extension and starts its own host inside the test.
 */
package selnenor.vault.skill;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.FreshGameFolder;
import selnenor.vault.init.ModAbilities;
import selnenor.vault.init.ModEffects;
import selnenor.vault.mana.Mana;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(FreshGameFolder.class)
class GhostWalkSpiritTest {
	// Cast with its mana and cooldown; starting to break a block (the game mode's destroying state, read through the
	// accessor mixin) or opening a container ends the walk.
	@Test
	void spiritWalkEndsOnBreakingOrOpening() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		Abilities.learn(player, ModAbilities.GHOST_WALK_SPIRIT_WALK);
		Mana.set(player, 20.0F);
		Abilities.tap(host, ModAbilities.GHOST_WALK);
		// 20 mana is below the cost, so the tap does not apply the effect.
		assertFalse(player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK), "20 mana is short of 25");

		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.GHOST_WALK);
		assertTrue(player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK));
		// 100 minus the 25 cost leaves 75.
		assertEquals(75.0F, Mana.get(player), 0.5F);
		assertEquals(300, Abilities.castable(player, ModAbilities.GHOST_WALK).getCooldown().orElseThrow().getMaxTicks());
		// A block is placed one step along +x and the game mode starts breaking it.
		BlockPos pos = player.m_142538_().m_142082_(1, 0, 0);
		host.overworld().m_46597_(pos, Blocks.f_50069_.m_49966_());
		player.f_8941_.leftClickBlock(pos);
		// The tick lets the breaking state be seen, which ends the effect.
		host.tick(1);
		assertFalse(player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK), "breaking a block ends it");
		player.f_8941_.m_9280_(pos);

		// The first walk started the 300-tick cooldown, so this tap is refused.
		Abilities.tap(host, ModAbilities.GHOST_WALK);
		assertFalse(player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK), "on cooldown");
		// 300 ticks clear the cooldown, and mana is refilled before casting again.
		host.tick(300);
		Mana.set(player, 100.0F);
		Abilities.tap(host, ModAbilities.GHOST_WALK);
		assertTrue(player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK), "cooldown over");
		// A 27-slot, three-row chest menu is opened on the server player with no block behind it.
		player.m_5893_(new MenuProvider() {
			public Component m_5446_() {
				return new TextComponent("Chest");
			}

			public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player who) {
				return new ChestMenu(null, id, inventory, new SimpleContainer(27), 3);
			}
		});
		assertFalse(player.m_21023_(ModEffects.GHOST_WALK_SPIRIT_WALK), "opening a container ends it");
	}
}
