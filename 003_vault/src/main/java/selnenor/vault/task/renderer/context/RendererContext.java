package selnenor.vault.task.renderer.context;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.task.renderer.Vec2d;

/**
 * What a task is drawn and clicked with: the pose, the partial tick and the mouse position
 * relative to the task.
 */
public class RendererContext {
	private PoseStack matrices = new PoseStack();
	private float tickDelta;
	private Vec2d mouse = new Vec2d(0, 0);

	public PoseStack getMatrices() {
		return this.matrices;
	}

	public void setMatrices(PoseStack matrices) {
		this.matrices = matrices;
	}

	public float getTickDelta() {
		return this.tickDelta;
	}

	public void setTickDelta(float tickDelta) {
		this.tickDelta = tickDelta;
	}

	public Vec2d getMouse() {
		return this.mouse;
	}

	public void setMouse(Vec2d mouse) {
		this.mouse = mouse;
	}
}
