/*
 * Keeps one prestige power tree per player UUID as server saved data, and persists each tree with
 * the ids of its active powers. Trees are built on demand from the configured prestige tree. A
 * world tick notices when the configured tree object changes and schedules every known player for
 * a merge. Each player's own server tick then merges the tree, restores active powers, resets or
 * recomputes prestige points, syncs, and ticks the tree. Loading also schedules a merge for every
 * tree it reads, so stored trees are refitted to the current config on that player's first tick.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.skill.base.LearnableSkill;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillBonusTierCache;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.core.ActivatePrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.snapshot.AttributeSnapshotHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus so the two static onTick handlers receive world and player ticks.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PlayerPrestigePowersData extends SavedData {
   protected static final String DATA_NAME = "the_vault_PlayerPrestige";
   /**
    * Keys of the active power section; the reader and writer below spell the same strings inline.
    */
   private static final String ACTIVE_PRESTIGE_TAG = "ActivePrestige";
   private static final String ACTIVE_PRESTIGE_PLAYER_TAG = "Player";
   private static final String ACTIVE_PRESTIGE_LIST_TAG = "Active";
   /**
    * Player UUID to that player's tree; every tree put here by load is also added to
    * scheduledMerge.
    */
   private final Map<UUID, PrestigeTree> playerMap = new HashMap<>();
   /**
    * Per-player counters held only in memory: load clears them and the writer skips them, so every
    * player reads 0 until the next change.
    */
   private final Map<UUID, Integer> bonusTierRevisions = new HashMap<>();
   /**
    * Players whose tree must be merged with the config on their next server player tick; each id
    * is removed once handled.
    */
   private final Set<UUID> scheduledMerge = new HashSet<>();
   /**
    * Players whose prestige points become 0 instead of being recomputed at their next merge;
    * persisted under PendingPrestigeWipe.
    */
   private final Set<UUID> pendingPrestigeWipe = new HashSet<>();
   /**
    * Active power ids read at load, kept per player until that player's first merge consumes them.
    */
   private final Map<UUID, Set<String>> pendingActiveRestores = new HashMap<>();
   /**
    * Config tree instance last seen by the world tick, compared by reference; it starts null, so
    * the first tick that finds a configured tree schedules every known player.
    */
   private PrestigeTree previous;

   public PrestigeTree getPowers(Player player) {
      return this.getPowers(player.m_142081_());
   }

   public PrestigeTree getPowers(UUID uuid) {
      // Absent players get the copy() of the configured tree, or of a new empty PrestigeTree when
      // none is configured; the result is stored, so later calls return the same instance.
      return this.playerMap.computeIfAbsent(uuid, id -> (PrestigeTree)ModConfigs.PRESTIGE_POWERS.get().orElse(new PrestigeTree()).copy());
   }

   /**
    * On a server player, onRemove runs on the old tree's unlocked learnable skills before the
    * swap, and onAdd plus a sync run on the new tree after it. If no tree existed, getPowers
    * builds one first just so onRemove can run. Other players only get the map and revision
    * update.
    */
   public void setPrestige(Player player, PrestigeTree prestigeTree) {
      if (player instanceof ServerPlayer serverPlayer) {
         this.getPowers(player)
            .getAll(LearnableSkill.class, Skill::isUnlocked)
            .forEach(skill -> skill.onRemove(SkillContext.ofPrestige(serverPlayer)));
      }

      this.playerMap.put(player.m_142081_(), prestigeTree);
      this.markBonusTierInputsChanged(player.m_142081_());
      if (player instanceof ServerPlayer serverPlayer) {
         prestigeTree.getAll(LearnableSkill.class, Skill::isUnlocked).forEach(skill -> skill.onAdd(SkillContext.ofPrestige(serverPlayer)));
         prestigeTree.sync(SkillContext.ofPrestige(serverPlayer));
      }

      this.m_77762_();
   }

   public int getBonusTierRevision(UUID uuid) {
      return this.bonusTierRevisions.getOrDefault(uuid, 0);
   }

   /**
    * Adds 1 to the counter, starting from 0 when absent: the first call stores 1 and the second
    * stores 2. It also drops the player's cached bonus tiers so they are recomputed.
    */
   public void markBonusTierInputsChanged(UUID uuid) {
      this.bonusTierRevisions.merge(uuid, 1, Integer::sum);
      SkillBonusTierCache.invalidate(uuid);
   }

   @Override
   public boolean m_77764_() {
      return true;
   }

   /**
    * Runs at START on the server only. Because the check is by reference, any new tree object
    * schedules a merge for every player in playerMap, including players who are offline. A missing
    * config changes nothing.
    */
   @SubscribeEvent
   public static void onTick(TickEvent.WorldTickEvent event) {
      if (event.phase == TickEvent.Phase.START) {
         if (event.side.isServer()) {
            // get resolves through the server, so every level's tick reaches the same instance.
            PlayerPrestigePowersData data = get((ServerLevel)event.world);
            PrestigeTree current = ModConfigs.PRESTIGE_POWERS.get().orElse(null);
            if (data.previous != current && current != null) {
               data.previous = current;
               data.scheduledMerge.addAll(data.playerMap.keySet());
            }
         }
      }
   }

   /**
    * For server players, runs a pending merge once, then ticks the tree unless prestige powers are
    * disabled. The client ticks its own held tree instead.
    */
   @SubscribeEvent
   public static void onTick(TickEvent.PlayerTickEvent event) {
      if (event.phase == TickEvent.Phase.START) {
         if (event.side.isServer() && event.player instanceof ServerPlayer player) {
            PlayerPrestigePowersData data = get(player.m_183503_());
            // remove both tests and consumes the flag, so if no config is present at this moment
            // the merge is dropped until the config object changes again.
            if (data.scheduledMerge.remove(player.m_142081_())) {
               ModConfigs.PRESTIGE_POWERS.get().ifPresent(tree -> {
                  SkillContext context = SkillContext.ofPrestige(player);
                  // Restore ids are consumed once. With none stored, the powers active before the
                  // merge are kept active in the merged tree.
                  Set<String> restoreIds = data.pendingActiveRestores.remove(player.m_142081_());
                  if (restoreIds == null) {
                     restoreIds = data.collectActiveIds(data.playerMap.get(player.m_142081_()));
                  }

                  // The merge is made against a copy() of the config tree, and its result replaces
                  // the stored tree.
                  Skill merged = data.playerMap.get(player.m_142081_()).mergeFrom(tree.copy(), context);
                  PrestigeTree result = (PrestigeTree)merged;
                  data.playerMap.put(player.m_142081_(), result);
                  data.markBonusTierInputsChanged(player.m_142081_());
                  // With a context, powers listed in restoreIds go through onEnable and the others
                  // through onDisable, so their side effects apply to the merged tree.
                  data.applyStoredActiveStates(result, restoreIds, context);
                  PlayerVaultStats stats = PlayerVaultStatsData.get((ServerLevel)player.f_19853_).getVaultStats(player);
                  // A pending wipe from migration takes precedence; otherwise points are set to
                  // the learn points the context holds after the merge and restore.
                  if (data.pendingPrestigeWipe.remove(player.m_142081_())) {
                     stats.setPrestigePoints(0);
                  } else {
                     stats.setPrestigePoints(context.getLearnPoints());
                  }

                  AttributeSnapshotHelper.getInstance().refreshSnapshotDelayed(player);
                  result.sync(context);
                  data.m_77762_();
               });
            }

            // Runs on every server player tick, whether or not a merge just happened.
            if (!PrestigeHelper.arePrestigePowersDisabled(player)) {
               data.getPowers(player).onTick(SkillContext.ofPrestige(player));
            }
         } else if (event.side.isClient() && !PrestigeHelper.arePrestigePowersDisabled(event.player)) {
            clientTick(event.player);
         }
      }
   }

   /**
    * The player argument is not read; the tree comes from ClientPrestigePowersData.
    */
   private static void clientTick(Player player) {
      ClientPrestigePowersData.getTree().onClientTick(SkillContext.ofPrestigeClient());
   }

   /**
    * Factory that storage uses when saved data already exists.
    */
   private static PlayerPrestigePowersData create(CompoundTag tag) {
      PlayerPrestigePowersData data = new PlayerPrestigePowersData();
      data.load(tag);
      return data;
   }

   /**
    * Clears the in-memory maps and sets before reading, but pendingPrestigeWipe is only added to.
    * NBT type ids used here: 8 is string, 9 is list, 10 is compound.
    */
   public void load(CompoundTag nbt) {
      this.playerMap.clear();
      this.bonusTierRevisions.clear();
      this.scheduledMerge.clear();
      this.pendingActiveRestores.clear();
      int prestigeVersion = nbt.m_128451_("prestige_version");
      // Data saved before version 2 is replaced by a fresh tree and its prestige points are reset on the next merge
      boolean needsMigration = prestigeVersion < 2;
      // Players and Prestige are parallel lists: entry i of Players is the UUID for tree i.
      ListTag playerList = nbt.m_128437_("Players", 8);
      ListTag prestigeList = nbt.m_128437_("Prestige", 10);
      Map<UUID, Set<String>> activeStates = this.readActivePrestigeStates(nbt);
      // A length mismatch throws before any player is added, leaving the cleared maps empty.
      if (playerList.size() != prestigeList.size()) {
         throw new IllegalStateException("Map doesn't have the same amount of keys as values");
      } else {
         for (int i = 0; i < playerList.size(); i++) {
            // An unparsable UUID here throws IllegalArgumentException out of load, whereas
            // readActivePrestigeStates skips it.
            UUID playerUUID = UUID.fromString(playerList.m_128778_(i));
            if (needsMigration) {
               // Migrated players ignore their stored tree; the scheduled merge rebuilds it from
               // the config and the wipe zeroes their points.
               PrestigeTree freshTree = (PrestigeTree)ModConfigs.PRESTIGE_POWERS.get().orElse(new PrestigeTree()).copy();
               this.playerMap.put(playerUUID, freshTree);
               this.scheduledMerge.add(playerUUID);
               this.pendingPrestigeWipe.add(playerUUID);
               VaultMod.LOGGER.info("Migrated prestige powers for player {} (greed tier gating migration)", playerUUID);
            } else {
               // Entries the adapter cannot read, or that are not a PrestigeTree, are skipped, so
               // that player later gets a fresh tree from getPowers.
               Adapters.SKILL.readNbt(prestigeList.m_128728_(i)).ifPresent(tree -> {
                  if (tree instanceof PrestigeTree prestigeTree) {
                     Set<String> storedActiveIds = activeStates.get(playerUUID);
                     // With no context, only flags are set, since no player exists at load. A
                     // player with no stored entry gets a null set, which clears every active
                     // flag.
                     this.applyStoredActiveStates(prestigeTree, storedActiveIds, null);
                     // Only non-empty sets are kept; for an empty set the merge collects the same
                     // empty set from the tree.
                     if (storedActiveIds != null && !storedActiveIds.isEmpty()) {
                        this.pendingActiveRestores.put(playerUUID, new HashSet<>(storedActiveIds));
                     }

                     this.playerMap.put(playerUUID, prestigeTree);
                     this.scheduledMerge.add(playerUUID);
                  }
               });
            }
         }

         ListTag wipeList = nbt.m_128437_("PendingPrestigeWipe", 8);
         for (int i = 0; i < wipeList.size(); i++) {
            this.pendingPrestigeWipe.add(UUID.fromString(wipeList.m_128778_(i)));
         }

         this.m_77762_();
      }
   }

   /**
    * A tree the adapter cannot write is dropped from all three lists together, which keeps Players
    * and Prestige the same length as load requires. The version is always written as 2, so data
    * written here is never migrated again.
    */
   public CompoundTag m_7176_(CompoundTag nbt) {
      ListTag playerList = new ListTag();
      ListTag prestigeList = new ListTag();
      ListTag activeList = new ListTag();
      this.playerMap
         .forEach(
            (uuid, prestigeTree) -> Adapters.SKILL
               .writeNbt(prestigeTree)
               .ifPresent(
                  tag -> {
                     playerList.add(StringTag.m_129297_(uuid.toString()));
                     prestigeList.add(tag);
                     CompoundTag activeEntry = new CompoundTag();
                     activeEntry.m_128359_("Player", uuid.toString());
                     // An entry is written for every saved tree, even one with no active powers.
                     activeEntry.m_128365_("Active", this.serializeActivePrestigeStates(prestigeTree));
                     activeList.add(activeEntry);
                  }
               )
         );
      nbt.m_128365_("Players", playerList);
      nbt.m_128365_("Prestige", prestigeList);
      nbt.m_128405_("prestige_version", 2);
      ListTag wipeList = new ListTag();
      this.pendingPrestigeWipe.forEach(uuid -> wipeList.add(StringTag.m_129297_(uuid.toString())));
      nbt.m_128365_("PendingPrestigeWipe", wipeList);
      // Omitted only when no tree was written; load then finds no active states.
      if (!activeList.isEmpty()) {
         nbt.m_128365_("ActivePrestige", activeList);
      }

      return nbt;
   }

   /**
    * Returns an empty map when ActivePrestige is missing or not a list. Non-compound entries and
    * entries without a string Player are skipped, and non-string ids are dropped. A bad UUID is
    * logged and skipped. A later entry for the same UUID replaces an earlier one.
    */
   private Map<UUID, Set<String>> readActivePrestigeStates(CompoundTag nbt) {
      Map<UUID, Set<String>> activeStates = new HashMap<>();
      if (!nbt.m_128425_("ActivePrestige", 9)) {
         return activeStates;
      } else {
         ListTag storedStates = nbt.m_128437_("ActivePrestige", 10);

         for (Tag tag : storedStates) {
            if (tag instanceof CompoundTag compound && compound.m_128425_("Player", 8)) {
               try {
                  UUID playerId = UUID.fromString(compound.m_128461_("Player"));
                  ListTag activeIds = compound.m_128437_("Active", 8);
                  Set<String> activeIdSet = new HashSet<>();

                  for (Tag activeId : activeIds) {
                     if (activeId instanceof StringTag stringTag) {
                        activeIdSet.add(stringTag.m_7916_());
                     }
                  }

                  activeStates.put(playerId, activeIdSet);
               } catch (IllegalArgumentException e) {
                  VaultMod.LOGGER.info("Skipping prestige activation data for invalid player id: {}", compound.m_128461_("Player"));
               }
            }
         }

         return activeStates;
      }
   }

   // Without a context only the active flags are set; with one the enable/disable callbacks run as well
   private boolean applyStoredActiveStates(PrestigeTree tree, @Nullable Set<String> storedActiveStates, @Nullable SkillContext context) {
      // A null set acts as empty, so every matching power is deactivated. Only unlocked tiered
      // skills with a non-null id whose child is an ActivatePrestigePower are touched, and the
      // tier's id is the key.
      Set<String> activeIds = storedActiveStates != null ? storedActiveStates : Collections.emptySet();
      boolean changed = false;
      List<TieredSkill> unlockedTiered = tree.getAll(TieredSkill.class, TieredSkill::isUnlocked);

      for (TieredSkill tiered : unlockedTiered) {
         String tierId = tiered.getId();
         if (tierId != null) {
            LearnableSkill child = tiered.getChild();
            if (child instanceof ActivatePrestigePower activatePrestigePower) {
               boolean shouldBeActive = activeIds.contains(tierId);
               if (context == null) {
                  if (activatePrestigePower.isActive() != shouldBeActive) {
                     activatePrestigePower.setActive(shouldBeActive);
                     changed = true;
                  }
               } else {
                  // Each power gets its own copy of the context.
                  SkillContext contextCopy = context.copy();
                  if (shouldBeActive) {
                     if (!activatePrestigePower.isActive()) {
                        // The flag follows onEnable's result: if it returns false, the power stays
                        // inactive.
                        if (activatePrestigePower.onEnable(contextCopy)) {
                           activatePrestigePower.setActive(true);
                           changed = true;
                        }
                     } else {
                        // A power that is already active and listed still gets onEnable, with its
                        // result ignored, so its effects reach the merged tree.
                        activatePrestigePower.onEnable(contextCopy);
                     }
                  } else if (activatePrestigePower.isActive() && activatePrestigePower.onDisable(contextCopy)) {
                     activatePrestigePower.setActive(false);
                     changed = true;
                  }
               }
            }
         }
      }

      return changed;
   }

   /**
    * Gives the tier ids whose power is active now, by reading back the list
    * serializeActivePrestigeStates builds.
    */
   private Set<String> collectActiveIds(PrestigeTree prestigeTree) {
      Set<String> ids = new HashSet<>();
      for (Tag tag : this.serializeActivePrestigeStates(prestigeTree)) {
         if (tag instanceof StringTag stringTag) {
            ids.add(stringTag.m_7916_());
         }
      }

      return ids;
   }

   /**
    * Uses the same id rule as applyStoredActiveStates, so written ids match on reload.
    */
   private ListTag serializeActivePrestigeStates(PrestigeTree prestigeTree) {
      ListTag activeIds = new ListTag();
      prestigeTree.getAll(TieredSkill.class, TieredSkill::isUnlocked).forEach(tiered -> {
         LearnableSkill child = tiered.getChild();
         if (child instanceof ActivatePrestigePower activatePrestigePower && activatePrestigePower.isActive() && tiered.getId() != null) {
            activeIds.add(StringTag.m_129297_(tiered.getId()));
         }
      });
      return activeIds;
   }

   public static PlayerPrestigePowersData get(ServerLevel world) {
      return get(world.m_142572_());
   }

   /**
    * Loads or creates the one instance in the data storage of the level returned by m_129783_. The
    * name is the same value as DATA_NAME; create is used for stored data and the constructor
    * otherwise.
    */
   public static PlayerPrestigePowersData get(MinecraftServer srv) {
      return srv.m_129783_()
         .m_8895_()
         .m_164861_(PlayerPrestigePowersData::create, PlayerPrestigePowersData::new, "the_vault_PlayerPrestige");
   }
}
