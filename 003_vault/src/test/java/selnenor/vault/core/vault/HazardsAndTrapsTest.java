/*
 * Exercises vault hazards, chest traps, pandora loot, pylon event listeners, entity predicates,
 * sigil configs and conditional chance item entries against a shared Host. The first test builds
 * one VirtualWorld registered with VirtualWorlds. Its vault has an unstable_ground hazard and a
 * runner whose spawner places the_vault:jack two to three blocks away. It lays a 21 by 21 floor at
 * y 63 and advances time with host.tick. The nested Buff and Config give the pylon event a
 * concrete config type. The second test needs no vault and uses only the overworld and loaded
 * configs.
 */
package selnenor.vault.core.vault;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;

import selnenor.vault.VaultMod;
import selnenor.vault.config.entry.ChanceItemStackEntry;
import selnenor.vault.config.entry.ConditionalChanceItemStackEntry;
import selnenor.vault.config.sigil.SigilConfig;
import selnenor.vault.core.Version;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.pandora.LootTablePandoraAction;
import selnenor.vault.core.vault.hazard.Hazard;
import selnenor.vault.core.vault.pylon.PylonBuff;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.entity.entity.ManaStealerEntity;
import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEntities;
import selnenor.vault.mana.Mana;
import selnenor.vault.world.data.VirtualWorlds;
import selnenor.vault.world.vault.chest.ManaStealerTrapEffect;
import selnenor.vault.world.vault.chest.MobTrapEffect;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Host;

class HazardsAndTrapsTest {
	static Host host;

	@BeforeAll
	static void start() {
		host = Host.start("selnenor.vault.VaultMod");
	}

	@Test
	void unstableGroundBreaksUnderAStillPlayerAndChestTrapsFire() {
		ServerPlayer player = host.player();
		UUID id = UUID.randomUUID();
		VirtualWorld world = VirtualWorld.create(VaultMod.id("vault_" + id), ThreadingMode.CONCURRENT);
		VirtualWorlds.register(world);
		Hazards hazards = new Hazards();
		// spleef_ticks is 5. The later five-tick wait after swapping the block is what turns it to
		// air.
		hazards.add(Hazard.ADAPTER.readJson(JsonParser.parseString("{\"type\":\"unstable_ground\",\"id\":\"the_vault:unstable_ground\",\"spleef_ticks\":5}")).orElseThrow());
		// The spawner decides where the trap's jacks appear. A distance of 2 to 3 keeps them
		// inside the box counted below.
		Spawner spawner = new Spawner().set(Spawner.ENTITY, VaultMod.id("jack")).set(Spawner.MIN_DISTANCE, 2).set(Spawner.MAX_DISTANCE, 3);
		Vault vault = new Vault().set(Vault.ID, id).set(Vault.LISTENERS, new Listeners()).set(Vault.HAZARDS, hazards);
		vault.get(Vault.LISTENERS).add(world, vault, new Runner().set(Listener.ID, player.m_142081_()).set(Runner.SPAWNER, spawner));
		vault.initServer(world);
		// x and z run 90 to 110 inclusive, so the floor is 21 by 21 around the centre block at
		// 100, 100.
		for (int x = 90; x <= 110; x++) for (int z = 90; z <= 110; z++) world.m_46597_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_());
		world.m_46597_(new BlockPos(100, 64, 100), Blocks.f_50752_.m_49966_());
		// The player stands still at y 65, directly above the centre block at y 64.
		player.m_8999_(world, 100.5, 65, 100.5, 0, 0);

		// Ten ticks is twice spleef_ticks, and the block still stands.
		host.tick(10); // bedrock is never removed
		assertSame(Blocks.f_50752_, world.m_8055_(new BlockPos(100, 64, 100)).m_60734_());
		// With an ordinary floor block there, the same player standing still sees it become air
		// after exactly spleef_ticks.
		world.m_46597_(new BlockPos(100, 64, 100), Blocks.f_50069_.m_49966_());
		host.tick(5);
		assertTrue(world.m_8055_(new BlockPos(100, 64, 100)).m_60795_());

		// The block at y 64 is gone, so the player is moved down onto the floor at y 63.
		player.m_8999_(world, 100.5, 64, 100.5, 0, 0);
		new MobTrapEffect("mobs", 2).apply(world, vault, player, new BlockPos(100, 64, 100));
		// The box 90..111 on x and z covers the whole floor. Exactly two jacks there means the
		// trap's count of 2 was used, with no extra spawns.
		assertEquals(2, world.m_45976_(Entity.class, new AABB(90, 60, 90, 111, 70, 111)).stream().filter(e -> e.m_6095_() == ModEntities.JACK).count());
		// A bracketed list of ids matches an entity that fits any one of them.
		assertTrue(EntityPredicate.of("[minecraft:creeper, the_vault:jack]", true).orElseThrow().test(world.m_45976_(Entity.class, new AABB(90, 60, 90, 111, 70, 111)).stream().filter(e -> e.m_6095_() == ModEntities.JACK).findFirst().orElseThrow()));

		new ManaStealerTrapEffect("mana", 4.0F, 2.0F, 10).apply(world, vault, player, new BlockPos(100, 63, 101));
		ManaStealerEntity stealer = world.m_45976_(ManaStealerEntity.class, new AABB(90, 60, 90, 111, 70, 111)).get(0);
		// The stealer's first coordinate is the x of the trap position plus 0.5.
		assertEquals(100.5, stealer.m_20185_());
		float before = Mana.get(player);
		host.tick(5);
		// The mana read before the ticks is compared after five ticks, and more than 8 must be
		// gone.
		assertTrue(Mana.get(player) < before - 8.0F, "drained " + (before - Mana.get(player)));
		host.tick(10);
		assertTrue(stealer.m_146910_());
		// With 0.0 as the first amount the trap spawns no stealer at all.
		new ManaStealerTrapEffect("off", 0.0F, 2.0F, 10).apply(world, vault, player, new BlockPos(100, 63, 101));
		assertEquals(0, world.m_45976_(ManaStealerEntity.class, new AABB(90, 60, 90, 111, 70, 111)).size());

		// a pandora box opened in the vault drops its loot table's roll one item a tick; outside a vault nothing
		vault.set(Vault.VERSION, Version.latest());
		LootTablePandoraAction pandora = new LootTablePandoraAction(new LootTablePandoraAction.Config(VaultMod.id("cardboard_box")));
		// Both calls use the same seed 5. Only the world differs: the vault world gets at least
		// two items near the box within five ticks, and the overworld gets none.
		pandora.onActivate(host.overworld(), player, new BlockPos(95, 64, 95), JavaRandom.ofInternal(5L));
		pandora.onActivate(world, player, new BlockPos(95, 64, 95), JavaRandom.ofInternal(5L));
		host.tick(5);
		assertTrue(world.m_45976_(ItemEntity.class, new AABB(new BlockPos(95, 64, 95)).m_82400_(2)).size() >= 2);
		assertTrue(host.overworld().m_45976_(ItemEntity.class, new AABB(new BlockPos(95, 64, 95)).m_82400_(2)).isEmpty());

		// a vault's pylon listener may take the buff away; it is gone with the vault
		CommonEvents.USE_PYLON.register(vault, data -> data.setPylonBuffConfig(null));
		assertNull(CommonEvents.USE_PYLON.invoke(world, player, new BlockPos(100, 64, 100), new Buff.Config()).getPylonBuffConfig());
		vault.releaseServer();
		// After releaseServer the same event keeps its config, so the listener went away with the
		// vault.
		assertNotNull(CommonEvents.USE_PYLON.invoke(world, player, new BlockPos(100, 64, 100), new Buff.Config()).getPylonBuffConfig());
	}

	/**
	 * A minimal buff whose Config builds it, so the pylon event can be invoked with a new Config.
	 */
	static class Buff extends PylonBuff<Buff.Config> {
		Buff(Config config) {
			super(config);
		}

		static class Config extends PylonBuff.Config<Buff> {
			@Override
			public Buff build() {
				return new Buff(this);
			}
		}
	}

	@Test
	void entityPredicatesConfigsAndChanceEntries() {
		Entity creeper = net.minecraft.world.entity.EntityType.f_20558_.m_20615_(host.overworld());
		assertTrue(EntityPredicate.of("minecraft:creeper", true).orElseThrow().test(creeper));
		assertFalse(EntityPredicate.of("!minecraft:creeper", true).orElseThrow().test(creeper));
		// @the_vault:mobs matches the creeper, yet isInGroup below is false for it. Group
		// membership and predicate matching are checked separately.
		assertTrue(EntityPredicate.of("@the_vault:mobs", true).orElseThrow().test(creeper));
		assertTrue(ModConfigs.ENTITY_GROUP_DEFINITIONS.getGroup("@the_vault:horde").isPresent());
		assertFalse(ModConfigs.ENTITY_GROUP_DEFINITIONS.isInGroup(creeper));
		// A bare "!" matches nothing, while "!!" matches the creeper. The "!!" form also prints
		// back unchanged.
		assertFalse(EntityPredicate.of("!", true).orElseThrow().test(creeper));
		assertTrue(EntityPredicate.of("!!", true).orElseThrow().test(creeper));
		assertEquals("!!", EntityPredicate.of("!!", true).orElseThrow().toString());

		// each defined sigil has its own level file, read back with its rolls; unknown ids have none
		assertTrue(SigilConfig.getConfig("default").isPresent());
		// Level 7 of the default sigil reads monolith target min 1 and max 2, and rune boss
		// minimum runes min 5.
		SigilConfig.LevelEntry level = ((SigilConfig) new SigilConfig("default").readConfig()).getLevel(7);
		assertEquals(List.of(1, 2, 5), List.of(level.getMonolithTarget().getMin(), level.getMonolithTarget().getMax(), level.getRuneBossMinRunes().getMin()));
		assertTrue(SigilConfig.getConfig("unknown").isEmpty());

		// a conditional output gives the rarity's own output, else its default; a zero chance gives nothing
		ConditionalChanceItemStackEntry entry = new ConditionalChanceItemStackEntry(new ItemStack(Items.f_42416_), 1, 1, 1.0F)
				.addCondition(ConditionalChanceItemStackEntry.Condition.forRarity(VaultGearRarity.EPIC), new ChanceItemStackEntry(new ItemStack(Items.f_42415_), 2, 2, 1.0F));
		// A fixed seed 3 is shared by all three draws, so the results repeat run to run.
		Random random = new Random(3);
		ItemStack epic = entry.createItemStack(random, VaultGearRarity.EPIC, false, false);
		// For EPIC the conditional output is used, and it comes back with count 2.
		assertEquals(List.of(Items.f_42415_, 2), List.of(epic.m_41720_(), epic.m_41613_()));
		// RARE has no condition of its own, so the default item is produced.
		assertSame(Items.f_42416_, entry.createItemStack(random, VaultGearRarity.RARE, true, false).m_41720_());
		// A chance of 0.0 gives an empty stack.
		assertTrue(entry.adjustChance(0.0F).createItemStack(random).m_41619_());
	}
}
