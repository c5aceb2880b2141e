/*
 * Holds the server-wide list of active vaults as saved data and drives each vault's lifecycle. add
 * puts a vault on the list, creates and registers a virtual world named from the vault ID, starts
 * its server side and records a snapshot start. At the end of each server tick, every finished
 * vault runs its greed challenge, snapshot, party experience, runner and downed-player hooks and
 * is then dropped from the list. Each vault is stored as a compound tag holding a version name,
 * long-array bit data and a key table; a bare long array is also read, and either way the vault is
 * re-attached to its virtual world when that world is registered. All static accessors go through
 * get(MinecraftServer) on the current server.
 */
package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.config.customisation.CustomisationDiscoveryHelper;
import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.registry.KeyIndexResolver;
import selnenor.vault.core.data.sync.context.DiskSyncContext;
import selnenor.vault.core.data.sync.context.RegistryIndexSyncContext;
import selnenor.vault.core.net.ArrayBitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.threading.ThreadingMode;
import selnenor.vault.greed.GreedChallengeSlot;
import selnenor.vault.greed.GreedNodeHelper;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.nbt.VListNBT;
import selnenor.vault.util.MiscUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(
   modid = "the_vault"
)
public class ServerVaults extends SavedData {
   /**
    * get(MinecraftServer) passes the same text as a literal rather than this constant, so the two
    * must change together.
    */
   protected static final String DATA_NAME = "the_vault_Vaults";
   /**
    * writeVaultTag and readVaultTag spell these three keys as literals rather than using the
    * constants.
    */
   private static final String VAULT_DATA_TAG = "Data";
   private static final String VAULT_VERSION_TAG = "Version";
   private static final String VAULT_KEYS_TAG = "Keys";
   /**
    * Each Vault is converted to and from a Tag through writeVaultTag and readVaultTag.
    */
   private final VListNBT<Vault, Tag> vaults;

   protected ServerVaults() {
      this.vaults = new VListNBT<>(new ArrayList<>(), this::writeVaultTag, this::readVaultTag);
   }

   /**
    * The bit data starts with the version enum followed by the vault fields encoded through the
    * resolver, and the resolver's key table is stored beside it so a later read can map the
    * indices back.
    */
   private Tag writeVaultTag(Vault vault) {
      ArrayBitBuffer buffer = ArrayBitBuffer.empty();
      Version version = vault.get(Vault.VERSION);
      // A vault without a VERSION field is written as the latest version.
      if (version == null) {
         version = Version.latest();
      }

      KeyIndexResolver<Version> resolver = KeyIndexResolver.of(Vault.FIELDS, version);
      RegistryIndexSyncContext<Version> context = (new RegistryIndexSyncContext(version)).with(Vault.FIELDS, resolver);
      buffer.writeEnum(version);
      vault.write(buffer, context);
      CompoundTag tag = new CompoundTag();
      tag.m_128359_("Version", version.getName());
      tag.m_128365_("Data", new LongArrayTag(buffer.toLongArray()));
      tag.m_128365_("Keys", resolver.writeNbt());
      return tag;
   }

   /**
    * Two stored forms are accepted: a bare long array, which is decoded with a DiskSyncContext and
    * no key table, and a compound tag with "Version", "Data" and "Keys".
    */
   private Vault readVaultTag(Tag tag) {
      ArrayBitBuffer buffer;
      if (tag instanceof LongArrayTag) {
         LongArrayTag legacyTag = (LongArrayTag)tag;
         buffer = ArrayBitBuffer.backing(legacyTag.m_128851_(), 0);
         Version version = buffer.readEnum(Version.class);
         Vault vault = (new Vault()).read(buffer, new DiskSyncContext(version));
         getWorld(vault).ifPresent(vault::initServer);
         return vault;
      } else if (tag instanceof CompoundTag) {
         CompoundTag compound = (CompoundTag)tag;
         long[] data = compound.m_128467_("Data");
         buffer = ArrayBitBuffer.backing(data, 0);
         Version version = Version.fromName(compound.m_128461_("Version"));
         // An unknown or missing version name falls back to the enum at the head of the data; the
         // position is reset to 0 so the header skip further down still lines up.
         if (version == null) {
            version = buffer.readEnum(Version.class);
            buffer.setPosition(0);
         }

         if (version == null) {
            version = Version.latest();
         }

         KeyIndexResolver<Version> resolver = null;
         // The key table is used only when "Keys" is a list (type 9); its entries are read as
         // strings (type 8).
         if (compound.m_128425_("Keys", 9)) {
            resolver = KeyIndexResolver.fromTag(Vault.FIELDS, version, compound.m_128437_("Keys", 8));
         }

         // Without a stored table the resolver is built from the current fields, so the indices
         // are assumed to follow the current field order.
         if (resolver == null) {
            resolver = KeyIndexResolver.of(Vault.FIELDS, version);
         }

         RegistryIndexSyncContext<Version> context = resolver == null ? null : (new RegistryIndexSyncContext(version)).with(Vault.FIELDS, resolver);
         // Skip the version header at the start of the data
         buffer.readEnum(Version.class);
         Vault vault = (new Vault()).read(buffer, context == null ? new DiskSyncContext(version) : context);
         // initServer runs only if a virtual world with this vault's id is already registered;
         // otherwise the vault comes back without it.
         getWorld(vault).ifPresent(vault::initServer);
         return vault;
      } else {
         // Any other tag type gives null.
         return null;
      }
   }

   public boolean m_77764_() {
      return true;
   }

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      // Runs once per tick in the end phase. A finished vault goes through the greed challenge
      // check, the snapshot end hook, party experience sharing, sending its runners home and
      // downed-player cleanup in that order, and is then dropped from the list.
      if (event.phase == TickEvent.Phase.END) {
         get(ServerLifecycleHooks.getCurrentServer()).vaults.removeIf((vault) -> {
            // Only the presence of FINISHED is checked, and every hook runs in the same tick
            // before removeIf drops the vault.
            if (vault.has(Vault.FINISHED)) {
               checkChallengeCompletion(vault);
               VaultSnapshots.onVaultEnded(vault);
               VaultPartyExpData.onVaultEnded(vault);
               sendRunnersHome(vault);
               DownedPlayerManager.clearVaultData(vault.get(Vault.ID));
               return true;
            } else {
               return false;
            }
         });
      }
   }
   
   /**
    * Takes each runner off the ended vault and sends the ones still in its level back to where they entered from,
    * as the greed trial does for its runners.
    */
   private static void sendRunnersHome(Vault vault) {
      // Each Runner listener that has a JOIN_STATE is removed from the listeners, whether or not
      // its player is online; only a player whose level is the vault world by reference (f_19853_
      // == world) is teleported through that state.
      getWorld(vault).ifPresent(world -> vault.ifPresent(Vault.LISTENERS, listeners -> listeners.getAll().stream().filter(Runner.class::isInstance)
         .forEach(runner -> runner.ifPresent(Listener.JOIN_STATE, state -> {
            listeners.remove(world, vault, runner);
            runner.getPlayer().filter(player -> player.f_19853_ == world).ifPresent(state::teleport);
         }))));
   }

   /**
    * Checks if an ended vault had an active greed challenge, and updates the greed tree if so:
    * completed, it pays the challenge; ended otherwise, the challenge is abandoned.
    */
   private static void checkChallengeCompletion(Vault vault) {
      // The method leaves the greed tree untouched when there is no owner or stats, no server, no
      // tree, no active slot, or when the active slot points at a different vault.
      if (!vault.has(Vault.OWNER) || !vault.has(Vault.STATS)) {
         return;
      }
      
      UUID ownerId = vault.get(Vault.OWNER);
      UUID vaultId = vault.get(Vault.ID);
      
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server == null) {
         return;
      }
      
      PlayerGreedTreeData treeData = PlayerGreedTreeData.get(server);
      GreedTree greedTree = treeData.getGreedTree(ownerId);
      if (greedTree == null) {
         return;
      }
      
      GreedChallengeSlot activeSlot = greedTree.getActiveChallengeSlot();
      if (activeSlot == null) {
         return;
      }
      
      // Check if this vault is the active challenge vault
      if (!vaultId.equals(activeSlot.getChallengeVaultId())) {
         return;
      }
      
      StatsCollector stats = vault.get(Vault.STATS);
      StatCollector ownerStats = stats.get(ownerId);
      // Only count as completed if the owner's completion is COMPLETED; otherwise the slot is abandoned
      if (ownerStats == null || ownerStats.getCompletion() != Completion.COMPLETED) {
         greedTree.abandonChallenge(greedTree.getActiveChallengeSlotIndex());
         treeData.m_77762_();
         Optional.ofNullable(server.m_6846_().m_11259_(ownerId)).ifPresent(treeData::sync);
         return;
      }
      
      // Vault completed with active challenge - award reputation and clear the challenge
      int challengeIndex = greedTree.getActiveChallengeSlotIndex();
      
      // Award reputation (half of tier threshold, with reputation multipliers applied)
      int reputationReward = 0;
      // Worked example: a tier threshold of 25 gives ceil(12.5) = 13 before the multiplier. With
      // no GREED config the reward stays 0, but the challenge is still completed.
      if (ModConfigs.GREED != null) {
         int tierThreshold = ModConfigs.GREED.getReputationThreshold(greedTree.getGreedTier());
         int baseReward = (int) Math.ceil(tierThreshold * 0.5);
         reputationReward = GreedNodeHelper.applyGreedReputationMultiplier(greedTree, baseReward);
         greedTree.addGreedReputation(reputationReward);
      }
      
      greedTree.completeChallenge(challengeIndex);
      treeData.m_77762_(); // Mark dirty for persistence
      
      // Get challenge display name for notification
      String challengeName = "Unknown Challenge";
      // The name falls back to "Unknown Challenge" when the trader config, the entry or its
      // display name is missing.
      if (ModConfigs.GREED_TRADER != null) {
         GreedChallengeEntry challengeEntry = 
            ModConfigs.GREED_TRADER.getChallengeEntryById(activeSlot.getChallengeId());
         if (challengeEntry != null && challengeEntry.getDisplayName() != null) {
            challengeName = challengeEntry.getDisplayName();
         }
      }
      
      // Sync to player and show notification
      ServerPlayer player = server.m_6846_().m_11259_(ownerId);
      // The sync, discovery check, message and broadcast happen only if the owner is online; the
      // tree changes above are kept either way.
      if (player != null) {
         treeData.sync(player);
         // Check customisation discoveries
         CustomisationDiscoveryHelper.checkDiscoveries(player);

         // Notify the player directly
         player.m_6352_((new TextComponent("Challenge Complete: ")
            .m_130940_(ChatFormatting.GOLD)).m_7220_((new TextComponent(challengeName))
            .m_130940_(ChatFormatting.YELLOW)).m_7220_((new TextComponent(" +" + reputationReward + " Reputation"))
            .m_130940_(ChatFormatting.GREEN)), player.m_142081_());

         // Announce to all players
         MutableComponent playerName = player.m_7755_().m_6881_()
            .m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(9974168)));
         MutableComponent challengeComponent = new TextComponent(challengeName).m_130940_(ChatFormatting.GOLD);
         MutableComponent broadcastMessage = new TextComponent("").m_130940_(ChatFormatting.WHITE)
            .m_7220_(playerName)
            .m_130946_(" has completed greed challenge: ")
            .m_7220_(challengeComponent);
         MiscUtils.broadcast(broadcastMessage);
      }
   }

   /**
    * Each listed vault gets releaseServer, but the list itself is left as is.
    */
   @SubscribeEvent
   public static void onServerStop(ServerStoppedEvent event) {
      get(ServerLifecycleHooks.getCurrentServer()).vaults.forEach(Vault::releaseServer);
   }

   /**
    * Order: the vault joins the list, then a CONCURRENT virtual world is created under getWorldId
    * and registered, and only then is initServer given that world. The vault must already carry an
    * ID, since getWorldId calls toString on it.
    */
   public static Vault add(Vault vault) {
      get(ServerLifecycleHooks.getCurrentServer()).vaults.add(vault);
      VirtualWorld world = VirtualWorld.create(getWorldId(vault), ThreadingMode.CONCURRENT);
      VirtualWorlds.register(world);
      vault.initServer(world);
      VaultSnapshots.onVaultStarted(vault);
      return vault;
   }

   /**
    * Example: a vault whose ID is U is given the id built by VaultMod.id from "vault_" + U.
    */
   public static ResourceLocation getWorldId(Vault vault) {
      return VaultMod.id("vault_" + vault.<UUID>get(Vault.ID).toString());
   }

   /**
    * Scans every registered virtual world for one whose dimension location equals getWorldId; a
    * null vault gives empty.
    */
   public static Optional<VirtualWorld> getWorld(Vault vault) {
      if (vault == null) {
         return Optional.empty();
      } else {
         for(VirtualWorld world : VirtualWorlds.getAll()) {
            if (getWorldId(vault).equals(world.m_46472_().m_135782_())) {
               return Optional.of(world);
            }
         }

         return Optional.empty();
      }
   }

   public static List<Vault> getAll() {
      return get(ServerLifecycleHooks.getCurrentServer()).vaults;
   }

   /**
    * A null current server gives empty; otherwise the first vault whose ID equals uuid is
    * returned.
    */
   public static Optional<Vault> get(UUID uuid) {
      MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
      if (server == null) {
         return Optional.empty();
      } else {
         return get(server).vaults.stream().filter((vault) -> vault.<UUID>get(Vault.ID).equals(uuid)).findFirst();
      }
   }

   public static Optional<Vault> get(Level world) {
      // A level that is null or has its f_46443_ flag set gives empty. Otherwise a vault matches
      // when its ID string appears inside the dimension id, which the "vault_" + ID naming from
      // getWorldId satisfies.
      if (world != null && !world.f_46443_) {
         for(Vault vault : get(ServerLifecycleHooks.getCurrentServer()).vaults) {
            if (world.m_46472_().m_135782_().toString().contains(vault.get(Vault.ID).toString())) {
               return Optional.of(vault);
            }
         }

         return Optional.empty();
      } else {
         return Optional.empty();
      }
   }

   public static boolean isInVault(Level world) {
      // A plain substring test, so any dimension whose id contains "the_vault" counts.
      return world.m_46472_().m_135782_().toString().contains("the_vault");
   }

   public static boolean remove(Vault vault) {
      // Returns whether the vault was on the list; removing it here skips the finished-vault hooks
      // in onServerTick.
      return get(ServerLifecycleHooks.getCurrentServer()).vaults.remove(vault);
   }

   public CompoundTag m_7176_(CompoundTag nbt) {
      nbt.m_128365_("vaults", this.vaults.serializeNBT());
      return nbt;
   }

   public void load(CompoundTag nbt) {
      // Nothing is loaded unless "vaults" is a list. Compound elements (type 10) are tried first,
      // and an empty result is retried as long arrays (type 12), the two forms readVaultTag
      // accepts.
      if (nbt.m_128425_("vaults", 9)) {
         ListTag list = nbt.m_128437_("vaults", 10);
         if (list.isEmpty()) {
            list = nbt.m_128437_("vaults", 12);
         }

         this.vaults.deserializeNBT(list);
      }

   }

   public static ServerVaults get(MinecraftServer server) {
      // The loader create runs when the data exists on disk; otherwise the protected constructor
      // starts an empty list.
      return server.m_129783_().m_8895_().m_164861_(ServerVaults::create, ServerVaults::new, "the_vault_Vaults");
   }

   /**
    * Builds an empty instance first, so the list exists before load fills it.
    */
   private static ServerVaults create(CompoundTag tag) {
      ServerVaults data = new ServerVaults();
      data.load(tag);
      return data;
   }
}
