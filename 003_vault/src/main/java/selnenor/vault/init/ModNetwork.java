/*
 * Sets up one versioned Forge channel that carries all of the mod's client and server messages,
 * and offers helpers to send on it. initialize() passes each message type to register, with its
 * encode, decode and handle methods and the direction it travels. register gives each type the
 * next number from a shared counter, and that number is what goes on the wire to pick the decoder.
 * Both sides therefore have to run initialize() with the same list in the same order before
 * anything is sent. The send helpers only choose the recipients, through a PacketDistributor
 * target or a raw connection, and then hand the message to the channel.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.network.message.ArcaneNovaParticleMessage;
import selnenor.vault.network.message.ClientboundDownedStateMessage;
import selnenor.vault.network.message.ClientboundEarthquakeRippleMessage;
import selnenor.vault.network.message.ClientboundReviveProgressMessage;
import selnenor.vault.network.message.ServerboundRebirthMessage;
import selnenor.vault.network.message.ServerboundReviveAttemptMessage;
import selnenor.vault.network.message.ClientboundGreedTrialEndMessage;
import selnenor.vault.network.message.ClientboundCardBinderSyncMessage;
import selnenor.vault.network.message.ClientboundPartySyncMessage;
import selnenor.vault.network.message.ServerboundUpdateBlacklistMessage;
import selnenor.vault.network.message.ServerboundVoidCrucibleTabMessage;
import selnenor.vault.network.message.ClientboundHunterPositionsMessage;
import selnenor.vault.network.message.ClientboundVaultSyncMessage;
import selnenor.vault.network.message.ServerboundCardBinderFilterMessage;
import selnenor.vault.network.message.ServerboundGreedTraderActionMessage;
import selnenor.vault.network.message.ServerboundGreedTreeActionMessage;
import selnenor.vault.network.message.ClientboundGreedTraderSyncMessage;
import selnenor.vault.network.message.ClientboundSuppressorZoneMessage;
import selnenor.vault.network.message.ClientboundUpdateTimeTrialData;
import selnenor.vault.network.message.ClientboundToastMessage;
import selnenor.vault.network.message.DiscoveredColorsMessage;
import selnenor.vault.network.message.PatreonDisplaySettingsMessage;
import selnenor.vault.network.message.PlayerParticleTrailMessage;
import selnenor.vault.network.message.ClientboundGreedQuestSyncMessage;
import selnenor.vault.network.message.GreedTreeMessage;
import selnenor.vault.network.message.KnownPrestigePowersMessage;
import selnenor.vault.network.message.PrestigePowerLevelMessage;
import selnenor.vault.network.message.LuckyHitParticleMessage;
import selnenor.vault.network.message.ShockingCollisionParticleMessage;
import selnenor.vault.network.message.StonefallFrostParticleMessage;
import selnenor.vault.network.message.ClientboundPlayerLastDamageSourceMessage;
import selnenor.vault.network.message.BonkParticleMessage;
import selnenor.vault.network.message.BoosterPackSelectionMessage;
import selnenor.vault.network.message.LuckyHitVortexParticleMessage;
import selnenor.vault.network.message.ClientboundCompassDataSyncMessage;
import selnenor.vault.network.message.QuestSyncMessage;
import selnenor.vault.network.message.SummonElixirOrbMessage;
import selnenor.vault.network.message.UniqueWardrobeSyncMessage;
import selnenor.vault.network.message.ServerboundAbilityKeyMessage;
import selnenor.vault.network.message.VaultRulesRequestMessage;
import selnenor.vault.network.message.VaultRulesResponseMessage;
import selnenor.vault.network.message.VaultRulesUpdateMessage;
import selnenor.vault.network.message.DiscoveredEmblemsMessage;
import selnenor.vault.network.message.DeckRecipesMessage;
import selnenor.vault.network.message.DiscoveredTitlesMessage;
import selnenor.vault.network.message.DiscoveredTrailsMessage;
import selnenor.vault.network.message.augment.DiscoveredThemesSyncMessage;
import selnenor.vault.network.message.transmog.DiscoveredEntriesMessage;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;
import selnenor.vault.network.message.ServerboundRoyaleSelectLootMessage;
import selnenor.vault.network.message.ServerboundUseGodCharmTemporalMessage;
import selnenor.vault.network.message.ServerboundUseCompanionTemporalMessage;
import selnenor.vault.network.message.OpenInventoryContainerMessage;
import selnenor.vault.network.message.ServerboundCompanionVariantChangeMessage;
import selnenor.vault.network.message.ServerboundForgeRecipeCraftMessage;
import selnenor.vault.network.message.ServerboundPersonalVaultTabMessage;
import selnenor.vault.network.message.PersonalVaultRequestCraftMessage;
import selnenor.vault.network.message.ForgeParticleMessage;
import selnenor.vault.network.message.ServerboundOpenPrestigePowersMessage;
import selnenor.vault.network.message.ServerboundActivatePrestigePowerMessage;
import selnenor.vault.network.message.ServerboundOpenAbilitiesMessage;
import selnenor.vault.network.message.ServerboundLearnSkillMessage;
import selnenor.vault.network.message.ClientboundVaultStatsMessage;

/**
 * The mod's network channel. Every message is registered in {@link #initialize()} with its static
 * encode, decode and handle methods.
 */
public class ModNetwork {
	/**
	 * Both sides compare this exact string, and a peer that reports any other value is refused by
	 * the two acceptors below. A change to any message's wire format, or to the order of
	 * registrations, therefore calls for a new value here.
	 */
	private static final String PROTOCOL_VERSION = "1";

	/**
	 * Built once when the class loads. The supplier sends this side's version, and the two
	 * predicates, one for the client side and one for the server side, accept a peer only when its
	 * version equals this string exactly.
	 */
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(VaultMod.id("network"),
			() -> PROTOCOL_VERSION, PROTOCOL_VERSION::equals, PROTOCOL_VERSION::equals);

	/**
	 * Starts at 0 and is shared by both register overloads, so every registration takes the next
	 * number whichever overload it uses. The numbers are stored nowhere else and depend only on
	 * the order of the calls.
	 */
	private static int nextId;

	/**
	 * Must run exactly once on each side before anything is sent, because the ids come from the
	 * call order here. With nothing registered earlier, ServerboundAbilityKeyMessage gets 0 and
	 * ClientboundSuppressorZoneMessage gets 1, and so on through the 63 calls to
	 * ClientboundVaultStatsMessage at 62. Moving or inserting a line renumbers every message after
	 * it, so new messages belong at the end.
	 */
	public static void initialize() {
		// Every call in this list passes a direction, so each message is rejected when it arrives
		// the wrong way. Serverbound handlers run on the server for a message sent by a client,
		// and clientbound handlers run the other way round.
		register(ServerboundAbilityKeyMessage.class, ServerboundAbilityKeyMessage::encode, ServerboundAbilityKeyMessage::decode, ServerboundAbilityKeyMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ClientboundSuppressorZoneMessage.class, ClientboundSuppressorZoneMessage::encode, ClientboundSuppressorZoneMessage::decode, ClientboundSuppressorZoneMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DiscoveredColorsMessage.class, DiscoveredColorsMessage::encode, DiscoveredColorsMessage::decode, DiscoveredColorsMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DiscoveredEmblemsMessage.class, DiscoveredEmblemsMessage::encode, DiscoveredEmblemsMessage::decode, DiscoveredEmblemsMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DiscoveredTitlesMessage.class, DiscoveredTitlesMessage::encode, DiscoveredTitlesMessage::decode, DiscoveredTitlesMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DeckRecipesMessage.class, DeckRecipesMessage::encode, DeckRecipesMessage::decode, DeckRecipesMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DiscoveredTrailsMessage.class, DiscoveredTrailsMessage::encode, DiscoveredTrailsMessage::decode, DiscoveredTrailsMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DiscoveredThemesSyncMessage.class, DiscoveredThemesSyncMessage::encode, DiscoveredThemesSyncMessage::decode, DiscoveredThemesSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(DiscoveredEntriesMessage.class, DiscoveredEntriesMessage::encode, DiscoveredEntriesMessage::decode, DiscoveredEntriesMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(PlayerParticleTrailMessage.class, PlayerParticleTrailMessage::encode, PlayerParticleTrailMessage::decode, PlayerParticleTrailMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// The id goes to the nested S2C type itself. The channel looks messages up by their exact
		// class, so only instances of that nested type can be sent through this registration.
		register(PatreonDisplaySettingsMessage.S2C.class, PatreonDisplaySettingsMessage.S2C::encode, PatreonDisplaySettingsMessage.S2C::decode, PatreonDisplaySettingsMessage.S2C::handle, NetworkDirection.PLAY_TO_CLIENT);
		// Each of the two nested time trial update types takes its own id, so a full update and a
		// single objective update are encoded and handled separately.
		register(ClientboundUpdateTimeTrialData.FullUpdate.class, ClientboundUpdateTimeTrialData.FullUpdate::encode, ClientboundUpdateTimeTrialData.FullUpdate::decode, ClientboundUpdateTimeTrialData.FullUpdate::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundUpdateTimeTrialData.ObjectiveUpdate.class, ClientboundUpdateTimeTrialData.ObjectiveUpdate::encode, ClientboundUpdateTimeTrialData.ObjectiveUpdate::decode, ClientboundUpdateTimeTrialData.ObjectiveUpdate::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(GreedTreeMessage.class, GreedTreeMessage::encode, GreedTreeMessage::decode, GreedTreeMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundGreedQuestSyncMessage.class, ClientboundGreedQuestSyncMessage::encode, ClientboundGreedQuestSyncMessage::decode, ClientboundGreedQuestSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(KnownPrestigePowersMessage.class, KnownPrestigePowersMessage::encode, KnownPrestigePowersMessage::decode, KnownPrestigePowersMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundCompassDataSyncMessage.class, ClientboundCompassDataSyncMessage::encode, ClientboundCompassDataSyncMessage::decode, ClientboundCompassDataSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(QuestSyncMessage.class, QuestSyncMessage::encode, QuestSyncMessage::decode, QuestSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(UniqueWardrobeSyncMessage.class, UniqueWardrobeSyncMessage::encode, UniqueWardrobeSyncMessage::decode, UniqueWardrobeSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundToastMessage.class, ClientboundToastMessage::encode, ClientboundToastMessage::decode, ClientboundToastMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundGreedTrialEndMessage.class, ClientboundGreedTrialEndMessage::encode, ClientboundGreedTrialEndMessage::decode, ClientboundGreedTrialEndMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundEarthquakeRippleMessage.class, ClientboundEarthquakeRippleMessage::encode, ClientboundEarthquakeRippleMessage::decode, ClientboundEarthquakeRippleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ArcaneNovaParticleMessage.class, ArcaneNovaParticleMessage::encode, ArcaneNovaParticleMessage::decode, ArcaneNovaParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(SummonElixirOrbMessage.class, SummonElixirOrbMessage::encode, SummonElixirOrbMessage::decode, SummonElixirOrbMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// The vault rules use three ids. The request here and the update further down travel to
		// the server, and the response right after this line travels to the client.
		register(VaultRulesRequestMessage.class, VaultRulesRequestMessage::encode, VaultRulesRequestMessage::decode, VaultRulesRequestMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(VaultRulesResponseMessage.class, VaultRulesResponseMessage::encode, VaultRulesResponseMessage::decode, VaultRulesResponseMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// Downed state and revive progress go to the client, and the rebirth and revive attempt
		// messages that follow go to the server. The downed flow therefore spans four consecutive
		// ids in this order.
		register(ClientboundDownedStateMessage.class, ClientboundDownedStateMessage::encode, ClientboundDownedStateMessage::decode, ClientboundDownedStateMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundReviveProgressMessage.class, ClientboundReviveProgressMessage::encode, ClientboundReviveProgressMessage::decode, ClientboundReviveProgressMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ServerboundRebirthMessage.class, ServerboundRebirthMessage::encode, ServerboundRebirthMessage::decode, ServerboundRebirthMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundReviveAttemptMessage.class, ServerboundReviveAttemptMessage::encode, ServerboundReviveAttemptMessage::decode, ServerboundReviveAttemptMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ClientboundPlayerLastDamageSourceMessage.class, ClientboundPlayerLastDamageSourceMessage::encode, ClientboundPlayerLastDamageSourceMessage::decode, ClientboundPlayerLastDamageSourceMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// These particle and effect messages are clientbound, so their handlers run only on
		// receiving clients.
		register(ShockingCollisionParticleMessage.class, ShockingCollisionParticleMessage::encode, ShockingCollisionParticleMessage::decode, ShockingCollisionParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(StonefallFrostParticleMessage.class, StonefallFrostParticleMessage::encode, StonefallFrostParticleMessage::decode, StonefallFrostParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(LuckyHitParticleMessage.class, LuckyHitParticleMessage::encode, LuckyHitParticleMessage::decode, LuckyHitParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(BonkParticleMessage.class, BonkParticleMessage::encode, BonkParticleMessage::decode, BonkParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(LuckyHitVortexParticleMessage.class, LuckyHitVortexParticleMessage::encode, LuckyHitVortexParticleMessage::decode, LuckyHitVortexParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// Booster pack selection and the prestige power level message are serverbound even though
		// their names carry no direction prefix. The direction argument decides where a message
		// may be handled, not its name.
		register(BoosterPackSelectionMessage.class, BoosterPackSelectionMessage::encode, BoosterPackSelectionMessage::decode, BoosterPackSelectionMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(PrestigePowerLevelMessage.class, PrestigePowerLevelMessage::encode, PrestigePowerLevelMessage::decode, PrestigePowerLevelMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(VaultRulesUpdateMessage.class, VaultRulesUpdateMessage::encode, VaultRulesUpdateMessage::decode, VaultRulesUpdateMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundForgeRecipeCraftMessage.class, ServerboundForgeRecipeCraftMessage::encode, ServerboundForgeRecipeCraftMessage::decode, ServerboundForgeRecipeCraftMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundPersonalVaultTabMessage.class, ServerboundPersonalVaultTabMessage::encode, ServerboundPersonalVaultTabMessage::decode, ServerboundPersonalVaultTabMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(PersonalVaultRequestCraftMessage.class, PersonalVaultRequestCraftMessage::encode, PersonalVaultRequestCraftMessage::decode, PersonalVaultRequestCraftMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ForgeParticleMessage.class, ForgeParticleMessage::encode, ForgeParticleMessage::decode, ForgeParticleMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// Greed trader actions go to the server, and the trader's state comes back in the
		// clientbound sync registered next. The card binder filter and sync messages after it
		// follow the same pairing.
		register(ServerboundGreedTraderActionMessage.class, ServerboundGreedTraderActionMessage::encode, ServerboundGreedTraderActionMessage::decode, ServerboundGreedTraderActionMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ClientboundGreedTraderSyncMessage.class, ClientboundGreedTraderSyncMessage::encode, ClientboundGreedTraderSyncMessage::decode, ClientboundGreedTraderSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ServerboundCardBinderFilterMessage.class, ServerboundCardBinderFilterMessage::encode, ServerboundCardBinderFilterMessage::decode, ServerboundCardBinderFilterMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ClientboundCardBinderSyncMessage.class, ClientboundCardBinderSyncMessage::encode, ClientboundCardBinderSyncMessage::decode, ClientboundCardBinderSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// The god charm and companion temporal uses are separate serverbound messages, with the
		// royale loot choice registered between them. Their ids follow this exact interleaving.
		register(ServerboundUseGodCharmTemporalMessage.class, ServerboundUseGodCharmTemporalMessage::encode, ServerboundUseGodCharmTemporalMessage::decode, ServerboundUseGodCharmTemporalMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundRoyaleSelectLootMessage.class, ServerboundRoyaleSelectLootMessage::encode, ServerboundRoyaleSelectLootMessage::decode, ServerboundRoyaleSelectLootMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundUseCompanionTemporalMessage.class, ServerboundUseCompanionTemporalMessage::encode, ServerboundUseCompanionTemporalMessage::decode, ServerboundUseCompanionTemporalMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(OpenInventoryContainerMessage.class, OpenInventoryContainerMessage::encode, OpenInventoryContainerMessage::decode, OpenInventoryContainerMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundCompanionVariantChangeMessage.class, ServerboundCompanionVariantChangeMessage::encode, ServerboundCompanionVariantChangeMessage::decode, ServerboundCompanionVariantChangeMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ClientboundVaultSyncMessage.class, ClientboundVaultSyncMessage::encode, ClientboundVaultSyncMessage::decode, ClientboundVaultSyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ClientboundHunterPositionsMessage.class, ClientboundHunterPositionsMessage::encode, ClientboundHunterPositionsMessage::decode, ClientboundHunterPositionsMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		register(ServerboundVoidCrucibleTabMessage.class, ServerboundVoidCrucibleTabMessage::encode, ServerboundVoidCrucibleTabMessage::decode, ServerboundVoidCrucibleTabMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundUpdateBlacklistMessage.class, ServerboundUpdateBlacklistMessage::encode, ServerboundUpdateBlacklistMessage::decode, ServerboundUpdateBlacklistMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ClientboundPartySyncMessage.class, ClientboundPartySyncMessage::encode, ClientboundPartySyncMessage::decode, ClientboundPartySyncMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
		// Opening the prestige powers screen and opening the abilities screen are serverbound
		// messages. The client therefore only sends a request, and the server's handlers act on
		// it.
		register(ServerboundOpenPrestigePowersMessage.class, ServerboundOpenPrestigePowersMessage::encode, ServerboundOpenPrestigePowersMessage::decode, ServerboundOpenPrestigePowersMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundActivatePrestigePowerMessage.class, ServerboundActivatePrestigePowerMessage::encode, ServerboundActivatePrestigePowerMessage::decode, ServerboundActivatePrestigePowerMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundGreedTreeActionMessage.class, ServerboundGreedTreeActionMessage::encode, ServerboundGreedTreeActionMessage::decode, ServerboundGreedTreeActionMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundOpenAbilitiesMessage.class, ServerboundOpenAbilitiesMessage::encode, ServerboundOpenAbilitiesMessage::decode, ServerboundOpenAbilitiesMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		register(ServerboundLearnSkillMessage.class, ServerboundLearnSkillMessage::encode, ServerboundLearnSkillMessage::decode, ServerboundLearnSkillMessage::handle, NetworkDirection.PLAY_TO_SERVER);
		// This is the last registration, so its id is the highest. A message added after it takes
		// the next value and leaves every existing id unchanged.
		register(ClientboundVaultStatsMessage.class, ClientboundVaultStatsMessage::encode, ClientboundVaultStatsMessage::decode, ClientboundVaultStatsMessage::handle, NetworkDirection.PLAY_TO_CLIENT);
	}

	/**
	 * Registers a message under the next free id.
	 */
	public static <M> void register(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
	                                BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
		// Passes no direction, so the channel hands the message to its handler whichever way it
		// travels. The counter is read before it is incremented, which makes the first call get 0.
		CHANNEL.registerMessage(nextId++, type, encoder, decoder, handler);
	}

	/**
	 * Registers a message that is only accepted when it travels in the given direction.
	 */
	public static <M> void register(Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
	                                BiConsumer<M, Supplier<NetworkEvent.Context>> handler, NetworkDirection direction) {
		// Wraps the direction in Optional.of, so a null direction throws here. The counter
		// advances exactly as in the other overload, which keeps both overloads in one numbering.
		CHANNEL.registerMessage(nextId++, type, encoder, decoder, handler, Optional.of(direction));
	}

	public static <M> void sendTo(M message, ServerPlayer player) {
		// Meant for the server side. The distributor target resolves the supplier to this one
		// player's connection at send time, and the message must be a registered clientbound type.
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
	}

	public static <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
		// Sends over a raw connection in the direction the caller gives, without a distributor.
		// That direction has to match the message's registered direction, or the receiving side
		// rejects the message.
		CHANNEL.sendTo(message, connection, direction);
	}

	/**
	 * Sends to every player tracking the entity, and to the entity itself when it is a player.
	 */
	public static <M> void sendTrackingAndSelf(M message, Entity entity) {
		// The entity is captured in a supplier that the distributor resolves at send time. Every
		// recipient is a client, so the message must be one registered as clientbound.
		CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity), message);
	}

	public static <M> void sendTrackingChunk(M message, LevelChunk chunk) {
		// Reaches the players that the server counts as tracking this chunk, which fits effects
		// tied to a block position rather than to an entity.
		CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> chunk), message);
	}
}
