package selnenor.vault.core.world.storage;

import java.util.ArrayList;
import java.util.List;

/**
 * A zone of a world made of boxes, and whether blocks in it may be changed.
 */
public class WorldZone {
	private final List<BlockCuboid> boxes = new ArrayList<>();
	private boolean modify = true;

	public WorldZone add(BlockCuboid box) {
		this.boxes.add(box);
		return this;
	}

	public WorldZone setModify(boolean modify) {
		this.modify = modify;
		return this;
	}

	public List<BlockCuboid> getBoxes() {
		return this.boxes;
	}
}
