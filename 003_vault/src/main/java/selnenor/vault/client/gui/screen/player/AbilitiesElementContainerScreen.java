package selnenor.vault.client.gui.screen.player;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.VaultAbilityKeyBinding;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.skill.base.SpecializedSkill;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.TextComponent;

/**
 * The abilities: one row per ability of the ability tree. Hovering a row offers its quickfire key
 * for rebinding ({@link VaultAbilityKeyBinding}): the next key or extra mouse button pressed binds it.
 */
public class AbilitiesElementContainerScreen extends AbstractElementScreen {
	private final Map<LabelElement<?>, SpecializedSkill> rows = new LinkedHashMap<>();

	public AbilitiesElementContainerScreen() {
		super(new TextComponent("Abilities"), ScreenRenderers.getBuffered(), ScreenTooltipRenderer::create);
		List<SpecializedSkill> abilities = ModConfigs.ABILITIES.get().map(tree -> tree.getAll(SpecializedSkill.class, skill -> true)).orElse(List.of());
		this.setGuiSize(Spatials.size(176, 20 + abilities.size() * 12));
		this.addElement(new LabelElement<>(Spatials.positionXY(8, 6), this.f_96539_, LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		for (int i = 0; i < abilities.size(); i++) {
			SpecializedSkill ability = abilities.get(i);
			KeyMapping key = ModKeybinds.abilityQuickfireKey.get(ability.getId());
			LabelElement<?> row = this.addElement(new LabelElement<>(Spatials.positionXY(8, 18 + i * 12).size(160, 12), new TextComponent(ability.getName()),
					LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
			row.tooltip(() -> new TextComponent("Quickfire: " + (key == null ? "-" : key.getKey().m_84873_())));
			this.rows.put(row, ability);
		}
		VaultAbilityKeyBinding.isEnabled = true;
	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		super.m_6305_(poseStack, mouseX, mouseY, partialTick);
		this.rows.forEach((row, ability) -> {
			if (row.getWorldSpatial().contains(mouseX, mouseY)) {
				VaultAbilityKeyBinding.abilityHovering = true;
				VaultAbilityKeyBinding.skill = ability;
				VaultAbilityKeyBinding.keyMapping = ModKeybinds.abilityQuickfireKey.get(ability.getId());
				VaultAbilityKeyBinding.refresh();
			}
		});
	}

	@Override
	public void m_7861_() {
		VaultAbilityKeyBinding.isEnabled = false;
	}
}
