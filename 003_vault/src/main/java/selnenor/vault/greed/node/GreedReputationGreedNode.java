package selnenor.vault.greed.node;

import selnenor.vault.greed.GreedNode;

/** Adds a share to the greed reputation earned. */
public class GreedReputationGreedNode extends GreedNode {
	public GreedReputationGreedNode() {
	}

	public GreedReputationGreedNode(String id, float value, String... parentIds) {
		super(id, value, parentIds);
	}

	public float getReputationMultiplier() {
		return this.value;
	}
}
