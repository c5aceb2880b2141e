package selnenor.vault.greed.node;

import selnenor.vault.greed.GreedNode;

/** The centre of the greed tree: free to unlock (it costs none of the tier budget). */
public class RootGreedNode extends GreedNode {
	public RootGreedNode() {
	}

	public RootGreedNode(String id, float value, String... parentIds) {
		super(id, value, parentIds);
	}
}
