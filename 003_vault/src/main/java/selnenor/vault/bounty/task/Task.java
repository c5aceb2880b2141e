package selnenor.vault.bounty.task;

import net.minecraft.resources.ResourceLocation;

/**
 * A bounty's task: its type (what the player must do) and the type's properties.
 */
public class Task<P> {
	private final ResourceLocation taskType;
	private final P properties;

	public Task(ResourceLocation taskType, P properties) {
		this.taskType = taskType;
		this.properties = properties;
	}

	public ResourceLocation getTaskType() {
		return this.taskType;
	}

	public P getProperties() {
		return this.properties;
	}
}
