package selnenor.vault.greed.node;

import selnenor.vault.greed.GreedNode;

/** Cryonic focus: freezes while it is unlocked. */
public class CryonicFocusGreedNode extends GreedNode {
	public CryonicFocusGreedNode() {
	}

	public CryonicFocusGreedNode(String id, float value, String... parentIds) {
		super(id, value, parentIds);
	}
}
