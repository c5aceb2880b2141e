/*
 * Keeps each player's particle-trail state in four maps keyed by player UUID: the set of
 * discovered trail types, the selected type, a colour index and an enabled flag. The mutators
 * change the maps and then call m_77762_. The override of m_77760_ with true sends every online
 * player a DiscoveredTrailsMessage, which syncTo builds from the getters. m_7176_ writes the maps
 * as "Trails" and "Selected" compound tags, using enum ordinals, and load reads them back after
 * clearing. The static get methods always use the server's m_129783_ level, so every dimension
 * shares one instance.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.item.PlayerParticleTrailItem;
import selnenor.vault.network.message.DiscoveredTrailsMessage;
import selnenor.vault.util.MiscUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.server.ServerLifecycleHooks;

public class DiscoveredTrailsData extends SavedData {
   protected static final String DATA_NAME = "the_vault_DiscoveredTrails";
   /**
    * Sets are created lazily on first discovery, so a player with no entry has discovered nothing.
    */
   private final Map<UUID, Set<PlayerParticleTrailItem.TrailType>> discoveredTrails = new HashMap<>();
   private final Map<UUID, PlayerParticleTrailItem.TrailType> selectedTrails = new HashMap<>();
   /**
    * The value -1 means no colour index; the getter and m_7176_ both fall back to it when a player
    * has no entry.
    */
   private final Map<UUID, Integer> selectedTrailColorIndex = new HashMap<>();
   private final Map<UUID, Boolean> trailEnabled = new HashMap<>();

   private DiscoveredTrailsData() {
   }

   private DiscoveredTrailsData(CompoundTag compoundTag) {
      this.load(compoundTag);
   }

   /**
    * Returns true only when the type was not yet in the player's set; a repeat call returns false
    * and skips m_77762_.
    */
   public boolean discoverTrail(UUID playerUUID, PlayerParticleTrailItem.TrailType trailType) {
      Set<PlayerParticleTrailItem.TrailType> playerSet = this.discoveredTrails.computeIfAbsent(playerUUID, k -> new HashSet<>());
      if (!playerSet.contains(trailType)) {
         playerSet.add(trailType);
         this.m_77762_();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Only a first discovery is announced; picking up the same type again broadcasts nothing.
    */
   public void discoverTrailAndBroadcast(ServerPlayer player, PlayerParticleTrailItem.TrailType trailType) {
      boolean discovered = this.discoverTrail(player.m_142081_(), trailType);
      if (discovered) {
         this.broadcastTrailDiscovery(trailType, player);
      }
   }

   private void broadcastTrailDiscovery(PlayerParticleTrailItem.TrailType trailType, ServerPlayer player) {
      // The empty white container carries the sentence, and the player name and trail name get
      // their own styles: a fixed RGB colour for the name and gold for the trail.
      MutableComponent msgContainer = new TextComponent("").m_130940_(ChatFormatting.WHITE);
      MutableComponent playerName = player.m_7755_().m_6881_();
      playerName.m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(9974168)));
      MutableComponent trailName = new TextComponent(trailType.getDisplayName());
      trailName.m_6270_(Style.f_131099_.m_131140_(ChatFormatting.GOLD));
      MiscUtils.broadcast(msgContainer.m_7220_(playerName).m_130946_(" has discovered the ").m_7220_(trailName).m_130946_(" trail type."));
   }

   public boolean hasDiscoveredTrail(UUID playerUUID, PlayerParticleTrailItem.TrailType trailType) {
      return this.discoveredTrails.getOrDefault(playerUUID, Collections.emptySet()).contains(trailType);
   }

   public Set<PlayerParticleTrailItem.TrailType> getDiscoveredTrails(UUID playerUUID) {
      // Returns a copy, so callers can change the result without touching stored data; an unknown
      // player gets an empty set.
      return new HashSet<>(this.discoveredTrails.getOrDefault(playerUUID, Collections.emptySet()));
   }

   @Nullable
   public PlayerParticleTrailItem.TrailType getSelectedTrail(UUID playerUUID) {
      return this.selectedTrails.get(playerUUID);
   }

   public int getSelectedTrailColorIndex(UUID playerUUID) {
      return this.selectedTrailColorIndex.getOrDefault(playerUUID, -1);
   }

   public boolean isTrailEnabled(UUID playerUUID) {
      return this.trailEnabled.getOrDefault(playerUUID, false);
   }

   /**
    * A null trailType clears the selection and colour and forces enabled to false, ignoring the
    * colorIndex and enabled arguments; the false entry is kept, so the player still appears under
    * "Selected" on save. m_77762_ runs even when nothing changed.
    */
   public void setSelectedTrail(UUID playerUUID, @Nullable PlayerParticleTrailItem.TrailType trailType, int colorIndex, boolean enabled) {
      if (trailType == null) {
         this.selectedTrails.remove(playerUUID);
         this.selectedTrailColorIndex.remove(playerUUID);
         this.trailEnabled.put(playerUUID, false);
      } else {
         this.selectedTrails.put(playerUUID, trailType);
         this.selectedTrailColorIndex.put(playerUUID, colorIndex);
         this.trailEnabled.put(playerUUID, enabled);
      }

      this.m_77762_();
   }

   /**
    * Removes the player from all four maps, and calls m_77762_ only if at least one map held an
    * entry.
    */
   public void reset(UUID playerUUID) {
      boolean changed = false;
      if (this.discoveredTrails.remove(playerUUID) != null) {
         changed = true;
      }

      if (this.selectedTrails.remove(playerUUID) != null) {
         changed = true;
      }

      if (this.selectedTrailColorIndex.remove(playerUUID) != null) {
         changed = true;
      }

      if (this.trailEnabled.remove(playerUUID) != null) {
         changed = true;
      }

      if (changed) {
         this.m_77762_();
      }
   }

   // Every change is pushed to all online players.
   @Override
   public void m_77760_(boolean b) {
      super.m_77760_(b);
      // Every online player is re-sent their own state, not just the player whose data changed.
      if (b) {
         MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
         // With no current server there is no one to sync to, so the push is skipped.
         if (srv != null) {
            srv.m_6846_().m_11314_().forEach(this::syncTo);
         }
      }
   }

   /**
    * Reading through the getters applies their defaults: an empty set, null selection, colour
    * index -1 and disabled.
    */
   public void syncTo(ServerPlayer player) {
      UUID uuid = player.m_142081_();
      Set<PlayerParticleTrailItem.TrailType> trails = this.getDiscoveredTrails(uuid);
      PlayerParticleTrailItem.TrailType selectedTrail = this.getSelectedTrail(uuid);
      int selectedColorIdx = this.getSelectedTrailColorIndex(uuid);
      boolean enabled = this.isTrailEnabled(uuid);
      ModNetwork.CHANNEL.sendTo(new DiscoveredTrailsMessage(trails, selectedTrail, selectedColorIdx, enabled), player.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
   }

   public void load(CompoundTag compound) {
      // Clearing first makes load replace the current contents rather than merge into them.
      this.discoveredTrails.clear();
      this.selectedTrails.clear();
      this.selectedTrailColorIndex.clear();
      this.trailEnabled.clear();
      CompoundTag trailsTag = compound.m_128469_("Trails");

      for (String uuidKey : trailsTag.m_128431_()) {
         UUID uuid = UUID.fromString(uuidKey);
         CompoundTag playerTag = trailsTag.m_128469_(uuidKey);
         Set<PlayerParticleTrailItem.TrailType> types = new HashSet<>();
         // Element type 3 selects the IntTag entries that m_7176_ writes for each ordinal.
         ListTag typesList = playerTag.m_128437_("Types", 3);

         for (int i = 0; i < typesList.size(); i++) {
            // Types are stored by ordinal, so reordering the TrailType constants would change
            // which trails saved data refers to.
            types.add(PlayerParticleTrailItem.TrailType.fromOrdinal(typesList.m_128763_(i)));
         }

         this.discoveredTrails.put(uuid, types);
      }

      CompoundTag selectedTag = compound.m_128469_("Selected");

      for (String uuidKey : selectedTag.m_128431_()) {
         UUID uuid = UUID.fromString(uuidKey);
         CompoundTag playerTag = selectedTag.m_128469_(uuidKey);
         // TrailType may be absent, because m_7176_ omits it for players with no selection.
         if (playerTag.m_128441_("TrailType")) {
            this.selectedTrails.put(uuid, PlayerParticleTrailItem.TrailType.fromOrdinal(playerTag.m_128451_("TrailType")));
         }

         if (playerTag.m_128441_("ColorIndex")) {
            this.selectedTrailColorIndex.put(uuid, playerTag.m_128451_("ColorIndex"));
         } else if (playerTag.m_128441_("Color")) {
            // An older "Color" entry maps to no color index
            this.selectedTrailColorIndex.put(uuid, -1);
         }

         this.trailEnabled.put(uuid, playerTag.m_128471_("Enabled"));
      }
   }

   @Nonnull
   public CompoundTag m_7176_(@Nonnull CompoundTag compound) {
      CompoundTag trailsTag = new CompoundTag();
      this.discoveredTrails.forEach((uuid, types) -> {
         CompoundTag playerTag = new CompoundTag();
         ListTag typesList = new ListTag();
         types.forEach(type -> typesList.add(IntTag.m_128679_(type.ordinal())));
         playerTag.m_128365_("Types", typesList);
         trailsTag.m_128365_(uuid.toString(), playerTag);
      });
      compound.m_128365_("Trails", trailsTag);
      CompoundTag selectedTag = new CompoundTag();
      // The keys of all three maps are merged, so a player with only a colour index or an enabled
      // flag is still written.
      Set<UUID> allPlayers = new HashSet<>();
      allPlayers.addAll(this.selectedTrails.keySet());
      allPlayers.addAll(this.selectedTrailColorIndex.keySet());
      allPlayers.addAll(this.trailEnabled.keySet());

      for (UUID uuid : allPlayers) {
         CompoundTag playerTag = new CompoundTag();
         PlayerParticleTrailItem.TrailType selected = this.selectedTrails.get(uuid);
         if (selected != null) {
            playerTag.m_128405_("TrailType", selected.ordinal());
         }

         // ColorIndex is always written, as -1 when missing, so a reload takes the ColorIndex
         // branch rather than the "Color" one.
         playerTag.m_128405_("ColorIndex", this.selectedTrailColorIndex.getOrDefault(uuid, -1));
         playerTag.m_128379_("Enabled", this.trailEnabled.getOrDefault(uuid, false));
         selectedTag.m_128365_(uuid.toString(), playerTag);
      }

      compound.m_128365_("Selected", selectedTag);
      return compound;
   }

   public static DiscoveredTrailsData get(ServerLevel world) {
      return get(world.m_142572_());
   }

   public static DiscoveredTrailsData get(MinecraftServer server) {
      ServerLevel world = server.m_129783_();
      // The first factory rebuilds from a saved tag and the second makes an empty instance; the
      // fixed level and name give one shared copy.
      return world.m_8895_().m_164861_(DiscoveredTrailsData::new, DiscoveredTrailsData::new, "the_vault_DiscoveredTrails");
   }
}
