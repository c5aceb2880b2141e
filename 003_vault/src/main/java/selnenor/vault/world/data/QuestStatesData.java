/*
 * Holds one quest state per player in a single overworld saved-data instance. addProgress updates
 * a state, marks the data dirty and at once sends the player their whole serialized state; login
 * sends it again so a joining client starts in step.
 */
package selnenor.vault.world.data;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.QuestSyncMessage;
import selnenor.vault.quest.QuestState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every player's quest state, saved on the overworld; each change and each login sends the player
 * their state.
 */
@Mod.EventBusSubscriber(bus = Mod.EventBusSubscriber.Bus.FORGE)
public class QuestStatesData extends SavedData {
	protected static final String DATA_NAME = "the_vault_QuestStates";

	private final Map<UUID, QuestState> states = new HashMap<>();

	private QuestStatesData() {
	}

	private QuestStatesData(CompoundTag tag) {
		// The tag is flat: each key is a player UUID string holding that player's serialized quest
		// state.
		tag.m_128431_().forEach(key -> this.states.put(UUID.fromString(key), QuestState.fromNbt(tag.m_128469_(key))));
	}

	public QuestState getState(ServerPlayer player) {
		// Creates an empty state on first request, so callers never get null.
		return this.states.computeIfAbsent(player.m_142081_(), id -> new QuestState());
	}

	/** Returns true when this completes the quest. */
	public boolean addProgress(ServerPlayer player, String questId, float amount, float target) {
		boolean completed = this.getState(player).addProgress(questId, amount, target);
		this.m_77762_();
		this.syncTo(player);
		return completed;
	}

	public void syncTo(ServerPlayer player) {
		// Sends the full state each time, not just the quest that changed.
		ModNetwork.sendTo(new QuestSyncMessage(this.getState(player).serializeNBT()), player);
	}

	@SubscribeEvent
	public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
		if (event.getPlayer() instanceof ServerPlayer player) {
			get(player.m_183503_()).syncTo(player);
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		this.states.forEach((uuid, state) -> tag.m_128365_(uuid.toString(), state.serializeNBT()));
		return tag;
	}

	public static QuestStatesData get(ServerLevel level) {
		// Always the overworld's storage, whichever level is passed; loaded from the saved tag on
		// first use or created empty.
		return level.m_142572_().m_129783_().m_8895_().m_164861_(QuestStatesData::new, QuestStatesData::new, DATA_NAME);
	}
}
