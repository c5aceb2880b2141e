package selnenor.vault.greed.node;

import selnenor.vault.greed.GreedNode;

/** Adds a share of vault experience gain. */
public class XpGainGreedNode extends GreedNode {
	public XpGainGreedNode() {
	}

	public XpGainGreedNode(String id, float value, String... parentIds) {
		super(id, value, parentIds);
	}

	public float getXpMultiplier() {
		return this.value;
	}
}
