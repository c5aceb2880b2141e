/*
 * Drives a rune boss fight through a vault with a RuneBossObjective and a 200-tick clock. A rune
 * pillar is given NBT with a rune count of 3, boss modifiers and a skeleton gladiator id, and the
 * player uses it while sneaking with an empty hand. The test then follows each stage by ticking
 * the Host. First the clock is paused and hidden. Then the pillar is replaced by one boss with
 * health scaled by 1.5, and the objectives HUD draws the boss bar. Finally the boss dies and the
 * clock resumes with a top-up until the vault finishes.
 */
package selnenor.vault.core.vault;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.vault.VaultObjectivesModule;
import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.RuneBossObjective;
import selnenor.vault.core.vault.objective.rune.RuneBossFight;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.entity.boss.SkeletonGladiatorEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.world.data.VirtualWorlds;
import selnenor.vault.world.data.WorldZonesData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;

import standin.Host;

class RuneBossFightTest {
	@Test
	void theRitualClosesTheRoomSpawnsTheBossAndOpensItWhenTheBossDies() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		UUID id = UUID.randomUUID();
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		VirtualWorlds.register(world);
		RuneBossObjective objective = new RuneBossObjective();
		// The clock starts at 200 ticks, far below the 400 the fight tops it up to later.
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.LISTENERS, new Listeners()).set(Vault.CLOCK, TickClock.of(200))
				.set(Vault.OBJECTIVES, new Objectives().add(objective));
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player.m_142081_()));
		vault.initServer(world);

		BlockPos pos = new BlockPos(100, 64, 100);
		// A floor block is placed under the pillar position before the pillar itself.
		world.m_46597_(pos.m_7495_(), Blocks.f_50069_.m_49966_());
		world.m_46597_(pos, ModBlocks.RUNE_PILLAR.m_49966_());
		// The cast holds because the pillar block's entity is a BossRunePillarTileEntity.
		BossRunePillarTileEntity pillar = (BossRunePillarTileEntity) world.m_7702_(pos);
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("RuneCount", 3);
		// RuneCount 3 is what fight.getRuneCount reports after the ritual starts.
		tag.m_128365_("Modifiers", new BossRuneModifiers(0.5, 0.0, 1).toNbt());
		CompoundTag boss = new CompoundTag();
		boss.m_128359_("id", "the_vault:skeleton_gladiator");
		tag.m_128365_("Boss", boss);
		pillar.m_142466_(tag);
		// The player stands three blocks along x from the pillar, inside the room the ritual
		// closes.
		player.m_8999_(world, 103.5, 64, 100.5, 0, 0);

		// sneaking with an empty hand at the pillar starts the ritual: the clock pauses and hides
		player.m_20260_(true);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		// The use goes through the player's interaction handler with a hit on the UP face of the
		// pillar. It must return SUCCESS for the ritual to begin.
		assertEquals(InteractionResult.SUCCESS, player.f_8941_.m_7179_(player, world, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
				new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
		host.tick(2);
		TickClock clock = vault.get(Vault.CLOCK);
		assertTrue(clock.has(TickClock.PAUSED));
		assertFalse(clock.has(TickClock.VISIBLE));
		// Fights are looked up by the player's uuid.
		RuneBossFight fight = objective.getFights().getFight(player.m_142081_()).orElseThrow();
		assertEquals(3, fight.getRuneCount());
		assertTrue(fight.isCompleting());

		// the room closes for 60 ticks, then the pillar gives way to the boss, its health raised by the runes
		host.tick(60);
		assertTrue(world.m_8055_(pos).m_60795_());
		// Exactly one gladiator within two blocks of the pillar: the ritual spawns a single boss.
		List<SkeletonGladiatorEntity> bosses = world.m_45976_(SkeletonGladiatorEntity.class, new AABB(pos).m_82400_(2));
		assertEquals(1, bosses.size());
		SkeletonGladiatorEntity gladiator = bosses.get(0);
		// The expected max health is a freshly created gladiator's max health times 1.5. The 500
		// named in the comment below becomes 750.
		assertEquals(selnenor.vault.init.ModEntities.SKELETON_GLADIATOR.m_20615_(world).m_21233_() * 1.5, gladiator.m_21233_(), 1e-6);
		assertTrue(objective.getFights().hasPendingFight(player.m_142081_()));
		// the client's copy of the fight draws its health bar (the boss's 500 raised by half) on the objectives HUD
		host.tick(1);
		VaultObjectivesModule module = new VaultObjectivesModule();
		// The context covers an 854 by 480 screen at scale 1.0.
		ModuleRenderContext ctx = module.createRenderContext(1.0F, 854, 480, 0, 0, false, false, new PoseStack(), 0.0F);
		Font font = Minecraft.m_91087_().f_91062_;
		// beginFrame starts a fresh record, so drawn returns only what this render call printed.
		font.beginFrame();
		module.render(ctx);
		// The bar reads current over max, both 750, because the boss is unhurt.
		assertEquals(List.of("750 / 750"), font.drawn());

		// the boss dies: the room opens, its zone is dropped and the clock runs again, topped up to 400 ticks
		gladiator.m_6074_();
		// Three ticks pass before the checks, so the fight's end has time to reach the clock and
		// the zone data.
		host.tick(3);
		assertTrue(fight.isCompleted());
		assertFalse(objective.getFights().hasPendingFight());
		assertFalse(clock.has(TickClock.PAUSED));
		assertTrue(clock.has(TickClock.VISIBLE));
		// The lower bound of 398 allows for ticks that pass after the top-up to 400.
		assertTrue(clock.get(TickClock.DISPLAY_TIME) >= 398);
		// Zone 0 is no longer in the world's zone data once the room opens.
		assertFalse(WorldZonesData.get(host.server()).getOrCreate(world.m_46472_()).contains(0));
		font.beginFrame();
		module.render(ctx);
		assertEquals(List.of(), font.drawn(), "a completed fight has no bar");
		// the top-up is given once: the clock then runs out and the vault ends
		host.tick(400);
		assertTrue(vault.has(Vault.FINISHED));
		// Released so the vault does not stay registered after the test.
		vault.releaseServer();
	}
}
