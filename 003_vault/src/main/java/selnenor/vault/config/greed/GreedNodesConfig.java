package selnenor.vault.config.greed;

import selnenor.vault.config.skill.SkillTreeConfig;
import selnenor.vault.greed.GreedNode;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.greed.node.CryonicFocusGreedNode;
import selnenor.vault.greed.node.GreedReputationGreedNode;
import selnenor.vault.greed.node.ImbuementChanceGreedNode;
import selnenor.vault.greed.node.RootGreedNode;
import selnenor.vault.greed.node.VaultTimeGreedNode;
import selnenor.vault.greed.node.XpGainGreedNode;
import selnenor.vault.skill.base.SkillList;

import java.util.List;

/**
 * Loads from "greed/greed_nodes": the greed tree every player's tree is copied from (the nodes,
 * their types, bonus values and parents).
 */
public class GreedNodesConfig extends SkillTreeConfig<GreedTree> {
	public GreedNodesConfig() {
		super(GreedTree.class);
	}

	@Override
	public String getName() {
		return "greed/greed_nodes";
	}

	@Override
	protected GreedTree createDefaultTree() {
		GreedTree tree = new GreedTree();
		tree.skills.addAll(List.of(
				new RootGreedNode("greed_root", 0.0F),
				new VaultTimeGreedNode("vault_time_1", 600.0F, "greed_root"),
				new XpGainGreedNode("xp_gain_1", 0.05F, "greed_root"),
				new GreedReputationGreedNode("reputation_1", 0.5F, "greed_root"),
				new ImbuementChanceGreedNode("imbuement_1", 0.02F, "xp_gain_1"),
				new CryonicFocusGreedNode("cryonic_focus", 0.0F, "vault_time_1")));
		SkillList.setParent(tree, tree.skills);
		return tree;
	}

	/** The node of that id in the config tree, or null. */
	public GreedNode getNode(String nodeId) {
		return this.get().flatMap(tree -> tree.getForId(nodeId)).filter(GreedNode.class::isInstance).map(GreedNode.class::cast).orElse(null);
	}
}
