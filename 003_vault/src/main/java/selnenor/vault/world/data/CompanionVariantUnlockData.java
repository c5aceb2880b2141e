/*
 * Keeps, per player UUID, the set of companion variant ids that player has unlocked, as world
 * saved data. Ids are lower-cased on every check, change and load, so lookups ignore case. Any
 * change that alters a set marks the data dirty. The dirty override then sends each online player
 * their own unlocked ids as ResourceLocations. The data saves as one string list per UUID key and
 * is always fetched through the server, so every level reaches the same stored data.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.transmog.DiscoveredEntriesMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CompanionVariantUnlockData extends SavedData {
   private static final String DATA_NAME = "the_vault_CompanionVariantUnlocks";
   private final Map<UUID, Set<String>> unlockedVariants = new HashMap<>();

   private CompanionVariantUnlockData() {
   }

   private CompanionVariantUnlockData(CompoundTag tag) {
      this.load(tag);
   }

   /**
    * Null becomes the empty string, which unlock and lock treat as no id; Locale.ROOT keeps
    * lower-casing independent of the system locale.
    */
   private static String normalize(String variantId) {
      return variantId == null ? "" : variantId.toLowerCase(Locale.ROOT);
   }

   /**
    * Creates and stores an empty set for a player seen for the first time, even on read-only calls
    * such as isUnlocked, without marking the data dirty.
    */
   private Set<String> getInternal(UUID playerId) {
      return this.unlockedVariants.computeIfAbsent(playerId, id -> new HashSet<>());
   }

   public boolean isUnlocked(UUID playerId, String variantId) {
      return this.getInternal(playerId).contains(normalize(variantId));
   }

   /**
    * Returns true only when the id is new: unlocking "Fox" after "fox" returns false and leaves
    * the data clean.
    */
   public boolean unlock(UUID playerId, String variantId) {
      String normalized = normalize(variantId);
      if (normalized.isEmpty()) {
         return false;
      } else {
         boolean added = this.getInternal(playerId).add(normalized);
         if (added) {
            this.m_77762_();
         }

         return added;
      }
   }

   /**
    * Mirrors unlock: true only when the lower-cased id was present, and only then is the data
    * marked dirty.
    */
   public boolean lock(UUID playerId, String variantId) {
      String normalized = normalize(variantId);
      if (normalized.isEmpty()) {
         return false;
      } else {
         boolean removed = this.getInternal(playerId).remove(normalized);
         if (removed) {
            this.m_77762_();
         }

         return removed;
      }
   }

   /**
    * Returns a snapshot copy, so later unlocks do not show in it and callers cannot change the
    * stored set.
    */
   public Set<String> getUnlocked(UUID playerId) {
      return Collections.unmodifiableSet(new HashSet<>(this.getInternal(playerId)));
   }

   public void syncTo(ServerPlayer player) {
      // Each stored id is turned into a ResourceLocation through VaultMod::id before sending.
      Set<ResourceLocation> payload = this.getUnlocked(player.m_142081_()).stream().map(VaultMod::id).collect(Collectors.toSet());
      DiscoveredEntriesMessage message = new DiscoveredEntriesMessage(DiscoveredEntriesMessage.Type.COMPANION_VARIANTS, payload);
      ModNetwork.CHANNEL.sendTo(message, player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
   }

   /**
    * When marked dirty, every online player is resynced, not only the one whose set changed; with
    * no running server the sync is skipped.
    */
   public void m_77760_(boolean dirty) {
      super.m_77760_(dirty);
      if (dirty) {
         MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
         if (server != null) {
            server.m_6846_().m_11314_().forEach(this::syncTo);
         }
      }
   }

   public CompoundTag m_7176_(CompoundTag tag) {
      this.unlockedVariants.forEach((uuid, variants) -> {
         ListTag list = new ListTag();
         variants.forEach(variant -> list.add(StringTag.m_129297_(variant)));
         tag.m_128365_(uuid.toString(), list);
      });
      return tag;
   }

   private void load(CompoundTag tag) {
      // Clearing first means a load replaces all current entries instead of merging into them.
      this.unlockedVariants.clear();

      for (String key : tag.m_128431_()) {
         try {
            UUID uuid = UUID.fromString(key);
            Set<String> variants = new HashSet<>();
            ListTag list = tag.m_128437_(key, 8);

            for (Tag entry : list) {
               // Non-string entries are ignored, and each kept id is lower-cased, so data saved
               // with mixed case merges on load.
               if (entry instanceof StringTag str) {
                  variants.add(normalize(str.m_7916_()));
               }
            }

            this.unlockedVariants.put(uuid, variants);
         } catch (IllegalArgumentException e) {
            // keys that are not UUIDs are skipped
         }
      }
   }

   public static CompanionVariantUnlockData get(ServerLevel level) {
      return get(level.m_142572_());
   }

   /**
    * The two private constructors act as the create and load functions, and the key string matches
    * DATA_NAME.
    */
   public static CompanionVariantUnlockData get(MinecraftServer server) {
      return server.m_129783_()
         .m_8895_()
         .m_164861_(CompanionVariantUnlockData::new, CompanionVariantUnlockData::new, "the_vault_CompanionVariantUnlocks");
   }
}
