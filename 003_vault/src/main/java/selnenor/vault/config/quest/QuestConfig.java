/*
 * Holds a quest list whose config name is given at construction. It keeps the raw entries and the
 * Quest objects built from them. registerQuests has to run after the entries load. It unregisters
 * and drops the quests from any earlier call, builds a quest for each entry of a known type, and
 * registers the new quests on the Forge event bus. getQuests and getQuest read only the built
 * list, so they return nothing until registerQuests has run.
 */
package selnenor.vault.config.quest;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;
import selnenor.vault.config.entry.DescriptionData;
import selnenor.vault.quest.base.Quest;
import selnenor.vault.quest.type.SpendPrestigePointQuest;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;

/**
 * A quest list ("quest/quests", or "quest/sky_quests" for sky vault worlds). Each entry names its
 * quest type; {@link #registerQuests()} builds the quests and puts them on the Forge bus, where
 * they watch for their progress.
 */
public class QuestConfig extends Config {
	private final String name;
	@Expose private List<Entry> quests;
	private final List<Quest> built = new ArrayList<>();

	public QuestConfig(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	protected void reset() {
		this.quests = new ArrayList<>();
		this.quests.add(new Entry(SpendPrestigePointQuest.SPEND_PRESTIGE_POINT, "spend_prestige_5", "Prestige Apprentice",
				List.of("Spend 5 prestige points."), "the_vault:5", 1.0F, null, 1000));
	}

	/** Builds the quests of the list (once) and registers them on the Forge bus. */
	public QuestConfig registerQuests() {
		// Unregistering the earlier quests first means a second call does not leave old quest
		// objects on the bus next to new ones.
		this.built.forEach(MinecraftForge.EVENT_BUS::unregister);
		this.built.clear();
		for (Entry entry : this.quests) {
			// Only the spend-prestige-point type is built. Entries of any other type are skipped
			// without notice.
			if (SpendPrestigePointQuest.SPEND_PRESTIGE_POINT.equals(entry.type)) {
				// targetId is parsed as a ResourceLocation. The default the_vault:5 gives
				// namespace the_vault and path 5.
				this.built.add(new SpendPrestigePointQuest(entry.id, entry.name, new DescriptionData(entry.description), null,
						new ResourceLocation(entry.targetId), entry.targetProgress, entry.unlockedBy, new Quest.QuestReward(entry.vaultExpReward)));
			}
		}
		this.built.forEach(MinecraftForge.EVENT_BUS::register);
		return this;
	}

	public List<Quest> getQuests() {
		return this.built;
	}

	public Optional<Quest> getQuest(String id) {
		// If two quests share an id, the one built first is returned.
		return this.built.stream().filter(quest -> quest.getId().equals(id)).findFirst();
	}

	public static class Entry {
		@Expose private String type;
		@Expose private String id;
		@Expose private String name;
		@Expose private List<String> description;
		@Expose private String targetId;
		@Expose private float targetProgress;
		@Expose private String unlockedBy;
		@Expose private int vaultExpReward;

		public Entry(String type, String id, String name, List<String> description, String targetId, float targetProgress, String unlockedBy, int vaultExpReward) {
			this.type = type;
			this.id = id;
			this.name = name;
			this.description = description;
			this.targetId = targetId;
			this.targetProgress = targetProgress;
			this.unlockedBy = unlockedBy;
			this.vaultExpReward = vaultExpReward;
		}
	}
}
