/*
 * Keeps one PatreonGearStats per player UUID, saved as a single "Entries" compound whose keys are
 * UUID strings and whose values come from PatreonGearStats.save. The tag constructor rebuilds the
 * map through PatreonGearStats.load. The static get always resolves the server's m_129783_ level,
 * so every dimension shares one instance.
 */
package selnenor.vault.world.data;

import selnenor.vault.gear.stats.PatreonGearStats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class PatreonGearStatsData extends SavedData {
   private static final String DATA_NAME = "the_vault_PatreonGearStats";
   private static final String ENTRIES_KEY = "Entries";
   private final Map<UUID, PatreonGearStats> stats = new HashMap<>();

   public PatreonGearStatsData() {
   }

   private PatreonGearStatsData(CompoundTag nbt) {
      // Tag type 10 is a compound; a missing "Entries" or one of another type leaves the map
      // empty.
      if (nbt.m_128425_("Entries", 10)) {
         CompoundTag entries = nbt.m_128469_("Entries");

         for (String key : entries.m_128431_()) {
            try {
               UUID uuid = UUID.fromString(key);
               this.stats.put(uuid, PatreonGearStats.load(entries.m_128469_(key)));
            } catch (IllegalArgumentException e) {
               // entries whose key is not a valid UUID are skipped
            }
         }
      }
   }

   /**
    * Unlike get, which returns null for an unknown player, this stores and returns new default
    * stats.
    */
   public PatreonGearStats getOrCreate(UUID playerId) {
      return this.stats.computeIfAbsent(playerId, id -> new PatreonGearStats());
   }

   public PatreonGearStats get(UUID playerId) {
      return this.stats.get(playerId);
   }

   public CompoundTag m_7176_(CompoundTag nbt) {
      CompoundTag entries = new CompoundTag();
      // Each player's stats go under their UUID string, the form the constructor parses back.
      this.stats.forEach((uuid, value) -> entries.m_128365_(uuid.toString(), value.save()));
      nbt.m_128365_("Entries", entries);
      return nbt;
   }

   public static PatreonGearStatsData get(ServerLevel level) {
      MinecraftServer server = level.m_142572_();
      ServerLevel overworld = server.m_129783_();
      return overworld.m_8895_().m_164861_(PatreonGearStatsData::load, PatreonGearStatsData::new, "the_vault_PatreonGearStats");
   }

   private static PatreonGearStatsData load(CompoundTag nbt) {
      return new PatreonGearStatsData(nbt);
   }
}
