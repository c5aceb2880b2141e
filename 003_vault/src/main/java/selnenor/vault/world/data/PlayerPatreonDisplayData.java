/*
 * Stores, per player UUID, how that player's Patreon cosmetics are shown (chosen tier, colour
 * flag, emblem flag), and saves them as a list of uuid/data tags under "patreonDisplay".
 * setDisplaySettings replaces an entry and calls m_77762_. The overridden m_77760_ sends each
 * listed player their own entry whenever it is called with true. get fetches one instance from
 * storage reached through the server, building it from a tag via the private constructor and load,
 * or empty via the public constructor.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.PatreonDisplaySettingsMessage;
import selnenor.vault.www.patreon.PatreonTier;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PlayerPatreonDisplayData extends SavedData {

    protected static final String DATA_NAME = "the_vault_PlayerPatreonDisplayData";

    private final Map<UUID, PatreonDisplay> patreonDisplay = new HashMap<>();

    public PlayerPatreonDisplayData() {

    }

    /**
     * Used as the from-tag factory in get; it fills the new instance through load.
     */
    private PlayerPatreonDisplayData(CompoundTag tag) {
        this.load(tag);
    }

    @Nullable
    public PatreonDisplay getDisplaySettings(UUID uuid) {
        // Returns null for players with no settings, and syncTo passes that null on into its
        // message.
        return this.patreonDisplay.getOrDefault(uuid, null);
    }

    public void setDisplaySettings(UUID uuid, PatreonDisplay patreonDisplay) {
        // Stores the given object itself, so later edits to it change this map without a new
        // m_77762_ call.
        this.patreonDisplay.put(uuid, patreonDisplay);
        this.m_77762_();
    }

    /**
     * Lets callers check for an entry before getDisplaySettings would return null.
     */
    public boolean hasSettings(UUID uuid) {
        return this.patreonDisplay.containsKey(uuid);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag compoundTag) {
        ListTag listTag = new ListTag();
        for (Map.Entry<UUID, PatreonDisplay> entry : this.patreonDisplay.entrySet()) {
            CompoundTag entryTag = new CompoundTag();
            // UUIDs are saved as strings and parsed back by UUID.fromString in load.
            entryTag.m_128359_("uuid", entry.getKey().toString());
            entryTag.m_128365_("data", entry.getValue().serializeNBT());
            listTag.add(entryTag);
        }
        compoundTag.m_128365_("patreonDisplay", listTag);
        return compoundTag;
    }

    public void load(CompoundTag compoundTag) {
        // Clearing first makes load replace the existing entries instead of merging into them.
        this.patreonDisplay.clear();
        ListTag listTag = compoundTag.m_128437_("patreonDisplay", 10); // CompoundTag
        for (int i = 0; i < listTag.size(); i++) {
            CompoundTag entryTag = listTag.m_128728_(i);
            // A malformed uuid string makes UUID.fromString throw IllegalArgumentException, which
            // stops the load.
            UUID uuid = UUID.fromString(entryTag.m_128461_("uuid"));
            PatreonDisplay data = PatreonDisplay.fromNbt(entryTag.m_128469_("data"));
            this.patreonDisplay.put(uuid, data);
        }
    }

    public static PlayerPatreonDisplayData get(ServerLevel world) {
        return get(world.m_142572_());
    }

    public static PlayerPatreonDisplayData get(MinecraftServer server) {
        DimensionDataStorage storage = server.m_129783_().m_8895_();
        // Both references are constructors. The first resolves to the private CompoundTag one, the
        // second to the no-arg one.
        return storage.m_164861_(
                PlayerPatreonDisplayData::new, // from tag
                PlayerPatreonDisplayData::new, // empty
                DATA_NAME
        );
    }

    /**
     * Class used to store information on how a specific player wants to display their
     * Patreon-related cosmetics.
     *
     * Entries are stored to disk and each online player is sent their own entry
     * when the data is marked dirty.
     */
    public static class PatreonDisplay implements INBTSerializable<CompoundTag> {
        /**
         * Null means no tier is chosen; the key is then left out of the saved tag.
         */
        @Nullable
        public PatreonTier displayTier;
        public boolean enableColour;
        public boolean enableEmblem;

        public PatreonDisplay(
                @Nullable PatreonTier displayTier,
                boolean enableColour,
                boolean enableEmblem) {
            this.displayTier = displayTier;
            this.enableColour = enableColour;
            this.enableEmblem = enableEmblem;
        }

        @Nullable
        public PatreonTier getDisplayTier() {
            return displayTier;
        }

        public void setDisplayTier(@Nullable PatreonTier displayTier) {
            this.displayTier = displayTier;
        }

        public boolean isColourEnabled() {
            return enableColour;
        }

        public void enableColour(boolean enableColour) {
            this.enableColour = enableColour;
        }

        public boolean isEmblemEnabled() {
            return enableEmblem;
        }

        public void enableEmblem(boolean enableEmblem) {
            this.enableEmblem = enableEmblem;
        }

        @Override
        public CompoundTag serializeNBT() {
            CompoundTag nbt = new CompoundTag();
            // With a null tier no displayTier key is written, so deserializeNBT keeps whatever
            // tier the object already has.
            if(this.displayTier != null) {
                nbt.m_128405_("displayTier", this.displayTier.ordinal());
            }
            nbt.m_128379_("enableColour", this.enableColour);
            nbt.m_128379_("enableEmblem", this.enableEmblem);
            return nbt;
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            if(nbt.m_128441_("displayTier")) {
                // The stored ordinal indexes PatreonTier.values(), so reordering the constants
                // remaps saved tiers. An ordinal past the end throws
                // ArrayIndexOutOfBoundsException.
                this.displayTier = PatreonTier.values()[nbt.m_128451_("displayTier")];
            }
            // Each key is applied only if present, so missing keys keep the object's current
            // values.
            if(nbt.m_128441_("enableColour")) {
                this.enableColour = nbt.m_128471_("enableColour");
            }
            if(nbt.m_128441_("enableEmblem")) {
                this.enableEmblem = nbt.m_128471_("enableEmblem");
            }
        }

        public static PatreonDisplay fromNbt(CompoundTag nbt) {
            // Starts from a null tier and both flags false, so any key missing from nbt takes
            // these defaults.
            PatreonDisplay repr = new PatreonDisplay(null, false, false);
            repr.deserializeNBT(nbt);
            return repr;
        }
    }

    public void syncTo(ServerPlayer player) {
        // Sends only this player's own entry, which is null if they have none.
        PatreonDisplay playerData = getDisplaySettings(player.m_142081_());
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new PatreonDisplaySettingsMessage.S2C(playerData));
    }

    @Override
    public void m_77760_(boolean dirtyFlag) {
        // The super call keeps the base flag handling. Syncing happens only when the flag is set,
        // not when it is cleared.
        super.m_77760_(dirtyFlag);

        if (dirtyFlag) {
            MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
            if (srv != null) {
                // For each player in the list reached through m_6846_ and m_11314_, syncTo sends
                // that player's own entry. One change therefore resends to all of them, not just
                // the player whose entry changed.
                srv.m_6846_().m_11314_().forEach(this::syncTo);
            }
        }
    }
}
