/*
 * Keeps a grid of child tasks in one flat list, row by row, so the cell at column x and row y sits
 * at index y * width + x. Completion walks each row, then each column, through one shared line
 * helper. Width, height and the list are saved after the base task's data, in the same order in
 * bits, NBT and JSON.
 */
package selnenor.vault.task;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;

/**
 * A bingo card: a grid of tasks, WIDTH across and HEIGHT down (row by row), completed once every
 * task of one row or one column is.
 */
public class BingoTask extends Task {
	private int width;
	private int height;
	private final TaskList tasks = new TaskList();

	public BingoTask() {
	}

	/** The tasks fill the grid row by row. */
	public BingoTask(int width, int height, List<Task> tasks) {
		this.width = width;
		this.height = height;
		this.tasks.addAll(tasks);
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	@Override
	public Iterable<Task> getChildren() {
		return this.tasks;
	}

	@Override
	public boolean isCompleted() {
		for (int y = 0; y < this.height; y++) {
			// Row y starts at y * width and steps by 1, so with width 3, row 1 covers indices 3, 4
			// and 5.
			if (this.isLineCompleted(y * this.width, 1, this.width)) return true;
		}
		for (int x = 0; x < this.width; x++) {
			// Column x starts at x and steps by width, so with width 3 and height 2, column 1
			// covers indices 1 and 4.
			if (this.isLineCompleted(x, this.width, this.height)) return true;
		}
		return false;
	}

	private boolean isLineCompleted(int start, int step, int length) {
		for (int i = 0; i < length; i++) {
			int index = start + i * step;
			// A cell past the end of the list counts as not completed, so a list shorter than
			// width * height leaves some lines unable to finish.
			if (index >= this.tasks.size() || !this.tasks.get(index).isCompleted()) return false;
		}
		// A line of length 0 is never completed, so a grid 0 wide or 0 high never completes.
		return length > 0;
	}

	@Override
	public void writeBits(BitBuffer buffer) {
		super.writeBits(buffer);
		// The order width, height, tasks must match readBits exactly.
		buffer.writeIntSegmented(this.width, 3);
		buffer.writeIntSegmented(this.height, 3);
		this.tasks.writeBits(buffer);
	}

	@Override
	public void readBits(BitBuffer buffer) {
		super.readBits(buffer);
		this.width = buffer.readIntSegmented(3);
		this.height = buffer.readIntSegmented(3);
		this.tasks.readBits(buffer);
	}

	@Override
	public Optional<CompoundTag> writeNbt() {
		return super.writeNbt().map(nbt -> {
			nbt.m_128405_("width", this.width);
			nbt.m_128405_("height", this.height);
			this.tasks.writeNbt().ifPresent(tasks -> nbt.m_128365_("tasks", tasks));
			return nbt;
		});
	}

	@Override
	public void readNbt(CompoundTag nbt) {
		super.readNbt(nbt);
		this.width = nbt.m_128451_("width");
		this.height = nbt.m_128451_("height");
		this.tasks.readNbt(nbt.m_128469_("tasks"));
	}

	@Override
	public Optional<JsonObject> writeJson() {
		return super.writeJson().map(json -> {
			json.addProperty("width", this.width);
			json.addProperty("height", this.height);
			this.tasks.writeJson().ifPresent(tasks -> json.add("tasks", tasks));
			return json;
		});
	}

	@Override
	public void readJson(JsonObject json) {
		super.readJson(json);
		this.width = json.get("width").getAsInt();
		this.height = json.get("height").getAsInt();
		this.tasks.readJson(json.getAsJsonObject("tasks"));
	}

	public static class TaskList extends DataList<TaskList, Task> {
		public TaskList() {
			super(new ArrayList<>(), Adapters.TASK);
		}
	}
}
