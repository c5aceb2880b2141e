/*
 * Keeps a saved, world-wide map from a controller location to the UUID of the player who owns it.
 * A location is a dimension id plus a block position packed into a long. get fetches the instance
 * from the server's saved-data storage under a fixed name, passing load and the constructor as the
 * factories. setOwner and a successful clearOwner mark the data dirty, and m_7176_ then writes
 * every pair as an "entries" list of dim/pos/owner compounds; load reads that list back.
 * forEachOwnedController scans every entry, so its cost grows with the total number of
 * controllers.
 */
package selnenor.vault.integration;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.BiConsumer;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class RefinedStorageControllerOwners extends SavedData {
   private static final String DATA_NAME = "the_vault_RSControllerOwners";
   /**
    * ControllerKey is a record, so equal dimension and position give equal keys; each location
    * holds at most one owner, and a second setOwner replaces the first.
    */
   private final Map<ControllerKey, UUID> ownerByController = new HashMap<>();

   public static RefinedStorageControllerOwners get(ServerLevel level) {
      return level.m_142572_()
         .m_129783_()
         .m_8895_()
         .m_164861_(
            RefinedStorageControllerOwners::load, RefinedStorageControllerOwners::new, "the_vault_RSControllerOwners"
         );
   }

   public void setOwner(ResourceKey<Level> dimension, BlockPos position, UUID ownerUuid) {
      // Builds the key from the dimension's location and the packed position, which is the same
      // form that m_7176_ writes and load reads.
      this.ownerByController.put(new ControllerKey(dimension.m_135782_(), position.m_121878_()), ownerUuid);
      this.m_77762_();
   }

   @Nullable
   public UUID getOwner(ResourceKey<Level> dimension, BlockPos position) {
      return this.ownerByController.get(new ControllerKey(dimension.m_135782_(), position.m_121878_()));
   }

   public void clearOwner(ResourceKey<Level> dimension, BlockPos position) {
      // The data is marked dirty only when an entry was actually removed, so clearing an unowned
      // location does not schedule a save.
      if (this.ownerByController.remove(new ControllerKey(dimension.m_135782_(), position.m_121878_())) != null
         )
       {
         this.m_77762_();
      }
   }

   /**
    * Packed positions are unpacked back into BlockPos only for matching entries; every entry of
    * every owner is still visited.
    */
   public void forEachOwnedController(UUID ownerUuid, BiConsumer<ResourceLocation, BlockPos> consumer) {
      this.ownerByController.forEach((key, uuid) -> {
         if (uuid.equals(ownerUuid)) {
            consumer.accept(key.dimension, BlockPos.m_122022_(key.packedPos));
         }
      });
   }

   public static RefinedStorageControllerOwners load(CompoundTag tag) {
      RefinedStorageControllerOwners data = new RefinedStorageControllerOwners();
      // 10 is the NBT compound type id, which matches the compounds m_7176_ writes.
      ListTag entries = tag.m_128437_("entries", 10);

      for (int i = 0; i < entries.size(); i++) {
         CompoundTag entry = entries.m_128728_(i);
         ResourceLocation dimension = ResourceLocation.m_135820_(entry.m_128461_("dim"));
         // An entry whose "dim" string does not parse gives null here and is dropped, because the
         // ControllerKey constructor rejects a null dimension.
         if (dimension != null) {
            long packedPos = entry.m_128454_("pos");
            UUID owner = entry.m_128342_("owner");
            data.ownerByController.put(new ControllerKey(dimension, packedPos), owner);
         }
      }

      return data;
   }

   /**
    * The dimension is stored as its string form so that load can parse it back into a
    * ResourceLocation.
    */
   public CompoundTag m_7176_(CompoundTag tag) {
      ListTag entries = new ListTag();
      this.ownerByController.forEach((key, uuid) -> {
         CompoundTag entry = new CompoundTag();
         entry.m_128359_("dim", key.dimension.toString());
         entry.m_128356_("pos", key.packedPos);
         entry.m_128362_("owner", uuid);
         entries.add(entry);
      });
      tag.m_128365_("entries", entries);
      return tag;
   }

   private record ControllerKey(ResourceLocation dimension, long packedPos) {
      private ControllerKey(ResourceLocation dimension, long packedPos) {
         // Throws on a null dimension, so every key in the map has a usable dimension for equals,
         // hashing and saving.
         this.dimension = Objects.requireNonNull(dimension);
         this.packedPos = packedPos;
      }
   }
}
