/*
 * Drives a boss rune pillar through its item interactions: runes handed in one at a time, runes
 * deposited from a backpack, and the sneaking use that fires RUNE_BOSS_START. The rune helper
 * gives every rune a chosen health percent and a loot stack of 2, so the pillar's rune count and
 * summed health can be checked after each step. Both tests place pillars at separate positions in
 * the shared Host world, and the pillar's delay is advanced with host.tick.
 */
package selnenor.vault.block;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BossRuneItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.p3pp3rf1y.sophisticatedbackpacks.api.CapabilityBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

import org.junit.jupiter.api.Test;

import standin.Host;

class RunePillarTest {
	/**
	 * Builds a rune with the given health modifier, 0.0 for the second value and 1 for the third;
	 * its single loot stack of 2 is what the loot check reads back as [2].
	 */
	private static ItemStack rune(double health) {
		ItemStack rune = new ItemStack(ModItems.BOSS_RUNE);
		BossRuneItem.setRuneModifiers(rune, new BossRuneModifiers(health, 0.0, 1));
		BossRuneItem.setItems(rune, List.of(new ItemStack(Items.f_42403_, 2)));
		return rune;
	}

	@Test
	void runesAreConsumedCountedShownAndStartTheFight() {
		Host host = Blocks.host();
		ServerPlayer player = host.player();
		BlockPos pos = new BlockPos(0, 64, 3);
		Blocks.place(pos, ModBlocks.RUNE_PILLAR);
		BossRunePillarTileEntity tile = (BossRunePillarTileEntity) host.overworld().m_7702_(pos);

		// anything but a rune passes; a rune swaps in, waits 20 ticks, then counts with its modifiers and loot
		assertEquals(InteractionResult.PASS, Blocks.useOn(pos, new ItemStack(Items.f_42398_)));
		// CONSUME together with the emptied main hand shows the rune was moved into the pillar
		// rather than copied.
		assertEquals(InteractionResult.CONSUME, Blocks.useOn(pos, rune(0.1)));
		assertTrue(player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
		// 19 ticks is one short of the wait, so the count must still be 0; the one extra tick that
		// follows completes it.
		host.tick(19);
		assertEquals(0, tile.getRuneCount());
		host.tick(1);
		assertEquals(1, tile.getRuneCount());
		assertTrue(tile.getHeldItem().m_41619_());
		// The 1e-9 tolerance keeps floating-point rounding in the stored modifier from failing the
		// check.
		assertEquals(0.1, tile.getModifiers().getHealthPercent(), 1e-9);
		assertEquals(List.of(2), tile.getLoot().stream().map(ItemStack::m_41613_).toList());
		// the client copy is drawn with its stats
		assertTrue(Minecraft.m_91087_().f_91062_.drawn().containsAll(List.of("Submitted: 1", "Minimum Runes: 1", "Shift + Right click with an empty hand to summon!")),
				Minecraft.m_91087_().f_91062_.drawn().toString());

		// a backpack with a deposit upgrade drains all its runes at once
		ItemStack backpack = new ItemStack(net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems.BACKPACK.get());
		IBackpackWrapper wrapper = backpack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance()).orElseThrow();
		wrapper.getInventoryHandler().setStackInSlot(0, rune(0.2));
		wrapper.getInventoryHandler().setStackInSlot(1, new ItemStack(Items.f_42398_));
		wrapper.getInventoryHandler().setStackInSlot(2, rune(0.3));
		// Without the deposit upgrade the backpack is handled like any other non-rune item and
		// passes.
		assertEquals(InteractionResult.PASS, Blocks.useOn(pos, backpack));
		wrapper.getUpgradeHandler().addUpgrade(net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems.DEPOSIT_UPGRADE.get().getType());
		assertEquals(InteractionResult.CONSUME, Blocks.useOn(pos, backpack));
		// The count goes from 1 to 3: both backpack runes are counted at once, without the 20-tick
		// wait a hand-held rune has.
		assertEquals(3, tile.getRuneCount());
		// Health percents add across runes: 0.1 + 0.2 + 0.3 = 0.6. The tolerance is needed because
		// that sum is not exact in binary floating point.
		assertEquals(0.6, tile.getModifiers().getHealthPercent(), 1e-9);
		assertTrue(wrapper.getInventoryHandler().getStackInSlot(0).m_41619_());
		// Slot 1 holds the non-rune item, which the deposit leaves in the backpack.
		assertFalse(wrapper.getInventoryHandler().getStackInSlot(1).m_41619_());

		// sneaking with an empty hand starts the fight
		List<BossRunePillarTileEntity> started = new ArrayList<>();
		// The listener is registered before any use here, so the first, non-sneaking use can be
		// shown to fire nothing.
		CommonEvents.RUNE_BOSS_START.register(this, data -> started.add(data.pillar()));
		Blocks.useOn(pos, ItemStack.f_41583_);
		assertTrue(started.isEmpty());
		// Sneaking is turned on for this one use only and off again right after, so it doesn't
		// carry into later steps.
		player.m_20260_(true);
		assertEquals(InteractionResult.SUCCESS, Blocks.useOn(pos, ItemStack.f_41583_));
		player.m_20260_(false);
		// Exactly one start, and for this pillar.
		assertEquals(List.of(tile), started);
	}

	// a rune still waiting in the pillar counts too when a backpack deposits its runes
	@Test
	void backpackDepositKeepsTheWaitingRune() {
		// A separate position keeps this pillar apart from the other test's pillar in the shared
		// world.
		Host host = Blocks.host();
		BlockPos pos = new BlockPos(8, 64, 3);
		Blocks.place(pos, ModBlocks.RUNE_PILLAR);
		BossRunePillarTileEntity tile = (BossRunePillarTileEntity) host.overworld().m_7702_(pos);
		// No ticks run after this use, so the rune is still waiting in the pillar when the
		// backpack is used.
		Blocks.useOn(pos, rune(0.1));
		ItemStack backpack = new ItemStack(net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems.BACKPACK.get());
		IBackpackWrapper wrapper = backpack.getCapability(CapabilityBackpackWrapper.getCapabilityInstance()).orElseThrow();
		wrapper.getInventoryHandler().setStackInSlot(0, rune(0.2));
		wrapper.getUpgradeHandler().addUpgrade(net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems.DEPOSIT_UPGRADE.get().getType());
		assertEquals(InteractionResult.CONSUME, Blocks.useOn(pos, backpack));
		// 2 is the waiting rune plus the one deposited rune, and their health percents add to 0.1
		// + 0.2 = 0.3.
		assertEquals(2, tile.getRuneCount());
		assertEquals(0.3, tile.getModifiers().getHealthPercent(), 1e-9);
	}
}
