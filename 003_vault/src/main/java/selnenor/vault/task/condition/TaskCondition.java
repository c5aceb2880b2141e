package selnenor.vault.task.condition;

import selnenor.vault.task.ProgressConfiguredTask;
import selnenor.vault.task.TaskContext;

/**
 * Whether a task can be given in a context.
 */
public abstract class TaskCondition {
	public abstract boolean isConditionFulfilled(ProgressConfiguredTask<?, ?> task, TaskContext context);
}
