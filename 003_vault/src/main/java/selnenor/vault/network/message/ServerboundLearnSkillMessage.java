package selnenor.vault.network.message;

import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;
import selnenor.vault.world.data.PlayerTalentsData;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.NetworkEvent;

/**
 * A click on the abilities screen: the server learns the next tier of that ability specialization
 * (selecting it) or talent for the sender's skill points, then saves and opens the screen again
 * with the changed trees. Refused, with nothing changed, below the tier's level or without its
 * points. A click on a learned specialization that is not the selected one selects it, for no points.
 */
public record ServerboundLearnSkillMessage(String skillId) {
	public static void encode(ServerboundLearnSkillMessage message, FriendlyByteBuf buffer) {
		buffer.m_130070_(message.skillId);
	}

	public static ServerboundLearnSkillMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundLearnSkillMessage(buffer.m_130277_());
	}

	public static void handle(ServerboundLearnSkillMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer player = context.getSender();
			if (player != null && learn(player, message.skillId)) {
				ServerboundOpenAbilitiesMessage.open(player);
			}
		});
		context.setPacketHandled(true);
	}

	private static boolean learn(ServerPlayer player, String skillId) {
		SavedData data = PlayerAbilitiesData.get(player.m_183503_());
		Skill skill = PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(skillId).orElse(null);
		if (skill == null) {
			data = PlayerTalentsData.get(player.m_183503_());
			skill = PlayerTalentsData.get(player.m_183503_()).getTalents(player).getForId(skillId).orElse(null);
		}
		SkillContext context = SkillContext.of(player);
		if (!(skill instanceof TieredSkill tiered)) {
			return false;
		}
		if (tiered.getParent() instanceof SpecializedSkill ability && ability.getSpecialization() != tiered && tiered.getUnmodifiedTier() > 0) {
			ability.specialize(skillId);
		} else if (tiered.canLearn(context)) {
			if (tiered.getParent() instanceof SpecializedSkill ability) {
				ability.specialize(skillId);
			}
			int points = context.getLearnPoints();
			tiered.learn(context);
			PlayerVaultStatsData.get(player.m_183503_()).spendSkillPoints(player, points - context.getLearnPoints());
		} else {
			return false;
		}
		data.m_77762_();
		return true;
	}
}
