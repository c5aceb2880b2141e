package selnenor.vault.core.vault.objective;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.hud.InventoryHudHelper;
import selnenor.vault.client.render.hud.module.vault.VaultObjectivesModule;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataMap;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.scavenger.ScavengerGoal;
import selnenor.vault.core.vault.player.Completion;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.vault.stat.StatCollector;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.init.ModConfigs;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A scavenger hunt: each player has goals (so many of an item to bring in). The HUD shows the
 * goals not yet completed (detailed or simplified).
 */
public class ScavengerObjective extends Objective {
	public static final SupplierKey<Objective> KEY = SupplierKey.of("scavenger", Objective.class).with(Version.v1_0, (Supplier<Objective>) ScavengerObjective::new);

	public static final FieldRegistry FIELDS = Objective.FIELDS.merge(new FieldRegistry());

	public static final FieldKey<GoalMap> GOALS = FieldKey.of("goals", GoalMap.class)
			.with(Version.v1_0, CompoundAdapter.of(GoalMap::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	public ScavengerObjective() {
		this.set(GOALS, new GoalMap());
	}

	@Override
	public SupplierKey<Objective> getKey() {
		return KEY;
	}

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/** The config's scavenger tasks make their items drop in the vault. */
	@Override
	public void initServer(VirtualWorld world, Vault vault) {
		ModConfigs.SCAVENGER.getTasks().forEach(task -> task.initServer(world, vault, this));
		super.initServer(world, vault);
	}

	/** A runner without goals gets the config's number of goals, each drawn from one of its tasks. */
	@Override
	public void tickListener(VirtualWorld world, Vault vault, Listener listener) {
		if (listener instanceof Runner && !this.get(GOALS).containsKey(listener.getId())) {
			ScavengerGoal.ObjList goals = new ScavengerGoal.ObjList();
			RandomSource random = JavaRandom.ofNanoTime();
			for (int i = 0; i < ModConfigs.SCAVENGER.getGoals(); i++) {
				ModConfigs.SCAVENGER.getRandomTask(random).flatMap(task -> task.createGoal(ModConfigs.SCAVENGER.getCount(), random)).ifPresent(goals::add);
			}
			this.get(GOALS).put(listener.getId(), goals);
		}
		super.tickListener(world, vault, listener);
	}

	/**
	 * A stack consumed at a scavenger altar counts toward the first open goal of the player who
	 * placed it that it matches. Once all their goals are done the vault is completed for them, and
	 * it finishes when every runner's are.
	 */
	public boolean submit(Vault vault, UUID player, ItemStack stack) {
		ScavengerGoal.ObjList goals = this.get(GOALS).get(player);
		if (goals == null) {
			return false;
		}
		goals.stream().filter(goal -> !goal.isCompleted() && goal.matches(stack)).findFirst().ifPresent(goal -> goal.increment(stack.m_41613_()));
		if (goals.areAllCompleted()) {
			vault.ifPresent(Vault.STATS, stats -> stats.get(player).set(StatCollector.COMPLETION, Completion.COMPLETED));
			if (this.get(GOALS).values().stream().allMatch(ScavengerGoal.ObjList::areAllCompleted)) {
				vault.set(Vault.FINISHED);
			}
		}
		return true;
	}

	/**
	 * The open goals side by side around the origin, each its item over "brought/total"; a tick
	 * once all are completed. Nothing for a player without goals.
	 */
	@Override
	@OnlyIn(Dist.CLIENT)
	public boolean render(Vault vault, PoseStack matrixStack, Window window, float partialTicks, Player player) {
		ScavengerGoal.ObjList goals = this.get(GOALS).get(player.m_142081_());
		if (goals == null) {
			return false;
		}
		Font font = Minecraft.m_91087_().f_91062_;
		if (goals.areAllCompleted()) {
			font.m_92750_(matrixStack, "\u2714", -font.m_92895_("\u2714") / 2.0F, 12.0F, 0x55FF55);
			return true;
		}
		boolean simplified = VaultObjectivesModule.isScavengerSimplified();
		int size = simplified ? 16 : 32;
		int gap = simplified ? 6 : 7;
		List<ScavengerGoal> open = goals.stream().filter(goal -> !goal.isCompleted()).toList();
		matrixStack.m_85836_();
		if (simplified) {
			matrixStack.m_85841_(0.75F, 0.75F, 1.0F);
		}
		int x = -(open.size() * (size + gap) - gap) / 2;
		for (ScavengerGoal goal : open) {
			if (!goal.getEntries().isEmpty()) {
				InventoryHudHelper.renderScaledGuiItem(matrixStack, goal.getEntries().get(0).item(), x + (size - 16) / 2, 0, false, 1.0F);
			}
			String text = goal.getCurrent() + "/" + goal.getTotal();
			font.m_92750_(matrixStack, text, x + (size - font.m_92895_(text)) / 2.0F, size - 8, 0xFFFFFF);
			x += size + gap;
		}
		matrixStack.m_85849_();
		return true;
	}

	/** Goals by player. */
	public static class GoalMap extends DataMap<GoalMap, UUID, ScavengerGoal.ObjList> {
		public GoalMap() {
			super(Adapters.UUID, CompoundAdapter.of(ScavengerGoal.ObjList::new));
		}
	}
}
