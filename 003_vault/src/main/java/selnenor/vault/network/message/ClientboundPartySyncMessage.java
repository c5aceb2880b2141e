/*
 * Builds and carries the party HUD data. of collects the player's party, plus a status and health
 * for each member online on the server. encode writes the party behind a presence flag and then
 * the member map, and decode rebuilds both in that order. handle gives them to ClientPartyData on
 * the client's main thread. The party's member list names everyone in it, while the map holds only
 * the members who were online when of ran.
 */
package selnenor.vault.network.message;

import selnenor.vault.client.data.ClientPartyData;
import selnenor.vault.client.data.ClientPartyData.PartyMember;
import selnenor.vault.world.data.VaultPartyData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent.Context;

/**
 * Server to client: the player's party (none when the party is null) and the health and status of
 * its online members, for the party HUD.
 */
public record ClientboundPartySyncMessage(VaultPartyData.Party party, Map<UUID, PartyMember> members) {
	/** The message for the player: its party, with every online member's current health. */
	public static ClientboundPartySyncMessage of(MinecraftServer server, ServerPlayer player) {
		// A player without a party gives null here, which leaves the map empty and sends no party.
		VaultPartyData.Party party = VaultPartyData.get(server).getParty(player.m_142081_()).orElse(null);
		Map<UUID, PartyMember> members = new HashMap<>();
		if (party != null) {
			for (UUID id : party.getMembers()) {
				ServerPlayer member = server.m_6846_().m_11259_(id);
				// Members not found in the player list are skipped, so offline members have no
				// entry in the map.
				if (member == null) continue;
				// The checks run in order and the first match wins. A member for whom m_21224_ is
				// true is DEAD whatever its effects, and one with both effects checked below is
				// WITHERED because that check comes first.
				PartyMember.Status status = member.m_21224_() ? PartyMember.Status.DEAD
						: member.m_21023_(MobEffects.f_19615_) ? PartyMember.Status.WITHERED
						: member.m_21023_(MobEffects.f_19614_) ? PartyMember.Status.POISONED : PartyMember.Status.NORMAL;
				members.put(id, new PartyMember(status, member.m_21223_()));
			}
		}
		return new ClientboundPartySyncMessage(party, members);
	}

	public static void encode(ClientboundPartySyncMessage message, FriendlyByteBuf buffer) {
		// The flag tells decode whether leader and member ids follow.
		buffer.writeBoolean(message.party != null);
		if (message.party != null) {
			buffer.m_130077_(message.party.getLeader());
			// The leader is written first and on its own, then the member count and ids.
			buffer.m_130130_(message.party.getMembers().size());
			message.party.getMembers().forEach(buffer::m_130077_);
		}
		buffer.m_130130_(message.members.size());
		message.members.forEach((id, member) -> {
			buffer.m_130077_(id);
			buffer.m_130068_(member.status);
			buffer.writeFloat(member.healthPts);
		});
	}

	public static ClientboundPartySyncMessage decode(FriendlyByteBuf buffer) {
		VaultPartyData.Party party = null;
		if (buffer.readBoolean()) {
			// The party is rebuilt from its leader, then the ids are added to its member list in
			// sent order.
			party = new VaultPartyData.Party(buffer.m_130259_());
			for (int i = buffer.m_130242_(); i > 0; i--) {
				party.getMembers().add(buffer.m_130259_());
			}
		}
		Map<UUID, PartyMember> members = new HashMap<>();
		for (int i = buffer.m_130242_(); i > 0; i--) {
			// Arguments are evaluated left to right: the id, then the status, then the health,
			// matching encode.
			members.put(buffer.m_130259_(), new PartyMember(buffer.m_130066_(PartyMember.Status.class), buffer.readFloat()));
		}
		return new ClientboundPartySyncMessage(party, members);
	}

	public static void handle(ClientboundPartySyncMessage message, Supplier<Context> contextSupplier) {
		contextSupplier.get().enqueueWork(() -> ClientPartyData.receive(message.party, message.members));
		contextSupplier.get().setPacketHandled(true);
	}
}
