/*
 * Keeps one cached set of ability and talent level bonuses per player. The bonuses come from gear
 * attributes and from unlocked greed nodes. getBonuses builds a CacheKey from the player's
 * snapshot, greed, prestige and invalidation revisions, and rebuilds the PlayerCache only when
 * that key differs from the stored one. invalidate bumps the player's invalidation counter and
 * drops the cached entry, so the next getBonuses rebuilds it. PlayerCache.getBonus then adds the
 * global, type and id totals that apply to one skill by walking the skill and its parents.
 */
package selnenor.vault.skill.base;

import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.ability.AbilityLevelAttribute;
import selnenor.vault.gear.attribute.talent.TalentLevelAttribute;
import selnenor.vault.greed.GreedNode;
import selnenor.vault.greed.node.AbilityUpgradeGreedNode;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.skill.ability.AbilityType;
import selnenor.vault.skill.prestige.MasterfulPrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.skill.tree.TalentTree;
import selnenor.vault.snapshot.AttributeSnapshot;
import selnenor.vault.snapshot.AttributeSnapshotHelper;
import selnenor.vault.world.data.PlayerGreedTreeData;
import selnenor.vault.world.data.PlayerPrestigePowersData;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class SkillBonusTierCache {
   /**
    * One PlayerCache per player UUID. getBonuses creates entries lazily and invalidate removes
    * them.
    */
   private static final Map<UUID, PlayerCache> CACHES = new HashMap<>();
   /**
    * Counts invalidate calls per player. It is never removed, so the revision keeps changing
    * across invalidations even though the cached entry is discarded.
    */
   private static final Map<UUID, Integer> INVALIDATION_REVISIONS = new HashMap<>();

   public static SkillBonusTierCache.PlayerCache getBonuses(ServerPlayer player) {
      UUID playerId = player.m_142081_();
      SkillBonusTierCache.CacheKey key =
         SkillBonusTierCache.CacheKey.of(player, INVALIDATION_REVISIONS.getOrDefault(playerId, 0));
      SkillBonusTierCache.PlayerCache cache = CACHES.computeIfAbsent(playerId, id -> new SkillBonusTierCache.PlayerCache());
      // A freshly created PlayerCache has a null key, and CacheKey.equals(null) is false, so a new
      // entry is always rebuilt on first use.
      if (!key.equals(cache.key)) {
         cache.rebuild(player, key);
      }

      return cache;
   }

   public static void invalidate(UUID uuid) {
      // The first invalidation stores 1, and each later one adds 1.
      INVALIDATION_REVISIONS.merge(uuid, 1, Integer::sum);
      CACHES.remove(uuid);
   }

   public static class PlayerCache {
      private SkillBonusTierCache.CacheKey key;
      /**
       * Derived from the key's four counters. Callers can compare it between calls to see whether
       * the bonuses were rebuilt.
       */
      private long revision;
      private int allAbilities;
      private int allTalents;
      /**
       * Holds bonuses keyed by a skill id. Both ability targets that do not resolve to an
       * AbilityType and non-global talent targets land here.
       */
      private final Map<String, Integer> idBonuses = new HashMap<>();
      private final Map<AbilityType, Integer> abilityTypeBonuses = new HashMap<>();
      private final Map<String, Integer> greedAbilityBonuses = new HashMap<>();

      /**
       * Every total is reset before bonuses are reapplied. Without the clears, each rebuild would
       * add on top of the previous totals.
       */
      private void rebuild(ServerPlayer player, SkillBonusTierCache.CacheKey key) {
         this.key = key;
         this.revision = key.revision();
         this.allAbilities = 0;
         this.allTalents = 0;
         this.idBonuses.clear();
         this.abilityTypeBonuses.clear();
         this.greedAbilityBonuses.clear();
         AttributeSnapshot snapshot = AttributeSnapshotHelper.getInstance().getSnapshot(player);
         // Masterful applies when the player has at least one unlocked MasterfulPrestigePower.
         boolean masterful = !PrestigeHelper.getPrestige(player).getAll(MasterfulPrestigePower.class, Skill::isUnlocked).isEmpty();
         this.addAttributeBonuses(snapshot, ModGearAttributes.ABILITY_LEVEL, masterful);
         // The false flag means talent level bonuses are never doubled.
         this.addAttributeBonuses(snapshot, ModGearAttributes.TALENT_LEVEL, false);
         this.addGreedBonuses(player);
      }

      private <T> void addAttributeBonuses(AttributeSnapshot snapshot, VaultGearAttribute<T> attribute, boolean masterful) {
         // Each value is routed by its runtime class, not by which attribute list was requested.
         for (Object value : snapshot.getAttributeValueList(attribute)) {
            if (value instanceof AbilityLevelAttribute abilityLevelAttribute) {
               int levelChange = abilityLevelAttribute.getLevelChange();
               // Masterful prestige doubles positive ability level bonuses
               if (masterful && levelChange > 0) {
                  // A value of +2 becomes 4, while a value of -1 stays -1 because only positive
                  // changes are doubled.
                  levelChange += abilityLevelAttribute.getLevelChange();
               }

               this.addAbilityBonus(abilityLevelAttribute.getAbility(), levelChange);
            } else if (value instanceof TalentLevelAttribute talentLevelAttribute) {
               this.addTalentBonus(talentLevelAttribute.getTalent(), talentLevelAttribute.getLevelChange());
            }
         }
      }

      /**
       * Null targets and zero changes are skipped. "all_abilities" feeds the global ability total,
       * a target that names an AbilityType feeds the per-type map, and any other target is treated
       * as a skill id.
       */
      private void addAbilityBonus(String target, int levelChange) {
         if (target != null && levelChange != 0) {
            if (target.equals("all_abilities")) {
               this.allAbilities += levelChange;
            } else {
               Optional<AbilityType> abilityType = AbilityType.of(target);
               // The type map is used only when the target both matches and resolves to an
               // AbilityType. Otherwise the target falls through to the id map.
               if (AbilityType.matches(target) && abilityType.isPresent()) {
                  this.abilityTypeBonuses.merge(abilityType.get(), levelChange, Integer::sum);
               } else {
                  this.idBonuses.merge(target, levelChange, Integer::sum);
               }
            }
         }
      }

      private void addTalentBonus(String target, int levelChange) {
         if (target != null && levelChange != 0) {
            if (target.equals("all_talents")) {
               this.allTalents += levelChange;
            } else {
               this.idBonuses.merge(target, levelChange, Integer::sum);
            }
         }
      }

      private void addGreedBonuses(ServerPlayer player) {
         // If greed node config is not loaded, no greed bonuses are added.
         if (ModConfigs.GREED_NODES != null) {
            PlayerGreedTreeData greedData = PlayerGreedTreeData.get(player.m_183503_());

            for (String nodeId : greedData.getUnlockedNodes(player.m_142081_())) {
               GreedNode node = ModConfigs.GREED_NODES.getNode(nodeId);
               // Only ability upgrade nodes of the BONUS_TIER kind count. Any other node, or an id
               // that has no node, contributes nothing.
               if (node instanceof AbilityUpgradeGreedNode abilityUpgradeNode
                  && abilityUpgradeNode.getUpgradeType() == AbilityUpgradeGreedNode.UpgradeType.BONUS_TIER) {
                  String abilityId = abilityUpgradeNode.getAbilityId();
                  if (abilityId != null) {
                     // The value is cast to int, and several nodes that target the same ability id
                     // add together.
                     this.greedAbilityBonuses.merge(abilityId, (int)abilityUpgradeNode.getValue(), Integer::sum);
                  }
               }
            }
         }
      }

      public long getRevision() {
         return this.revision;
      }

      /**
       * Example: a skill with id X sits in an ability tree under parent P. With allAbilities 1, a
       * type bonus of 2, idBonuses X=1 and greed P=1, the walk gives 1+2+1+1 = 5.
       */
      public int getBonus(TieredSkill skill) {
         boolean abilityTree = skill.hasParentOfType(AbilityTree.class);
         boolean talentTree = skill.hasParentOfType(TalentTree.class);
         // A skill in both trees is treated as an ability. A skill in neither tree starts at 0 and
         // receives only id bonuses.
         int bonus = abilityTree ? this.allAbilities : (talentTree ? this.allTalents : 0);
         // Type bonuses need the ability group config. Without it they are silently left out.
         if (abilityTree && ModConfigs.ABILITIES_GROUPS != null) {
            Optional<AbilityType> type = ModConfigs.ABILITIES_GROUPS.getType(skill.getId());
            if (type.isPresent()) {
               bonus += this.abilityTypeBonuses.getOrDefault(type.get(), 0);
            }
         }

         Skill current = skill;

         // Sum id-based bonuses for the skill and all of its parents
         do {
            // Skills or parents with a null id are stepped over but do not stop the walk up the
            // parent chain.
            if (current.getId() != null) {
               bonus += this.idBonuses.getOrDefault(current.getId(), 0);
               // Greed bonuses apply only to skills under an ability tree.
               if (abilityTree) {
                  bonus += this.greedAbilityBonuses.getOrDefault(current.getId(), 0);
               }
            }

            current = current.getParent();
         } while (current != null);

         return bonus;
      }
   }

   /**
    * Identifies the inputs a PlayerCache was built from. Two keys are equal only when all four
    * counters match, so a change in any one of them triggers a rebuild.
    */
   private static class CacheKey {
      private final int snapshotRevision;
      private final int greedRevision;
      private final int prestigeRevision;
      private final int invalidationRevision;

      private CacheKey(int snapshotRevision, int greedRevision, int prestigeRevision, int invalidationRevision) {
         this.snapshotRevision = snapshotRevision;
         this.greedRevision = greedRevision;
         this.prestigeRevision = prestigeRevision;
         this.invalidationRevision = invalidationRevision;
      }

      private static SkillBonusTierCache.CacheKey of(ServerPlayer player, int invalidationRevision) {
         AttributeSnapshotHelper snapshotHelper = AttributeSnapshotHelper.getInstance();
         // Make sure the snapshot is up to date before reading its revision
         snapshotHelper.getSnapshot(player);
         PlayerGreedTreeData greedData = PlayerGreedTreeData.get(player.m_183503_());
         PlayerPrestigePowersData prestigeData = PlayerPrestigePowersData.get(player.m_183503_());
         return new SkillBonusTierCache.CacheKey(
            snapshotHelper.getSnapshotRevision(player),
            greedData.getBonusTierRevision(player.m_142081_()),
            prestigeData.getBonusTierRevision(player.m_142081_()),
            invalidationRevision
         );
      }

      private long revision() {
         // Folds the four counters into one long. With every counter at 0 the result is 17·31⁴ =
         // 15,699,857.
         long revision = 17L;
         revision = 31L * revision + this.snapshotRevision;
         revision = 31L * revision + this.greedRevision;
         revision = 31L * revision + this.prestigeRevision;
         return 31L * revision + this.invalidationRevision;
      }

      @Override
      public boolean equals(Object object) {
         if (this == object) {
            return true;
         } else {
            return object instanceof SkillBonusTierCache.CacheKey key
               ? this.snapshotRevision == key.snapshotRevision
                  && this.greedRevision == key.greedRevision
                  && this.prestigeRevision == key.prestigeRevision
                  && this.invalidationRevision == key.invalidationRevision
               : false;
         }
      }

      @Override
      public int hashCode() {
         return Objects.hash(this.snapshotRevision, this.greedRevision, this.prestigeRevision, this.invalidationRevision);
      }
   }
}
