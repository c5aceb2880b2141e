package selnenor.vault.client.gui.screen.player;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.client.data.ClientGreedTreeData;
import selnenor.vault.config.greed.GreedTreeConfig;
import selnenor.vault.greed.GreedChallengeSlot;
import selnenor.vault.greed.GreedNode;
import selnenor.vault.greed.GreedQuestSlot;
import selnenor.vault.greed.GreedTree;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundGreedTreeActionMessage;
import selnenor.vault.network.message.ServerboundGreedTreeActionMessage.Action;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The player's greed tree: its nodes in rings around the centre node (GreedTreeConfig's radial
 * layout), a click on a locked node asking the server to unlock it; the drawn quests (accept one,
 * abandon the accepted one) on the left and the challenge slots (accept one, abandon the accepted
 * one) on the right. A new tree or quest sync from the server lays the screen out again.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID, value = Dist.CLIENT)
public class GreedElementContainerScreen extends Screen {
	public static final int NODE_SIZE = 20;
	public static final int ROW_WIDTH = 140;
	public static final int ROW_HEIGHT = 20;

	private final Map<String, int[]> nodePositions = new LinkedHashMap<>();

	public GreedElementContainerScreen() {
		super(new TextComponent("Greed"));
	}

	/**
	 * The greed tree key (with no screen open) opens the screen and asks the server for the
	 * player's quests and challenges.
	 */
	@SubscribeEvent
	public static void onClientTick(TickEvent.ClientTickEvent event) {
		Minecraft minecraft = Minecraft.m_91087_();
		if (event.phase == TickEvent.Phase.END && minecraft.f_91074_ != null && minecraft.f_91080_ == null && ModKeybinds.openGreedTree.m_90857_()) {
			minecraft.m_91152_(new GreedElementContainerScreen());
			send(Action.OPEN, 0);
		}
	}

	private static void send(Action action, int slot) {
		ModNetwork.CHANNEL.sendToServer(new ServerboundGreedTreeActionMessage(action, "", slot));
	}

	public void update() {
		this.m_6575_(this.f_96541_, this.f_96543_, this.f_96544_);
	}

	@Override
	protected void m_7856_() {
		GreedTree tree = ClientGreedTreeData.getTree();
		this.layOutNodes(tree);
		Map<String, GreedNode> nodes = tree.getNodeMap();
		this.nodePositions.forEach((id, pos) -> {
			Button button = new Button(pos[0] - NODE_SIZE / 2, pos[1] - NODE_SIZE / 2, NODE_SIZE, NODE_SIZE, new TextComponent(id),
					b -> ModNetwork.CHANNEL.sendToServer(new ServerboundGreedTreeActionMessage(Action.UNLOCK_NODE, id, 0)));
			button.f_93623_ = !nodes.get(id).isUnlocked();
			this.m_142416_(button);
		});

		List<GreedQuestSlot> quests = ClientGreedTreeData.getQuestSlots();
		boolean questActive = quests.stream().anyMatch(GreedQuestSlot::isActive);
		for (int i = 0; i < quests.size(); i++) {
			GreedQuestSlot quest = quests.get(i);
			int slot = i;
			String label = (quest.isActive() ? "Abandon " : "Accept ") + quest.getQuestId() + " (" + quest.getRolledTarget() + ", +" + quest.getRolledReputationReward() + ")";
			Button button = new Button(8, 30 + i * (ROW_HEIGHT + 2), ROW_WIDTH, ROW_HEIGHT, new TextComponent(label),
					b -> send(quest.isActive() ? Action.ABANDON_QUEST : Action.ACCEPT_QUEST, slot));
			button.f_93623_ = quest.isActive() || (quest.isAvailable() && !questActive);
			this.m_142416_(button);
		}

		List<GreedChallengeSlot> challenges = ClientGreedTreeData.getChallengeSlots();
		boolean challengeActive = challenges.stream().anyMatch(GreedChallengeSlot::isAttempted);
		for (int i = 0; i < challenges.size(); i++) {
			GreedChallengeSlot challenge = challenges.get(i);
			int slot = i;
			Button button = new Button(this.f_96543_ - ROW_WIDTH - 8, 30 + i * (ROW_HEIGHT + 2), ROW_WIDTH, ROW_HEIGHT,
					new TextComponent((challenge.isAttempted() ? "Abandon " : "") + challenge.getChallengeId() + " (" + challenge.getState().name().toLowerCase() + ")"),
					b -> send(challenge.isAttempted() ? Action.ABANDON_CHALLENGE : Action.ACCEPT_CHALLENGE, slot));
			button.f_93623_ = challenge.isAttempted() || (challenge.isAvailable() && !challengeActive);
			this.m_142416_(button);
		}
	}

	/**
	 * The centre node in the middle of the screen; every other node on the ring of its distance
	 * from the centre (startRadius, then spacing further out per step), the ring's nodes evenly
	 * spread clockwise from the top, turned by angleOffset degrees. Nodes the centre does not
	 * reach are not shown.
	 */
	private void layOutNodes(GreedTree tree) {
		this.nodePositions.clear();
		GreedTreeConfig.RadialLayoutConfig layout = ModConfigs.GREED_TREE.getAutoLayout();
		String centre = ModConfigs.GREED_TREE.getCenterNodeId();
		if (!tree.getNodeMap().containsKey(centre)) {
			return;
		}
		List<List<String>> rings = new ArrayList<>();
		rings.add(List.of(centre));
		List<String> seen = new ArrayList<>(List.of(centre));
		while (true) {
			List<String> next = new ArrayList<>();
			for (String id : rings.get(rings.size() - 1)) {
				for (String child : tree.getChildrenOf(id)) {
					if (!seen.contains(child)) {
						seen.add(child);
						next.add(child);
					}
				}
			}
			if (next.isEmpty()) {
				break;
			}
			rings.add(next);
		}
		int centreX = this.f_96543_ / 2, centreY = this.f_96544_ / 2;
		this.nodePositions.put(centre, new int[] {centreX, centreY});
		for (int ring = 1; ring < rings.size(); ring++) {
			List<String> ids = rings.get(ring);
			double radius = layout.getStartRadius() + (ring - 1) * layout.getSpacing();
			for (int i = 0; i < ids.size(); i++) {
				double angle = Math.toRadians(layout.getAngleOffset() + 360.0 * i / ids.size());
				this.nodePositions.put(ids.get(i), new int[] {(int) Math.round(centreX + radius * Math.sin(angle)), (int) Math.round(centreY - radius * Math.cos(angle))});
			}
		}
	}

	/**
	 * The links from each node to its parents, the tier's frame around the centre node, the
	 * nodes, and the tier, reputation and unlocks left.
	 */
	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		this.m_7333_(poseStack);
		GreedTree tree = ClientGreedTreeData.getTree();
		tree.getNodeMap().forEach((id, node) -> node.getParentIds().forEach(parent -> {
			int[] from = this.nodePositions.get(id), to = this.nodePositions.get(parent);
			if (from != null && to != null) {
				int colour = node.isUnlocked() ? 0xFFFFD700 : 0xFF555555;
				m_93172_(poseStack, Math.min(from[0], to[0]), from[1], Math.max(from[0], to[0]) + 1, from[1] + 1, colour);
				m_93172_(poseStack, to[0], Math.min(from[1], to[1]), to[0] + 1, Math.max(from[1], to[1]) + 1, colour);
			}
		}));
		int[] centre = this.nodePositions.get(ModConfigs.GREED_TREE.getCenterNodeId());
		if (centre != null) {
			RenderSystem.m_157456_(0, ModConfigs.GREED_TREE.getTierFrameTexture(ClientGreedTreeData.getGreedTier()));
			m_93133_(poseStack, centre[0] - NODE_SIZE, centre[1] - NODE_SIZE, 0, 0, NODE_SIZE * 2, NODE_SIZE * 2, NODE_SIZE * 2, NODE_SIZE * 2);
		}
		super.m_6305_(poseStack, mouseX, mouseY, partialTick);
		this.f_96541_.f_91062_.m_92883_(poseStack, "Greed Tier " + ClientGreedTreeData.getGreedTier() + "  Reputation " + ClientGreedTreeData.getGreedReputation()
				+ "  Unlocks left " + ClientGreedTreeData.getRemainingUnlocks(), 8, 8, 0xFFFFFF);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}
}
