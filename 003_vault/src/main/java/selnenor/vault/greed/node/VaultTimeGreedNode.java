package selnenor.vault.greed.node;

import selnenor.vault.greed.GreedNode;

/** Adds vault time: its value in ticks. */
public class VaultTimeGreedNode extends GreedNode {
	public VaultTimeGreedNode() {
	}

	public VaultTimeGreedNode(String id, float value, String... parentIds) {
		super(id, value, parentIds);
	}

	public int getAdditionalTicks() {
		return (int) this.value;
	}
}
