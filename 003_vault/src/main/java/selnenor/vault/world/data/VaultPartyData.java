package selnenor.vault.world.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The vault parties of the world: each has a leader and its members (the leader among them); a
 * player is in at most one. Stored in the overworld's data storage.
 */
public class VaultPartyData extends SavedData {
	protected static final String DATA_NAME = "the_vault_VaultParties";

	private final List<Party> parties = new ArrayList<>();

	public static VaultPartyData get(ServerLevel world) {
		return get(world.m_142572_());
	}

	public static VaultPartyData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(VaultPartyData::create, VaultPartyData::new, DATA_NAME);
	}

	private static VaultPartyData create(CompoundTag nbt) {
		VaultPartyData data = new VaultPartyData();
		for (Tag tag : nbt.m_128437_("parties", 10)) {
			Party party = new Party(((CompoundTag) tag).m_128342_("leader"));
			((CompoundTag) tag).m_128437_("members", 11).forEach(member -> party.members.add(NbtUtils.m_129233_(member)));
			data.parties.add(party);
		}
		return data;
	}

	public Optional<Party> getParty(UUID player) {
		return this.parties.stream().filter(party -> party.hasMember(player)).findFirst();
	}

	/**
	 * A new party led by the player; empty when the player is already in one.
	 */
	public Optional<Party> createParty(UUID leader) {
		if (this.getParty(leader).isPresent()) {
			return Optional.empty();
		}
		Party party = new Party(leader);
		this.parties.add(party);
		this.m_77762_();
		return Optional.of(party);
	}

	/**
	 * Adds the player to the party; refused when the player is already in a party.
	 */
	public boolean addMember(Party party, UUID player) {
		if (this.getParty(player).isPresent() || !this.parties.contains(party)) {
			return false;
		}
		party.members.add(player);
		this.m_77762_();
		return true;
	}

	@Override
	public CompoundTag m_7176_(CompoundTag nbt) {
		ListTag list = new ListTag();
		for (Party party : this.parties) {
			CompoundTag tag = new CompoundTag();
			tag.m_128362_("leader", party.leader);
			ListTag members = new ListTag();
			party.members.forEach(member -> members.add(NbtUtils.m_129226_(member)));
			tag.m_128365_("members", members);
			list.add(tag);
		}
		nbt.m_128365_("parties", list);
		return nbt;
	}

	public static class Party {
		private final UUID leader;
		private final Set<UUID> members = new LinkedHashSet<>();

		public Party(UUID leader) {
			this.leader = leader;
			this.members.add(leader);
		}

		public boolean hasMember(UUID player) {
			return this.members.contains(player);
		}

		public UUID getLeader() {
			return this.leader;
		}

		/** The members in joining order, the leader first. */
		public Set<UUID> getMembers() {
			return this.members;
		}
	}
}
