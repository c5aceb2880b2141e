/*
 * Draws a tile for one task: an optional 16 by 16 icon centred on the origin, with the name below
 * it, coloured by whether the task is completed. The name and an optional icon are saved in bits,
 * NBT and JSON, the icon as its string form that is parsed back into a location on read.
 */
package selnenor.vault.task.renderer;

import com.google.gson.JsonObject;

import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.task.Task;
import selnenor.vault.task.renderer.context.TaskRendererContext;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * Renderers of bingo-style task tiles.
 */
public class BingoRenderer {
	/**
	 * A tile for one task: its icon above its name, green once the task is completed.
	 */
	public static class Leaf extends TaskRenderer<Task, TaskRendererContext> {
		/**
		 * Empty by default, which is also what readJson falls back to when the key is missing.
		 */
		public String name = "";
		public ResourceLocation icon;

		public Leaf() {
		}

		public Leaf(String name, ResourceLocation icon) {
			this.name = name;
			this.icon = icon;
		}

		@Override
		public void onRender(Task task, TaskRendererContext context) {
			if (this.icon != null) {
				// Drawn at -8,-8 with 16 by 16 sizes, which centres a 16-pixel icon on the tile
				// origin.
				context.blit(this.icon, -8, -8, 0, 0, 16, 16, 16, 16);
			}
			// The text sits 10 below the origin, just under the icon's bottom edge at 8.
			context.renderText(new TextComponent(this.name), 0, 10, true, true, task.isCompleted() ? 0x55FF55 : 0xFFFFFF, false);
		}

		@Override
		public void writeBits(BitBuffer buffer) {
			buffer.writeString(this.name);
			// A flag bit tells readBits whether an icon string follows.
			buffer.writeBoolean(this.icon != null);
			if (this.icon != null) buffer.writeString(this.icon.toString());
		}

		@Override
		public void readBits(BitBuffer buffer) {
			this.name = buffer.readString();
			this.icon = buffer.readBoolean() ? new ResourceLocation(buffer.readString()) : null;
		}

		@Override
		public Optional<CompoundTag> writeNbt() {
			CompoundTag nbt = new CompoundTag();
			nbt.m_128359_("name", this.name);
			if (this.icon != null) nbt.m_128359_("icon", this.icon.toString());
			return Optional.of(nbt);
		}

		@Override
		public void readNbt(CompoundTag nbt) {
			this.name = nbt.m_128461_("name");
			this.icon = nbt.m_128441_("icon") ? new ResourceLocation(nbt.m_128461_("icon")) : null;
		}

		@Override
		public Optional<JsonObject> writeJson() {
			JsonObject json = new JsonObject();
			json.addProperty("name", this.name);
			if (this.icon != null) json.addProperty("icon", this.icon.toString());
			return Optional.of(json);
		}

		@Override
		public void readJson(JsonObject json) {
			// JSON tolerates a missing name or icon, falling back to an empty name and no icon.
			this.name = json.has("name") ? json.get("name").getAsString() : "";
			this.icon = json.has("icon") ? new ResourceLocation(json.get("icon").getAsString()) : null;
		}
	}
}
