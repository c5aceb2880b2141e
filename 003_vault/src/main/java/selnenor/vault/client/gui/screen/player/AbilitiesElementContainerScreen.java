package selnenor.vault.client.gui.screen.player;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.VaultAbilityKeyBinding;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.element.ClickableLabelElement;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.container.NBTElementContainer;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundLearnSkillMessage;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.SkillTree;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.player.Inventory;

/**
 * The abilities, the menu of the player's ability and talent trees: one row per ability, under it
 * one row per specialization, then one row per talent. Clicking a specialization or talent learns
 * its next tier (a specialization is selected as it is learned). Hovering an ability's row offers
 * its quickfire key for rebinding ({@link VaultAbilityKeyBinding}): the next key or extra mouse
 * button pressed binds it.
 */
public class AbilitiesElementContainerScreen extends AbstractElementContainerScreen<NBTElementContainer<List<SkillTree>>> {
	private static final int ROW_HEIGHT = 12;

	private final Map<LabelElement<?>, SpecializedSkill> rows = new LinkedHashMap<>();

	public AbilitiesElementContainerScreen(NBTElementContainer<List<SkillTree>> container, Inventory inventory, Component title) {
		super(container, inventory, title, ScreenRenderers.getBuffered(), ScreenTooltipRenderer::create);
		this.addElement(new LabelElement<>(Spatials.positionXY(8, 6), this.f_96539_, LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
		int y = 18;
		for (SkillTree tree : container.getData()) {
			for (Skill skill : tree.skills) {
				if (skill instanceof SpecializedSkill ability) {
					KeyMapping key = ModKeybinds.abilityQuickfireKey.get(ability.getId());
					LabelElement<?> row = this.addElement(new LabelElement<>(Spatials.positionXY(8, y).size(160, ROW_HEIGHT), new TextComponent(ability.getName()),
							LabelTextStyle.defaultStyle()).layout(this.translateWorldSpatial()));
					row.tooltip(() -> new TextComponent("Quickfire: " + (key == null ? "-" : key.getKey().m_84873_())));
					this.rows.put(row, ability);
					for (TieredSkill specialization : ability.getSpecializations()) {
						y += ROW_HEIGHT;
						this.addLearnRow(specialization, ability.getSpecialization() == specialization ? "> " : "  ", y);
					}
				} else if (skill instanceof TieredSkill talent) {
					this.addLearnRow(talent, "", y);
				}
				y += ROW_HEIGHT;
			}
		}
		this.setGuiSize(Spatials.size(176, y + 2));
	}

	/** A row showing the skill's learned tier; a click asks the server to learn the next one. */
	private void addLearnRow(TieredSkill skill, String prefix, int y) {
		Component text = new TextComponent(prefix + skill.getName() + " " + skill.getUnmodifiedTier() + "/" + skill.getTiers().size());
		this.addElement(new ClickableLabelElement<>(Spatials.positionXY(8, y).size(160, ROW_HEIGHT), text, TextColor.m_131270_(ChatFormatting.WHITE),
				TextColor.m_131270_(ChatFormatting.YELLOW), TextColor.m_131270_(ChatFormatting.GRAY), LabelTextStyle.defaultStyle(),
				() -> ModNetwork.CHANNEL.sendToServer(new ServerboundLearnSkillMessage(skill.getId())), true).layout(this.translateWorldSpatial()));
	}

	/** Set here, not when built: a screen opened over this one (the synced tree) is built before this one is removed. */
	@Override
	protected void m_7856_() {
		super.m_7856_();
		VaultAbilityKeyBinding.isEnabled = true;
	}

	@Override
	public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
		super.m_6305_(poseStack, mouseX, mouseY, partialTick);
		VaultAbilityKeyBinding.abilityHovering = false;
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
		super.m_7861_();
		VaultAbilityKeyBinding.isEnabled = false;
	}
}
