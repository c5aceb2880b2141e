package selnenor.vault.skill.tree;

import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.KnownPrestigePowersMessage;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.prestige.core.ActivatePrestigePower;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

public class PrestigeTree extends SkillTree {
	public PrestigeTree(Skill... skills) {
		super(skills);
	}

	/** Runs the action on every skill of the type, anywhere in the tree. */
	public <T> void iterate(Class<T> type, Consumer<T> action) {
		this.getAll(type, skill -> true).forEach(action);
	}

	/** Whether a learned power of the type is switched on. */
	public boolean hasActive(Class<? extends ActivatePrestigePower> type) {
		return !this.getAll(type, power -> power.isUnlocked() && power.isActive()).isEmpty();
	}

	/** Sends the tree to the player it belongs to. */
	public void sync(SkillContext context) {
		context.getSource().as(ServerPlayer.class).ifPresent(player -> ModNetwork.sendTo(new KnownPrestigePowersMessage(this), player));
	}

	public void onClientTick(SkillContext context) {
	}
}
