/*
 * Forms the base of the task tree: a task exposes its children through getChildren, and the
 * attach, tick, detach and input calls walk down that tree. Attaching sets each child's parent and
 * attaches it with the same context. Detaching releases the task from every shared event, then
 * detaches its children. Input handlers stop at the first child that returns true. The renderer
 * and id are saved in NBT and JSON, while bits carry only the renderer.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.serializable.ISerializable;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.task.renderer.TaskRenderer;
import selnenor.vault.task.renderer.context.RendererContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.nbt.CompoundTag;

/**
 * A goal with optional child tasks and a renderer. Attached in a context it listens to the
 * shared events under itself until detached; it ticks with its owner. Saved through
 * {@link Adapters#TASK} by type id.
 */
public abstract class Task implements ISerializable<CompoundTag, JsonObject> {
	/**
	 * Set by the parent's onAttach, so it is null on a root or before attachment.
	 */
	public Task parent;
	private TaskRenderer<?, ?> renderer;
	private String id;

	/** The name the task is known by; null when it has none. */
	public String getId() {
		return this.id;
	}

	public Task setId(String id) {
		this.id = id;
		return this;
	}

	public Iterable<Task> getChildren() {
		return Collections.emptyList();
	}

	/**
	 * Only direct children follow the task itself, not grandchildren.
	 */
	public Iterable<Task> getSelfAndChildren() {
		List<Task> tasks = new ArrayList<>();
		tasks.add(this);
		this.getChildren().forEach(tasks::add);
		return tasks;
	}

	public Stream<Task> streamSelfAndDescendants() {
		List<Task> children = new ArrayList<>();
		this.getChildren().forEach(children::add);
		// Children are first collected into a list because getChildren is only an Iterable. Each
		// child then adds itself and its own descendants depth-first, so root A with child B,
		// which has child C, yields A, B, C.
		return Stream.concat(Stream.of(this), children.stream().flatMap(Task::streamSelfAndDescendants));
	}

	public Iterable<Task> getSelfAndDescendants() {
		return this.streamSelfAndDescendants().toList();
	}

	/**
	 * True when any direct child is not completed. A task with no children has none active.
	 */
	public boolean hasActiveChildren() {
		for (Task child : this.getChildren()) {
			if (!child.isCompleted()) return true;
		}
		return false;
	}

	public abstract boolean isCompleted();

	public TaskRenderer<?, ?> getRenderer() {
		return this.renderer;
	}

	public Task setRenderer(TaskRenderer<?, ?> renderer) {
		this.renderer = renderer;
		return this;
	}

	/**
	 * A copy made through the task's NBT.
	 */
	public Task copy() {
		// Round-trips through the task adapter, so the copy keeps its concrete type and everything
		// writeNbt saves, and orElseThrow fails if either step gives nothing. The parent and
		// registered listeners are not saved, so they are not carried over.
		return Adapters.TASK.writeNbt(this).flatMap(Adapters.TASK::readNbt).orElseThrow();
	}

	public void onPopulate(TaskContext context) {
	}

	public void onAttach(TaskContext context) {
		this.getChildren().forEach(child -> {
			child.parent = this;
			child.onAttach(context);
		});
	}

	public void onTick(TaskContext context) {
		this.getChildren().forEach(child -> child.onTick(context));
	}

	/**
	 * Stops listening to the shared events.
	 */
	public void onDetach() {
		// Releases are keyed by this task, matching listeners registered with the task as key.
		// Children are detached after their parent.
		CommonEvents.REGISTRY.forEach(event -> event.release(this));
		this.getChildren().forEach(Task::onDetach);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	public void onRender(RendererContext context) {
		// With no renderer the task draws nothing, and children are not rendered from here.
		if (this.renderer != null) {
			((TaskRenderer) this.renderer).onRender(this, context);
		}
	}

	// Screen input, with the mouse relative to the task; by default passed on to the children.

	public void onMouseMoved(RendererContext context) {
		this.getChildren().forEach(child -> child.onMouseMoved(context));
	}

	public boolean onMouseClicked(int button, RendererContext context) {
		return this.anyChild(child -> child.onMouseClicked(button, context));
	}

	public boolean onMouseReleased(int button, RendererContext context) {
		return this.anyChild(child -> child.onMouseReleased(button, context));
	}

	public boolean onMouseDragged(int button, double dragX, double dragY, RendererContext context) {
		return this.anyChild(child -> child.onMouseDragged(button, dragX, dragY, context));
	}

	public boolean onMouseScrolled(double delta, RendererContext context) {
		return this.anyChild(child -> child.onMouseScrolled(delta, context));
	}

	public boolean onKeyPressed(int keyCode, int scanCode, int modifiers, RendererContext context) {
		return this.anyChild(child -> child.onKeyPressed(keyCode, scanCode, modifiers, context));
	}

	public boolean onKeyReleased(int keyCode, int scanCode, int modifiers, RendererContext context) {
		return this.anyChild(child -> child.onKeyReleased(keyCode, scanCode, modifiers, context));
	}

	public boolean onCharTyped(char codePoint, int modifiers, RendererContext context) {
		return this.anyChild(child -> child.onCharTyped(codePoint, modifiers, context));
	}

	/**
	 * Unlike the other input calls, focus changes are not passed on to children.
	 */
	public boolean onChangeFocus(boolean focus, RendererContext context) {
		return false;
	}

	public boolean isMouseOver(RendererContext context) {
		return this.anyChild(child -> child.isMouseOver(context));
	}

	public void onUpdateNarration(NarrationElementOutput output, RendererContext context) {
	}

	public NarratableEntry.NarrationPriority getNarrationPriority(RendererContext context) {
		return NarratableEntry.NarrationPriority.NONE;
	}

	public boolean isActive(RendererContext context) {
		return true;
	}

	/**
	 * Stops at the first child that returns true, so earlier children take precedence over later
	 * ones.
	 */
	private boolean anyChild(java.util.function.Predicate<Task> action) {
		for (Task child : this.getChildren()) {
			if (action.test(child)) return true;
		}
		return false;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		// Bits carry only the renderer, so the id does not travel in this form.
		TaskRenderer.ADAPTER.writeBits(this.renderer, buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		// An absent renderer reads back as null.
		this.renderer = TaskRenderer.ADAPTER.readBits(buffer).orElse(null);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		CompoundTag nbt = new CompoundTag();
		TaskRenderer.ADAPTER.writeNbt(this.renderer).ifPresent(tag -> nbt.m_128365_("renderer", tag));
		// A null id is left out, and readNbt turns the missing key back into null.
		if (this.id != null) nbt.m_128359_("id", this.id);
		return Optional.of(nbt);
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.renderer = TaskRenderer.ADAPTER.readNbt(nbt.m_128423_("renderer")).orElse(null);
		this.id = nbt.m_128441_("id") ? nbt.m_128461_("id") : null;
	}

	@Override
	public Optional<JsonObject> writeJson() {
		JsonObject json = new JsonObject();
		TaskRenderer.ADAPTER.writeJson(this.renderer).ifPresent(element -> json.add("renderer", element));
		if (this.id != null) json.addProperty("id", this.id);
		return Optional.of(json);
	}

	@Override
	public void readJson(JsonObject json) {
		this.renderer = TaskRenderer.ADAPTER.readJson(json.get("renderer")).orElse(null);
		this.id = json.has("id") ? json.get("id").getAsString() : null;
	}
}
