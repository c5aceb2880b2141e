/*
 * Holds an optional title for a task and draws nothing. The title is added to the NBT and JSON
 * objects the base class starts, under the key "title". It is read back as plain text, so only its
 * string survives a round trip and any styling is dropped. When no title is set the key is left
 * out, and reading a source without the key sets the title back to null.
 */
package selnenor.vault.task.renderer;

import com.google.gson.JsonObject;

import selnenor.vault.task.Task;
import selnenor.vault.task.renderer.context.RendererContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;

/**
 * Gives a task the title it is shown by (nothing else is drawn).
 */
public class NamedTaskRenderer extends TaskRenderer<Task, RendererContext> {
	private Component title;

	public NamedTaskRenderer() {
	}

	public NamedTaskRenderer(Component title) {
		this.title = title;
	}

	public Component getTitle() {
		return this.title;
	}

	@Override
	public void onRender(Task task, RendererContext context) {
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			if (this.title != null) nbt.m_128359_("title", this.title.getString());
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		this.title = nbt.m_128441_("title") ? new TextComponent(nbt.m_128461_("title")) : null;
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			if (this.title != null) json.addProperty("title", this.title.getString());
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		this.title = json.has("title") ? new TextComponent(json.get("title").getAsString()) : null;
	}
}
