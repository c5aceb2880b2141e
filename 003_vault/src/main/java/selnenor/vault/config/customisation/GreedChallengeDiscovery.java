/*
 * Stores only a challenge id, written under the key challenge in both NBT and JSON. The check
 * reads the player's greed tree from PlayerGreedTreeData, looked up through the player's server.
 * The requirement text looks the id up in the greed trader config for a display name and falls
 * back to the raw id.
 */
package selnenor.vault.config.customisation;

import com.google.gson.JsonObject;

import selnenor.vault.config.greed.GreedChallengeEntry;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.PlayerGreedTreeData;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * The requirement is met once the player has completed the greed challenge with this id.
 */
public class GreedChallengeDiscovery extends CustomisationDiscovery {
	private String challengeId;

	/**
	 * The discovery type table calls this no-argument constructor. The id is filled in afterwards
	 * by readJson or readNbt.
	 */
	public GreedChallengeDiscovery() {
	}

	public GreedChallengeDiscovery(String challengeId) {
		this.challengeId = challengeId;
	}

	@Override
	public boolean test(ServerPlayer player) {
		return PlayerGreedTreeData.get(player.m_183503_().m_142572_()).getGreedTree(player).hasCompletedChallenge(this.challengeId);
	}

	@Override
	public Component getRequirementText(String customisationType) {
		// ModConfigs.GREED_TRADER is checked for null, and in that case the raw id is used.
		GreedChallengeEntry entry = ModConfigs.GREED_TRADER == null ? null : ModConfigs.GREED_TRADER.getChallengeEntryById(this.challengeId);
		// Example: id x with no entry, or an entry without a display name, gives "Complete the
		// greed challenge x to use this" followed by the customisation type.
		String name = entry != null && entry.getDisplayName() != null ? entry.getDisplayName() : this.challengeId;
		return new TextComponent("Complete the greed challenge " + name + " to use this " + customisationType).m_130940_(ChatFormatting.WHITE);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		nbt.m_128359_("challenge", this.challengeId);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.challengeId = nbt.m_128461_("challenge");
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		json.addProperty("challenge", this.challengeId);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		// A missing challenge key leaves the id null rather than throwing.
		this.challengeId = json.has("challenge") ? json.get("challenge").getAsString() : null;
	}
}
