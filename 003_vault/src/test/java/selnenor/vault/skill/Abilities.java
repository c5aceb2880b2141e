package selnenor.vault.skill;

import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.screen.player.AbilitiesElementContainerScreen;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.world.data.PlayerAbilitiesData;
import selnenor.vault.world.data.PlayerTalentsData;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.item.ItemStack;

import standin.Host;

/**
 * What the ability tests do as the player: learn an ability, wear gear, press its key.
 */
public final class Abilities {
	private Abilities() {
	}

	/** Learns the tiered skill once (as the learn screen would, with the points it costs). */
	public static TieredSkill learn(ServerPlayer player, String tieredId) {
		TieredSkill skill = (TieredSkill) PlayerAbilitiesData.get(player.m_183503_()).getAbilities(player).getForId(tieredId).orElseThrow();
		skill.learn(new SkillContext(new SkillContext.Source(player, null), 100, 100, 100, 0));
		return skill;
	}

	static TieredSkill learnTalent(ServerPlayer player, String tieredId) {
		TieredSkill skill = (TieredSkill) PlayerTalentsData.get(player.m_183503_()).getTalents(player).getForId(tieredId).orElseThrow();
		skill.learn(new SkillContext(new SkillContext.Source(player, null), 100, 100, 100, 0));
		return skill;
	}

	/** Presses the abilities key: the server opens the abilities screen. */
	public static AbilitiesElementContainerScreen openScreen(Host host) {
		ModKeybinds.openAbilities.m_7249_(true);
		host.tick(1);
		ModKeybinds.openAbilities.m_7249_(false);
		return (AbilitiesElementContainerScreen) Minecraft.m_91087_().f_91080_;
	}

	/** The screen's row whose text starts with the text given. */
	public static LabelElement<?> row(AbilitiesElementContainerScreen screen, String text) {
		return screen.getElements().stream().filter(e -> e instanceof LabelElement<?> l && l.getText().getString().startsWith(text))
			.map(e -> (LabelElement<?>) e).findFirst().orElseThrow();
	}

	static Ability castable(ServerPlayer player, String abilityId) {
		return PlayerAbilitiesData.get(player.m_183503_()).getCastable(player, abilityId).orElseThrow();
	}

	/** Presses (or releases) the ability's quickfire key on the client and lets a tick pass. */
	static void key(Host host, String abilityId, boolean down) {
		ModKeybinds.abilityQuickfireKey.get(abilityId).m_7249_(down);
		host.tick(1);
	}

	public static void tap(Host host, String abilityId) {
		key(host, abilityId, true);
		key(host, abilityId, false);
	}

	/** A still (floating) mob in front of the player (who looks along +z), dist blocks away. */
	static Creeper mob(Host host, double dist) {
		Creeper creeper = new Creeper(EntityType.f_20558_, host.overworld());
		creeper.m_20242_(true);
		creeper.m_7678_(host.player().m_20185_(), host.player().m_20186_(), host.player().m_20189_() + dist, 0, 0);
		host.overworld().m_7967_(creeper);
		return creeper;
	}

	/** Puts a sword carrying the value in the slot. */
	static <T> void wear(ServerPlayer player, EquipmentSlot slot, VaultGearAttribute<T> attribute, T value) {
		ItemStack gear = new ItemStack(ModItems.SWORD);
		VaultGearData data = VaultGearData.read(gear);
		data.addModifier(VaultGearModifier.AffixType.IMPLICIT, new VaultGearModifier<>(attribute, value));
		data.write(gear);
		player.m_8061_(slot, gear);
	}
}
