/*
 * Declares the mod's shared events as static singletons and records each in REGISTRY in
 * declaration order. Six Forge bus handlers pass Forge events to their matching events: server
 * tick, player tick, living drops, living death, living damage and block break. The other events
 * are not invoked from this class; whatever raises them uses the same static instances.
 */
package selnenor.vault.core.event;

import selnenor.vault.VaultMod;
import selnenor.vault.core.event.common.AbilityCastEvent;
import selnenor.vault.core.event.common.RuneBossStartEvent;
import selnenor.vault.core.event.common.BountyCompletionEvent;
import selnenor.vault.core.event.common.LootableBlockGenerationEvent;
import selnenor.vault.core.event.common.EntityDamageBlockEvent;
import selnenor.vault.core.event.common.EntityStunnedEvent;
import selnenor.vault.core.event.common.ItemScavengeTaskEvent;
import selnenor.vault.core.event.common.LayoutTemplateGenerationEvent;
import selnenor.vault.core.event.common.ListenerEvent;
import selnenor.vault.core.event.common.ObjectiveTargetEvent;
import selnenor.vault.core.event.common.UsePylonEvent;
import selnenor.vault.core.event.common.NewPickupEvent;
import selnenor.vault.core.event.common.PlayerStatEvent;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The mod's shared events. Those standing for Forge events are invoked from the Forge bus here.
 * Every event is listed in REGISTRY.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class CommonEvents {
	/**
	 * Must stay declared above every register call: static fields initialize in textual order, so
	 * a REGISTRY declared later would still be null when register runs.
	 */
	public static final List<Event<?, ?>> REGISTRY = new ArrayList<>();

	/**
	 * Both ticks use one event class but are separate instances with separate registry entries.
	 */
	public static final ForgeEvent.Tick<TickEvent.ServerTickEvent> SERVER_TICK = register(new ForgeEvent.Tick<>());
	public static final ForgeEvent.Tick<TickEvent.PlayerTickEvent> PLAYER_TICK = register(new ForgeEvent.Tick<>());
	public static final RuneBossStartEvent RUNE_BOSS_START = register(new RuneBossStartEvent());
	public static final EntityStunnedEvent ENTITY_STUNNED = register(new EntityStunnedEvent());
	public static final AbilityCastEvent ABILITY_CAST = register(new AbilityCastEvent());
	public static final NewPickupEvent NEW_PICKUP_EVENT = register(new NewPickupEvent());
	public static final PlayerStatEvent PLAYER_STAT = register(new PlayerStatEvent());
	public static final EntityDamageBlockEvent ENTITY_DAMAGE_BLOCK = register(new EntityDamageBlockEvent());

	/**
	 * Registry order follows these declarations, so BOUNTY_COMPLETION is the ninth entry.
	 */
	public static final BountyCompletionEvent BOUNTY_COMPLETION = register(new BountyCompletionEvent());
	public static final LootableBlockGenerationEvent LOOTABLE_BLOCK_GENERATION_EVENT = register(new LootableBlockGenerationEvent());
	public static final ForgeEvent<LivingDropsEvent> ENTITY_DROPS = register(new ForgeEvent<>());
	/**
	 * Fed by Forge block breaking, which the handler at the end forwards.
	 */
	public static final ForgeEvent<BlockEvent.BreakEvent> PLAYER_MINE = register(new ForgeEvent<>());
	public static final ItemScavengeTaskEvent ITEM_SCAVENGE_TASK = register(new ItemScavengeTaskEvent());
	public static final ObjectiveTargetEvent OBJECTIVE_TARGET = register(new ObjectiveTargetEvent());
	public static final UsePylonEvent USE_PYLON = register(new UsePylonEvent());
	public static final LayoutTemplateGenerationEvent LAYOUT_TEMPLATE_GENERATION = register(new LayoutTemplateGenerationEvent());
	/**
	 * Three instances of one class, told apart only by the field that holds each.
	 */
	public static final ListenerEvent LISTENER_JOIN = register(new ListenerEvent());
	public static final ListenerEvent LISTENER_TICK = register(new ListenerEvent());
	public static final ListenerEvent LISTENER_LEAVE = register(new ListenerEvent());
	public static final ForgeEvent<LivingDeathEvent> ENTITY_DEATH = register(new ForgeEvent<>());
	public static final ForgeEvent<LivingDamageEvent> ENTITY_DAMAGE = register(new ForgeEvent<>());

	/**
	 * Adds the event and returns it with its own type, so each field is initialized in one
	 * expression.
	 */
	private static <E extends Event<?, ?>> E register(E event) {
		REGISTRY.add(event);
		return event;
	}

	/**
	 * Each handler passes the Forge event object itself to its event's invoke.
	 */
	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		SERVER_TICK.invoke(event);
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		PLAYER_TICK.invoke(event);
	}

	@SubscribeEvent
	public static void onLivingDrops(LivingDropsEvent event) {
		ENTITY_DROPS.invoke(event);
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		ENTITY_DEATH.invoke(event);
	}

	@SubscribeEvent
	public static void onLivingDamage(LivingDamageEvent event) {
		ENTITY_DAMAGE.invoke(event);
	}

	@SubscribeEvent
	public static void onBlockBreak(BlockEvent.BreakEvent event) {
		// Every block break reaches PLAYER_MINE; this method does no filtering of its own.
		PLAYER_MINE.invoke(event);
	}
}
