/*
 * Toggles one prestige power for the sending player on the server, with the power's id as the only
 * payload. On the main thread, handle looks up the skill in the sender's prestige tree and flips
 * the active state of its activatable child. The power's onEnable or onDisable decides whether the
 * change goes through. Only on success is the new state stored, the saved data updated and the
 * tree synced.
 */
package selnenor.vault.network.message;

import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.core.ActivatePrestigePower;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.world.data.PlayerPrestigePowersData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client choice on the prestige power selection screen: switches the player's learned activatable
 * power of that id on or off (unless it refuses), then saves and syncs the tree.
 */
public class ServerboundActivatePrestigePowerMessage {
	/**
	 * Id looked up in the sender's prestige tree; an id the tree lacks changes nothing.
	 */
	private final String prestigePowerName;

	public ServerboundActivatePrestigePowerMessage(String prestigePowerName) {
		this.prestigePowerName = prestigePowerName;
	}

	public static void encode(ServerboundActivatePrestigePowerMessage message, FriendlyByteBuf buffer) {
		buffer.m_130070_(message.prestigePowerName);
	}

	public static ServerboundActivatePrestigePowerMessage decode(FriendlyByteBuf buffer) {
		return new ServerboundActivatePrestigePowerMessage(buffer.m_130277_());
	}

	public static void handle(ServerboundActivatePrestigePowerMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
		NetworkEvent.Context context = contextSupplier.get();
		context.enqueueWork(() -> {
			ServerPlayer sender = context.getSender();
			// Without a sending player there is no tree to change, so the task returns at once.
			if (sender == null) {
				return;
			}
			PlayerPrestigePowersData data = PlayerPrestigePowersData.get(sender.m_183503_());
			PrestigeTree tree = data.getPowers(sender);
			tree.getForId(message.prestigePowerName).ifPresent(skill -> {
				// Only a tiered, unlocked skill whose child is an ActivatePrestigePower can be
				// toggled; any other skill is ignored without a reply.
				if (skill instanceof TieredSkill tiered && tiered.isUnlocked() && tiered.getChild() instanceof ActivatePrestigePower power) {
					SkillContext skillContext = SkillContext.ofPrestige(sender);
					boolean active = !power.isActive();
					// Each hook gets a copy of the context; a false return leaves the active flag,
					// saved data and client copy unchanged.
					if (active ? power.onEnable(skillContext.copy()) : power.onDisable(skillContext.copy())) {
						power.setActive(active);
						data.m_77762_();
						tree.sync(skillContext);
					}
				}
			});
		});
		context.setPacketHandled(true);
	}
}
