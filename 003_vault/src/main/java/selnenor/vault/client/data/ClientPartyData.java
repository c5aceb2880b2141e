package selnenor.vault.client.data;

import selnenor.vault.world.data.VaultPartyData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The client's copy of its player's vault party and of the members' health, as last sent by the
 * server.
 */
public class ClientPartyData {
	private static VaultPartyData.Party party;
	private static final Map<UUID, PartyMember> members = new HashMap<>();

	/** The party the player is in; null when the client knows of none. */
	public static VaultPartyData.Party getParty(UUID player) {
		return party != null && party.hasMember(player) ? party : null;
	}

	/** The last health and status sent for an online member; null when none was sent. */
	public static PartyMember getCachedMember(UUID player) {
		return members.get(player);
	}

	public static void receive(VaultPartyData.Party newParty, Map<UUID, PartyMember> newMembers) {
		party = newParty;
		members.clear();
		members.putAll(newMembers);
	}

	public static class PartyMember {
		public final Status status;
		public final float healthPts;

		public PartyMember(Status status, float healthPts) {
			this.status = status;
			this.healthPts = healthPts;
		}

		public enum Status {
			NORMAL, POISONED, WITHERED, DEAD
		}
	}
}
