/*
 * Asks the server for the current vault game-rule settings and gets them back as a
 * VaultRulesResponseMessage. The packet carries no data, so its arrival is the whole request. On
 * the server, handle reads each rule from one level's GameRules, adds the configured max level,
 * and sends the reply to the sender only.
 */
package selnenor.vault.network.message;

import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.init.ModNetwork;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class VaultRulesRequestMessage {
	/**
	 * Writes nothing, and decode reads nothing, so both sides agree on an empty payload.
	 */
	public static void encode(VaultRulesRequestMessage message, FriendlyByteBuf buffer) {
	}

	public static VaultRulesRequestMessage decode(FriendlyByteBuf buffer) {
		return new VaultRulesRequestMessage();
	}

	/**
	 * The lookup runs inside enqueueWork so that GameRules are read on the main server thread
	 * rather than the network thread. A null sender, server or level ends the work silently, with
	 * no reply.
	 */
	public static void handle(VaultRulesRequestMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
            // Work that needs to be thread-safe (most work)
            ServerPlayer player = context.getSender(); // the client that sent this packet

            if (player == null) {
            	return;
            }

            // server side stuff
            MinecraftServer server = player.m_20194_();
            if (server == null) {
            	return;
            }
			Level world = server.m_129880_(Level.f_46428_);
            if (world == null) {
            	return;
            }
			GameRules gameRules = world.m_46469_();
			
			
			// Arguments are positional and must follow the VaultRulesResponseMessage constructor
			// order. The vaultLock slot is filled from ModConfigs.LEVELS_META.getMaxLevel(), not
			// from a game rule.
			VaultRulesResponseMessage response = new VaultRulesResponseMessage(
				gameRules.m_46207_(ModGameRules.JOIN_REQUIRE_PARTY),
				gameRules.m_46215_(ModGameRules.VAULT_TIMER),
				gameRules.m_46207_(ModGameRules.ALLOW_WAYPOINTS),
				gameRules.m_46170_(ModGameRules.MODE).get().m_7912_(),
				gameRules.m_46170_(ModGameRules.LOOT).get().m_7912_(),
				gameRules.m_46170_(ModGameRules.EXPERIENCE).get().m_7912_(),
				gameRules.m_46170_(ModGameRules.CRYSTAL_MODE).get().m_7912_(),
				
				gameRules.m_46207_(ModGameRules.NO_RESEARCH_TEAM_PENALTY),
				gameRules.m_46207_(ModGameRules.ALLOW_MENTOR_BREW),
				gameRules.m_46207_(ModGameRules.ALLOW_KNOWLEDGE_BREW),
				gameRules.m_46207_(ModGameRules.BOOST_PENALTY),
				ModConfigs.LEVELS_META.getMaxLevel(),
				
				gameRules.m_46170_(ModGameRules.PARTY_EXP_SHARING).get().m_7912_(),
				gameRules.m_46170_(ModGameRules.CRYSTAL_RECIPE_SCALING).get().m_7912_(),

				gameRules.m_46170_(ModGameRules.SPECTATOR_MODE).get().m_7912_(),
				gameRules.m_46207_(ModGameRules.SPECTATOR_PARTY_ONLY),

				gameRules.m_46207_(ModGameRules.PARTY_MAP_SHARING),
				gameRules.m_46207_(ModGameRules.LOCKER),
				gameRules.m_46207_(ModGameRules.VAULT_DOLL_AI),
				gameRules.m_46207_(ModGameRules.PRELOAD_TEMPLATES),

				gameRules.m_46207_(ModGameRules.LEVEL_SYNC_ENABLED),
				gameRules.m_46215_(ModGameRules.LEVEL_SYNC_PENALTY)
			);

            // PacketDistributor.PLAYER targets only the requesting player, so other clients never
            // receive this reply.
            ModNetwork.CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    response
            );
        });
		// The packet is marked handled at once, before the queued lookup runs, so the reply goes
		// out later on the main thread.
		context.setPacketHandled(true);
	}
}
