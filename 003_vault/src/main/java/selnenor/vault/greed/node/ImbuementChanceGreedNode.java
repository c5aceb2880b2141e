/*
 * Reports the inherited node value unchanged as an imbuement chance; both constructors only
 * forward to the greed node.
 */
package selnenor.vault.greed.node;

import selnenor.vault.greed.GreedNode;

/** Adds imbuement chance. */
public class ImbuementChanceGreedNode extends GreedNode {
	public ImbuementChanceGreedNode() {
	}

	public ImbuementChanceGreedNode(String id, float value, String... parentIds) {
		super(id, value, parentIds);
	}

	public float getImbuementChance() {
		return this.value;
	}
}
