/*
 * Keeps, for each player UUID, a list of blacklisted resource ids, and saves and reloads those
 * lists as world saved data. Callers get the single instance through get. They then change a
 * player's list through the update, toggle, add and remove methods. Each of those first fetches or
 * creates the player's BlacklistInventory through getInventory and, when it changes something,
 * calls m_77762_. Saving writes one compound per player keyed by the UUID string, and load reads
 * that same layout back, so the two must change together.
 */
package selnenor.vault.world.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.util.INBTSerializable;

public class VoidStoneBlacklistData extends SavedData
{

    protected static final String DATA_NAME = "the_vault_VaultVoidStoneBlacklistData";

    /**
     * Entries are added by getInventory and load and never removed by this class.
     */
    private final HashMap<UUID, BlacklistInventory> blacklistedItems = new HashMap<>();

    /**
     * Creates an empty inventory on first access, so even a read-only lookup for a new player adds
     * an entry that m_7176_ will later write out.
     */
    public BlacklistInventory getInventory(ServerPlayer player)
    {
        if (this.blacklistedItems.containsKey(player.m_142081_()))
        {
            return this.blacklistedItems.get(player.m_142081_());
        }

        BlacklistInventory inventory = new BlacklistInventory();
        this.blacklistedItems.put(player.m_142081_(), inventory);
        this.m_77762_();
        return inventory;
    }

    /**
     * Stores the given list object itself rather than copying its contents, so later edits the
     * caller makes to that list show up here.
     */
    public void updateBlacklist(ServerPlayer player, List<ResourceLocation> blacklist)
    {
        BlacklistInventory inventory = this.getInventory(player);
        inventory.updateBlacklist(blacklist);
        this.m_77762_();
    }

    public void toggleBlacklist(ServerPlayer player, ResourceLocation blacklist)
    {
        BlacklistInventory inventory = this.getInventory(player);
        // List.remove drops only the first match, so toggling id a on the list [a, a] leaves [a]
        // rather than an empty list.
        if (inventory.blacklist.contains(blacklist))
        {
            inventory.blacklist.remove(blacklist);
        }
        else
        {
            inventory.blacklist.add(blacklist);
        }
        this.m_77762_();
    }

    /**
     * Skips duplicates, so a list built only through this method holds each id once;
     * updateBlacklist and load do not check for them.
     */
    public void addBlacklist(ServerPlayer player, ResourceLocation blacklist)
    {
        BlacklistInventory inventory = this.getInventory(player);
        if (inventory.blacklist.contains(blacklist))
        {
            return;
        }
        inventory.blacklist.add(blacklist);
        this.m_77762_();
    }

    public void removeBlacklist(ServerPlayer player, ResourceLocation blacklist)
    {
        BlacklistInventory inventory = this.getInventory(player);
        // Only the first match is removed, and m_77762_ is called even when nothing was removed.
        inventory.blacklist.remove(blacklist);
        this.m_77762_();
    }

    /**
     * Loader handed to get: builds an empty instance and fills it from the saved tag.
     */
    private static VoidStoneBlacklistData create(CompoundTag tag)
    {
        VoidStoneBlacklistData data = new VoidStoneBlacklistData();
        data.load(tag);
        return data;
    }

    public void load(CompoundTag nbt)
    {
        // Each top-level key is expected to be a UUID string as written by m_7176_; keys that fail
        // to parse are skipped instead of aborting the load.
        for (String key : nbt.m_128431_())
        {
            UUID playerId;
            try
            {
                playerId = UUID.fromString(key);
            }
            catch (IllegalArgumentException ignored)
            {
                continue;
            }

            CompoundTag inventoryNbt = nbt.m_128469_(key);
            BlacklistInventory inventory = new BlacklistInventory();
            inventory.deserializeNBT(inventoryNbt);
            // Adds into the existing map without clearing it, overwriting any entry already held
            // for that player.
            this.blacklistedItems.put(playerId, inventory);
        }

    }

    @Override
    public CompoundTag m_7176_(CompoundTag compound)
    {
        // Keys are uuid.toString(), which UUID.fromString in load parses back.
        this.blacklistedItems.forEach((uuid, inventory) -> {
            compound.m_128365_(uuid.toString(), inventory.serializeNBT());
        });
        return compound;
    }

    /**
     * Hands create, which rebuilds from a saved tag, and the no-argument constructor, which gives
     * an empty instance, to the data storage reached from world under DATA_NAME.
     */
    public static VoidStoneBlacklistData get(ServerLevel world)
    {
        return world.m_142572_().m_129783_().m_8895_().m_164861_(
                VoidStoneBlacklistData::create,
                VoidStoneBlacklistData::new,
                DATA_NAME
        );
    }

    /**
     * One player's blacklisted ids, kept in insertion order; duplicates are possible unless every
     * id came through addBlacklist.
     */
    public static class BlacklistInventory implements INBTSerializable<CompoundTag>
    {

        private List<ResourceLocation> blacklist = new ArrayList<>();

        @Override
        public CompoundTag serializeNBT()
        {
            CompoundTag tag = new CompoundTag();
            ListTag listTag = new ListTag();
            // Each id is written as its string form, in list order.
            this.blacklist.forEach(resourceLocation -> listTag.add(StringTag.m_129297_(resourceLocation.toString())));
            tag.m_128365_("Blacklist", listTag);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt)
        {
            // A null tag, or one without a list under Blacklist, leaves the current list
            // untouched.
            if (nbt == null)
            {
                return;
            }

            // 9 = list tag type, 8 = string tag type
            if (!nbt.m_128425_("Blacklist", 9))
            {
                return;
            }

            ListTag listTag = nbt.m_128437_("Blacklist", 8);
            // The old contents are discarded only once a list has been found.
            this.blacklist.clear();
            if (this.blacklist == null)
            {
                this.blacklist = new ArrayList<>();
            }
            listTag.forEach(tag -> {
                ResourceLocation rl = ResourceLocation.parse(tag.m_7916_());
                this.blacklist.add(rl);
            });
        }

        private void updateBlacklist(List<ResourceLocation> blacklist)
        {
            this.blacklist = blacklist;
        }

        public boolean isBlacklisted(ResourceLocation resourceLocation)
        {
            return this.blacklist.contains(resourceLocation);
        }

        /**
         * Returns the stored list itself, so edits made through it are not followed by any
         * m_77762_ call.
         */
        public List<ResourceLocation> getBlacklist()
        {
            return this.blacklist;
        }

        /**
         * Same as constructing and calling deserializeNBT, so a null tag or one without the list
         * gives an empty list.
         */
        public static BlacklistInventory fromNbt(CompoundTag nbt)
        {
            BlacklistInventory inventory = new BlacklistInventory();
            inventory.deserializeNBT(nbt);
            return inventory;
        }

    }

}
