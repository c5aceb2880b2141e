/*
 * Keeps one skill snapshot per player UUID as world saved data: the ability and talent trees plus
 * the unspent skill and prestige point counts. putSnapshot builds an entry from the trees' copy()
 * results and the stats getters, replacing any earlier entry for that player, and removeSnapshot
 * hands the entry back while dropping it. Entries round-trip through a "snapshots" list of
 * compound tags, one per SkillSnapshot. get resolves the shared instance through the server, using
 * create to load saved data or the no-arg constructor to start empty.
 */
package selnenor.vault.world.data;

import selnenor.vault.nbt.VMapNBT;
import selnenor.vault.skill.PlayerVaultStats;
import selnenor.vault.skill.tree.AbilityTree;
import selnenor.vault.skill.tree.TalentTree;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * World-level persistent storage for per-player Royale skill tree snapshots.
 * Each snapshot holds copies of the ability and talent trees together with the
 * unspent skill and prestige point counts.
 */
public class RoyaleSkillSnapshotData extends SavedData {
    
    protected static final String DATA_NAME = "the_vault_RoyaleSkillSnapshots";
    
    /**
     * SkillSnapshot::new supplies the blank entry that each stored value is deserialized into.
     */
    private final VMapNBT<UUID, SkillSnapshot> snapshots = VMapNBT.ofUUID(SkillSnapshot::new);
    
    public void putSnapshot(UUID player, PlayerVaultStats statsData, AbilityTree abilities, TalentTree talents) {
        SkillSnapshot snapshot = new SkillSnapshot();
        // Stores what copy() returns, not the trees passed in, cast back to the concrete tree
        // types.
        snapshot.abilities = (AbilityTree) abilities.copy();
        snapshot.talents = (TalentTree) talents.copy();
        snapshot.skillPoints = statsData.getUnspentSkillPoints();
        snapshot.prestigePoints = statsData.getUnspentPrestigePoints();
        // A second call for the same player overwrites the earlier snapshot.
        this.snapshots.put(player, snapshot);
        m_77762_();
    }
    
    /**
     * Returns null when the player has no snapshot, and m_77762_ runs only when an entry was
     * actually removed.
     */
    public SkillSnapshot removeSnapshot(UUID player) {
        SkillSnapshot snapshot = this.snapshots.remove(player);
        if (snapshot != null) m_77762_();
        return snapshot;
    }
    
    public boolean hasSnapshot(UUID player) {
        return this.snapshots.containsKey(player);
    }
    
    public static RoyaleSkillSnapshotData get(ServerLevel world) {
        return get(world.m_142572_());
    }
    
    public static RoyaleSkillSnapshotData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
            RoyaleSkillSnapshotData::create, 
            RoyaleSkillSnapshotData::new, 
            DATA_NAME
        );
    }
    
    /**
     * The loader handed to get: builds an empty instance, then fills it from the stored tag.
     */
    private static RoyaleSkillSnapshotData create(CompoundTag tag) {
        RoyaleSkillSnapshotData data = new RoyaleSkillSnapshotData();
        data.load(tag);
        return data;
    }
    
    public void load(CompoundTag nbt) {
        // Reads "snapshots" as a list whose elements have NBT type 10 (compound), matching what
        // each SkillSnapshot writes.
        this.snapshots.deserializeNBT(nbt.m_128437_("snapshots", 10));
    }
    
    @Override
    public CompoundTag m_7176_(CompoundTag nbt) {
        nbt.m_128365_("snapshots", this.snapshots.serializeNBT());
        return nbt;
    }
    
    public static class SkillSnapshot implements INBTSerializable<CompoundTag> {
        private int skillPoints;
        private int prestigePoints;
        private AbilityTree abilities = new AbilityTree();
        private TalentTree talents = new TalentTree();
        
        @Override
        public CompoundTag serializeNBT() {
            CompoundTag tag = new CompoundTag();
            // writeNbt returns an Optional; when it is empty no "abilities" key is written, and
            // deserializeNBT then keeps a fresh tree.
            this.abilities.writeNbt().ifPresent(abilityTag -> tag.m_128365_("abilities", abilityTag));
            this.talents.writeNbt().ifPresent(talentTag -> tag.m_128365_("talents", talentTag));
            tag.m_128405_("skillPoints", this.skillPoints);
            tag.m_128405_("prestigePoints", this.prestigePoints);
            return tag;
        }
        
        @Override
        public void deserializeNBT(CompoundTag nbt) {
            // Fresh trees first, so a tag missing a tree key yields a new tree instead of data
            // left from an earlier read.
            this.abilities = new AbilityTree();
            this.talents = new TalentTree();
            if (nbt.m_128441_("abilities")) this.abilities.readNbt(nbt.m_128469_("abilities"));
            if (nbt.m_128441_("talents")) this.talents.readNbt(nbt.m_128469_("talents"));
            this.skillPoints = nbt.m_128451_("skillPoints");
            this.prestigePoints = nbt.m_128451_("prestigePoints");
        }
        
        public AbilityTree getAbilities() { return this.abilities; }
        public TalentTree getTalents() { return this.talents; }
        public int getSkillPoints() { return this.skillPoints; }
        public int getPrestigePoints() { return this.prestigePoints; }
    }
}
