/*
 * Keeps two per-player maps, keyed by UUID: the deck recipes each player has discovered and the
 * discovery task in progress for each recipe. Both are loaded from and saved to one tag per
 * player. Kill events feed the tasks; a completed task discovers its recipe and is removed, and
 * every change or login sends the player a message with their discoveries, task progress and deck
 * research.
 */
package selnenor.vault.world.data;

import selnenor.vault.config.entry.recipe.ConfigDeckRecipe;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.DeckRecipesMessage;
import selnenor.vault.task.KillEntityTask;
import selnenor.vault.task.ProgressConfiguredTask;
import selnenor.vault.task.Task;
import selnenor.vault.task.TaskContext;
import selnenor.vault.task.renderer.NamedTaskRenderer;
import selnenor.vault.task.source.EntityTaskSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Each player's discovered deck forge recipes and the discovery tasks they work on: a kill task
 * counts the player's kills, and a completed task discovers its recipe. Sent to the player on
 * login and on each change.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class DeckRecipeTaskData extends SavedData {
	protected static final String DATA_NAME = "the_vault_DeckRecipeTasks";

	private final Map<UUID, Set<ResourceLocation>> discovered = new HashMap<>();
	/**
	 * Holds tasks only for recipes not yet discovered, since discover removes the task.
	 */
	private final Map<UUID, Map<ResourceLocation, Task>> tasks = new HashMap<>();

	private DeckRecipeTaskData() {
	}

	/**
	 * Each top-level key is a player UUID string with a "discovered" list and a "tasks" compound
	 * keyed by recipe id.
	 */
	private DeckRecipeTaskData(CompoundTag tag) {
		for (String key : tag.m_128431_()) {
			CompoundTag player = tag.m_128469_(key);
			Set<ResourceLocation> ids = new HashSet<>();
			ListTag list = player.m_128437_("discovered", 8);
			for (int i = 0; i < list.size(); i++) ids.add(new ResourceLocation(list.m_128778_(i)));
			this.discovered.put(UUID.fromString(key), ids);
			Map<ResourceLocation, Task> playerTasks = new HashMap<>();
			CompoundTag taskTags = player.m_128469_("tasks");
			// Tasks the adapter cannot read are left out, so a player may start such a task again
			// from scratch.
			taskTags.m_128431_().forEach(id -> Adapters.TASK.readNbt(taskTags.m_128423_(id)).ifPresent(task -> playerTasks.put(new ResourceLocation(id), task)));
			this.tasks.put(UUID.fromString(key), playerTasks);
		}
	}

	public boolean hasDiscovered(ServerPlayer player, ResourceLocation recipe) {
		return this.discovered.getOrDefault(player.m_142081_(), Set.of()).contains(recipe);
	}

	public void discover(ServerPlayer player, ResourceLocation recipe) {
		// add returns false for a recipe already discovered, so a repeat call neither marks the
		// data dirty nor syncs.
		if (this.discovered.computeIfAbsent(player.m_142081_(), id -> new HashSet<>()).add(recipe)) {
			// With no task map for the player, the removal runs on a fresh empty map and changes
			// nothing.
			this.tasks.getOrDefault(player.m_142081_(), new HashMap<>()).remove(recipe);
			this.m_77762_();
			this.syncTo(player);
		}
	}

	/** Counts the kill for each of the player's undiscovered recipes whose task is a kill task. */
	private void onKill(ServerPlayer player, net.minecraft.world.entity.Entity killed) {
		// One context per kill: its random source is seeded from the nano time, and its only UUID
		// is the killer's.
		TaskContext context = new TaskContext(null, new EntityTaskSource(JavaRandom.ofNanoTime(), Set.of(player.m_142081_())), 0);
		for (ConfigDeckRecipe recipe : ModConfigs.DECK_CRAFTING_RECIPES.getConfigRecipes()) {
			// Recipes without a discovery task, or already discovered, are skipped.
			if (recipe.getDiscoveryTask() == null || this.hasDiscovered(player, recipe.getId())) continue;
			// A task is created on the player's first kill after the recipe appears in the config.
			Task task = this.tasks.computeIfAbsent(player.m_142081_(), id -> new HashMap<>()).computeIfAbsent(recipe.getId(), id -> recipe.createDiscoveryTask());
			if (task instanceof KillEntityTask kill) {
				// The counter is populated with this kill's context before the kill is counted.
				kill.getCounter().populate(context);
				kill.onKill(killed, context);
				// Marked dirty for every kill task, whether or not this kill advanced it.
				this.m_77762_();
				// Completion syncs through discover, and otherwise the progress is synced here. A
				// single kill can therefore send one message per matching recipe.
				if (kill.isCompleted()) this.discover(player, recipe.getId());
				else this.syncTo(player);
			}
		}
	}

	public void syncTo(ServerPlayer player) {
		Map<ResourceLocation, DeckRecipesMessage.Progress> progress = new HashMap<>();
		this.tasks.getOrDefault(player.m_142081_(), Map.of()).forEach((id, task) -> {
			// Only tasks whose counter currently holds a Number are reported, and other tasks are
			// left out of the message.
			if (task instanceof ProgressConfiguredTask<?, ?> counted && counted.getCounter().getCurrent() instanceof Number current) {
				// The name comes from a titled renderer and falls back to the task id. A null
				// still ends up as "".
				String name = task.getRenderer() instanceof NamedTaskRenderer named && named.getTitle() != null ? named.getTitle().getString() : task.getId();
				// A counter without a target reports 0 as the target; for example, 3 kills with no
				// target send 3 and 0.
				Number target = counted.getCounter() instanceof selnenor.vault.task.counter.TargetTaskCounter<?, ?> t && t.getTarget() != null ? t.getTarget() : 0;
				progress.put(id, new DeckRecipesMessage.Progress(name == null ? "" : name, current.intValue(), target.intValue()));
			}
		});
		Set<String> researches = new HashSet<>();
		String deckResearch = ModConfigs.DECK_CRAFTING_RECIPES.getDeckResearchName();
		// The deck research name is sent only once the player has researched it; otherwise the set
		// stays empty.
		if (PlayerResearchesData.get(player.m_183503_()).getResearches(player).isResearched(deckResearch)) researches.add(deckResearch);
		// Sends a copy of the discovered set, not the live set.
		ModNetwork.sendTo(new DeckRecipesMessage(researches, Set.copyOf(this.discovered.getOrDefault(player.m_142081_(), Set.of())), progress), player);
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		// Syncs on login, so the client starts with the stored discoveries and progress.
		if (event.getPlayer() instanceof ServerPlayer player && player.m_20194_() != null) {
			get(player.m_20194_()).syncTo(player);
		}
	}

	@SubscribeEvent
	public static void onLivingDeath(LivingDeathEvent event) {
		// Only kills whose source names a server player as m_7639_ count toward tasks.
		if (event.getSource().m_7639_() instanceof ServerPlayer player && player.m_20194_() != null) {
			get(player.m_20194_()).onKill(player, event.getEntity());
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		// Takes the union of the keys, so a player with only discoveries, or only tasks, is still
		// saved.
		Set<UUID> players = new HashSet<>(this.discovered.keySet());
		players.addAll(this.tasks.keySet());
		for (UUID uuid : players) {
			CompoundTag player = new CompoundTag();
			ListTag list = new ListTag();
			this.discovered.getOrDefault(uuid, Set.of()).forEach(id -> list.add(StringTag.m_129297_(id.toString())));
			player.m_128365_("discovered", list);
			CompoundTag taskTags = new CompoundTag();
			// Tasks the adapter cannot write are left out of the save.
			this.tasks.getOrDefault(uuid, Map.of()).forEach((id, task) -> Adapters.TASK.writeNbt(task).ifPresent(t -> taskTags.m_128365_(id.toString(), t)));
			player.m_128365_("tasks", taskTags);
			tag.m_128365_(uuid.toString(), player);
		}
		return tag;
	}

	public static DeckRecipeTaskData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(DeckRecipeTaskData::new, DeckRecipeTaskData::new, DATA_NAME);
	}
}
