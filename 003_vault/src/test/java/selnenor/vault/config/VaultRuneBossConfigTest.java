/*
 * Rewrites the rune boss config file on disk and reloads every config, then builds a rune boss
 * vault in a newly registered virtual world with the player as its runner. The player opens a
 * cardboard box, then uses a rune pillar whose tag sets a rune count and a boss. After enough
 * ticks for the boss to appear, the boss found next to the pillar is checked for its shield,
 * ability and revives. The vault is released at the end.
 */
package selnenor.vault.config;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.core.Version;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.RuneBossObjective;
import selnenor.vault.core.vault.objective.scavenger.ChestScavengerTask;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.entity.boss.VaultBossEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.VirtualWorlds;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.Host;

class VaultRuneBossConfigTest {
	// The config's rune sources (edited in its file: cardboard boxes always give a rune) drop boss runes in a rune
	// boss vault, and the runes offered at a pillar grant the boss the abilities the config unlocks for them.
	@Test
	void runeSourcesDropRunesAndOfferedRunesGrantAbilities() throws Exception {
		Host host = Host.start("selnenor.vault.VaultMod");
		Path file = Path.of("config", "the_vault", "vault_rune_boss.json");
		String json = Files.readString(file);
		assertTrue(json.contains("\"type\": \"coin_stacks\""), json);
		// The regex turns the first wooden chest source into a cardboard box and its probability
		// from 0.5 into 1.0. Because the pattern has only one group, Java reads $11 in the
		// replacement as group 1 followed by a literal 1, so the separator is kept and then 1.0 is
		// written after it.
		Files.writeString(file, json.replaceFirst("the_vault:wooden_chest\"(,\\s*\"probability\": )0.5", "the_vault:cardboard_box\"$11.0"));
		// register reads the edited file again, so the first task now reports probability 1.0.
		ModConfigs.register();
		assertEquals(4, ModConfigs.VAULT_RUNE_BOSS.getTasks().size());
		assertEquals(1.0, ((ChestScavengerTask) ModConfigs.VAULT_RUNE_BOSS.getTasks().get(0)).probability);
		assertTrue(ModConfigs.VAULT_RUNE_BOSS.getShieldSettings(19).isEmpty());
		assertEquals(3, ModConfigs.VAULT_RUNE_BOSS.getReviveSettings(105).orElseThrow().reviveCount());

		ServerPlayer player = host.player();
		UUID id = UUID.randomUUID();
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		VirtualWorlds.register(world);
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.SEED, 7L).set(Vault.VERSION, Version.latest()).set(Vault.CLOCK, TickClock.of(2000)).set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives().add(new RuneBossObjective()));
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player.m_142081_()));
		vault.initServer(world);
		player.m_8999_(world, 103.5, 64, 100.5, 0, 0);
		// Clearing the inventory means the box's drop lands in slot 0, where the check below looks
		// for it.
		player.m_150109_().m_6211_();

		BlockPos box = new BlockPos(100, 64, 104);
		world.m_46597_(box, ModBlocks.CARDBOARD_BOX.m_49966_());
		// The tag from lootTable is loaded into the box's block entity before the player opens the
		// box.
		world.m_7702_(box).m_142466_(lootTable());
		world.m_8055_(box).m_60664_(world, player, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(box), Direction.UP, box, false));
		assertSame(ModItems.BOSS_RUNE, player.m_150109_().m_8020_(0).m_41720_());

		BlockPos pos = new BlockPos(100, 64, 100);
		world.m_46597_(pos.m_7495_(), Blocks.f_50069_.m_49966_());
		world.m_46597_(pos, ModBlocks.RUNE_PILLAR.m_49966_());
		// The pillar is loaded with a tag holding RuneCount 60 and a Boss compound naming the boss
		// id, before the player uses it.
		CompoundTag tag = new CompoundTag();
		tag.m_128405_("RuneCount", 60);
		CompoundTag boss = new CompoundTag();
		boss.m_128359_("id", "the_vault:skeleton_gladiator");
		tag.m_128365_("Boss", boss);
		((BossRunePillarTileEntity) world.m_7702_(pos)).m_142466_(tag);
		// The player crouches and then uses the pillar with an empty hand.
		player.m_20260_(true);
		player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
		player.f_8941_.m_7179_(player, world, ItemStack.f_41583_, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
		// After 62 ticks the boss is searched for in the pillar's block box grown by 2 on each
		// side, and the first one found is checked.
		host.tick(62);
		VaultBossEntity spawned = world.m_45976_(VaultBossEntity.class, new AABB(pos).m_82400_(2)).get(0);
		assertTrue(spawned.isRuneShieldActive());
		assertTrue(spawned.getRuneModifiers().getWaveBlastAbility().isPresent());
		assertEquals(1, spawned.getRuneReviveCount());
		vault.releaseServer();
	}

	/**
	 * Builds the tag that is loaded into the cardboard box. It holds only a LootTable string.
	 */
	private static CompoundTag lootTable() {
		CompoundTag tag = new CompoundTag();
		tag.m_128359_("LootTable", "the_vault:nothing");
		return tag;
	}
}
