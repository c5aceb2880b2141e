/*
 * Draws the panel for a ChaosTask's current task: a translucent backdrop, a countdown timer
 * colored by the time left, and then either the task's own rendering or, for a mystery task, an
 * icon with "???" in place of name and description. Root.onRender does all of this inside one
 * push/pop pair. It calls renderMysteryTask after scaling by 1.3, so the mystery layout's own
 * scales multiply on top of that.
 */
package selnenor.vault.task.renderer;

import selnenor.vault.task.ChaosTask;
import selnenor.vault.task.Task;
import selnenor.vault.task.renderer.context.TaskRendererContext;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class ChaosRenderer {

	public static class Root extends TaskRenderer<ChaosTask, TaskRendererContext> {

		@Override
		@OnlyIn(Dist.CLIENT)
		public void onRender(ChaosTask chaosTask, TaskRendererContext context) {
			Minecraft minecraft = Minecraft.m_91087_();
			// The UUID is set before the early returns, so the context is updated even when
			// nothing is drawn; it becomes null when f_91074_ is unset.
			context.setUuid(minecraft.f_91074_ == null ? null : minecraft.f_91074_.m_142081_());

			if (chaosTask.areAllCompleted())
				return;

			Task current = chaosTask.getCurrentTask();
			if (current == null)
				return;

			chaosTask.getCompletedCount();

			// Calculate remaining time
			int remainingTicks = chaosTask.getTicksPerTask() - chaosTask.getCurrentTaskTicks();
			// Integer division truncates toward zero, and the max keeps overrun at zero: 900 ticks
			// left gives 45 seconds, while -30 ticks gives -1 and is clamped to 0.
			int remainingSeconds = Math.max(0, remainingTicks / 20);

			context.push();

			// Draw background
			context.drawColoredRect(-50, 0, 100, 65, 0x80000000);

			// Determine timer color based on remaining time
			int timerColor;
			// The boundaries are inclusive: 30 seconds shows red, 60 shows yellow and 61 shows
			// green.
			if (remainingSeconds <= 30) {
				timerColor = 0xFF5555; // Red when <= 30 seconds
			} else if (remainingSeconds <= 60) {
				timerColor = 0xFFFF55; // Yellow when <= 1 minute
			} else {
				timerColor = 0x55FF55; // Green otherwise
			}

			int minutes = remainingSeconds / 60;
			int seconds = remainingSeconds % 60;
			// Seconds are zero-padded to two digits, so 45 seconds shows as "0:45" and 65 shows as
			// "1:05".
			String timerText = String.format("%d:%02d", minutes, seconds);

			MutableComponent timerComponent = new TextComponent(timerText)
					.m_130948_(Style.f_131099_.m_178520_(timerColor));
			context.renderText(timerComponent, 0, 50, true, true, timerColor, false);

			// The shift and scale come after the timer, so they enlarge only the task content and
			// leave the timer and backdrop as drawn.
			context.translate(0, 10, 0);
			context.scale(1.3f, 1.3f, 1.3f);

			// Both flags are reset before rendering the task, so the current task is always drawn
			// as incomplete and collapsed here.
			context.setCompleted(false);
			context.setExpandedView(false);

			// Render mystery task with hidden name/description
			if (chaosTask.isCurrentTaskMystery()) {
				renderMysteryTask(current, context);
			} else {
				current.onRender(context);
			}

			context.pop();
		}

		@OnlyIn(Dist.CLIENT)
		private void renderMysteryTask(Task current, TaskRendererContext context) {
			// Get the icon from the task or its descendants
			ResourceLocation iconLoc = null;
			// The first BingoRenderer.Leaf with a non-null icon wins. If none is found, the icon
			// is skipped and only the "???" text is drawn.
			for (Task task : current.getSelfAndDescendants()) {
				TaskRenderer<?, ?> taskRenderer = task.getRenderer();
				if (taskRenderer instanceof BingoRenderer.Leaf leaf && leaf.icon != null) {
					iconLoc = leaf.icon;
					break;
				}
			}

			context.push();
			context.scale(0.8f, 0.8f, 0.8f);
			context.translate(-8, -8, 0);

			// Render Icon
			if (iconLoc != null) {
				context.blit(iconLoc, 0, 0, 0, 0, 16, 16, 16, 16);
			}

			// Render task name as "???"
			float textScale = 0.64f;
			context.scale(textScale, textScale, textScale);
			TextComponent questionMarks = new TextComponent("???");
			// Coordinates are divided by the scale so the text lands at 8.5,18 in the unscaled
			// frame, just below the 16x16 icon.
			context.renderText(questionMarks, 8.5f / textScale, 18 / textScale, true, true, 0xFFFFFF, false);
			context.scale(0.75f, 0.75f, 0.75f);

			// Render description as "???"
			TextComponent descQuestionMarks = new TextComponent("???");
			// The effective scale is now 0.64 × 0.75 = 0.48, so both factors are divided out to
			// place the text at 8.5,25.5 in the unscaled frame.
			context.renderText(descQuestionMarks, 8.5f / textScale / 0.75f, 25.5f / textScale / 0.75f, 60, true, true,
					0xFFCCCCCC, false);

			context.pop();
		}
	}

}
