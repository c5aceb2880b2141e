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
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.scavenger.ScavengerGoal;

import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.player.Player;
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
