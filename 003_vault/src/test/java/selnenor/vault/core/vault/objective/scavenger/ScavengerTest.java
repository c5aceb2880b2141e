package selnenor.vault.core.vault.objective.scavenger;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.VaultMod;
import selnenor.vault.block.VaultOreBlock;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.util.WeightedList;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.RuneBossObjective;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.VirtualWorlds;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

import standin.Host;

class ScavengerTest {
	@Test
	void mobsAndGeneratedOreDropScavengerItemsThatFillBingoTiles() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		UUID id = UUID.randomUUID();
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		VirtualWorlds.register(world);
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.SEED, 7L);
		RuneBossObjective objective = new RuneBossObjective();
		player.m_8999_(world, 0.5, 64, 0.5, 0, 0);

		// the objective hooks its scavenger sources: jacks always drop a rune, generated ore always pops a gold ingot
		MobScavengerTask mobs = new MobScavengerTask(1.0, VaultMod.id("gui/scav/mob"), 0xFFFFFF,
				new MobScavengerTask.Entry(new ItemStack(ModItems.BOSS_RUNE), 1.5, EntityPredicate.of("the_vault:jack", true).orElseThrow()));
		mobs.initServer(world, vault, objective);
		new OreScavengerTask(1.0, VaultMod.id("gui/scav/ore"), new WeightedList<OreScavengerTask.Entry>().add(new OreScavengerTask.Entry(new ItemStack(Items.f_42417_), 1.0, 0xFFAA00), 1))
				.initServer(world, vault, objective);
		CommonEvents.ITEM_SCAVENGE_TASK.register(objective, data -> data.items().add(new ItemStack(Items.f_42398_)));
		assertEquals(8, mobs.createGoal(5, JavaRandom.ofInternal(1L), ScavengeTask.MultiplierOverride.NONE).orElseThrow().getTotal());

		Zombie jack = ModEntities.JACK.m_20615_(world);
		jack.m_6034_(2, 64, 2);
		world.m_7967_(jack);
		jack.m_6469_(DamageSource.m_19344_(player), 1000.0F);
		List<ItemStack> drops = world.m_45976_(ItemEntity.class, new AABB(-5, 60, -5, 5, 70, 5)).stream().map(ItemEntity::m_32055_).toList();
		assertEquals(2, drops.size());
		ItemStack rune = drops.stream().filter(stack -> stack.m_150930_(ModItems.BOSS_RUNE)).findFirst().orElseThrow();
		assertEquals(id, rune.m_41783_().m_128342_(ScavengeTask.VAULT_TAG));

		BlockPos ore = new BlockPos(20, 64, 20);
		world.m_46597_(ore, ModBlocks.VAULT_ORE.m_49966_());
		player.f_8941_.m_9280_(ore); // placed by hand: not generated, nothing found
		assertTrue(world.m_45976_(ItemEntity.class, new AABB(ore).m_82400_(2)).isEmpty());
		world.m_46597_(ore, ModBlocks.VAULT_ORE.m_49966_().m_61124_(VaultOreBlock.GENERATED, true));
		player.f_8941_.m_9280_(ore);
		assertTrue(world.m_45976_(ItemEntity.class, new AABB(ore).m_82400_(2)).stream().anyMatch(e -> e.m_32055_().m_150930_(Items.f_42417_)));

		// a bingo tile counts the vault's runes up to its target; objective target increases scale it
		ScavengerBingoTile tile = new ScavengerBingoTile(new ItemStack(ModItems.BOSS_RUNE), ScavengerBingoTile.SourceType.MOB, VaultMod.id("gui/scav/mob"), 4, 0xFFFFFF);
		assertTrue(tile.matches(rune));
		assertFalse(tile.matches(new ItemStack(Items.f_42398_)));
		tile.increment(rune.m_41613_() + 10);
		assertTrue(tile.isCompleted());
		assertEquals(4, tile.get(ScavengerBingoTile.CURRENT));
		tile.scaleForPlayers(3);
		assertEquals(8, tile.get(ScavengerBingoTile.TOTAL));
		CommonEvents.OBJECTIVE_TARGET.register(objective, data -> data.setIncrease(data.getIncrease() + 0.25));
		tile.tick(world, vault);
		assertEquals(10, tile.get(ScavengerBingoTile.TOTAL));
		assertFalse(tile.isCompleted());
		objective.releaseServer();
	}
}
