package selnenor.vault.world.data;

import selnenor.vault.VaultMod;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.skill.ability.effect.spi.core.Ability;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.base.SkillContext;
import selnenor.vault.skill.base.SpecializedSkill;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.tree.AbilityTree;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every player's ability tree. The abilities tick (cooldowns, held abilities) with their player,
 * and the ability key casts the ability it is bound to.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class PlayerAbilitiesData extends PlayerSkillTreeData<AbilityTree> {
	public PlayerAbilitiesData() {
		super(AbilityTree.class, () -> ModConfigs.ABILITIES.get().orElseGet(AbilityTree::new));
	}

	public AbilityTree getAbilities(Player player) {
		return this.getTree(player);
	}

	/**
	 * The ability the player would cast with the key of that ability skill: the learned tier of
	 * the selected specialization. None while the skill is not learned.
	 */
	public Optional<Ability> getCastable(Player player, String skillId) {
		Optional<Skill> skill = this.getAbilities(player).getForId(skillId);
		if (skill.isPresent() && skill.get() instanceof SpecializedSkill specialized) {
			skill = Optional.of(specialized.getSpecialization());
		}
		return skill.filter(s -> s instanceof TieredSkill tiered && tiered.isUnlocked())
			.map(s -> ((TieredSkill) s).getChild())
			.filter(Ability.class::isInstance)
			.map(Ability.class::cast);
	}

	/**
	 * The ability key of that skill went down (pressed) or up (released).
	 */
	public void onKey(ServerPlayer player, String skillId, boolean down) {
		this.getCastable(player, skillId).ifPresent(ability -> {
			if (down) {
				ability.onKeyDown(SkillContext.of(player));
			} else {
				ability.onKeyUp(SkillContext.of(player));
			}
		});
	}

	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
			get(player.m_183503_()).getAbilities(player).onTick(SkillContext.of(player));
		}
	}

	private static PlayerAbilitiesData create(CompoundTag nbt) {
		PlayerAbilitiesData data = new PlayerAbilitiesData();
		data.load(nbt);
		return data;
	}

	public static PlayerAbilitiesData get(ServerLevel world) {
		return get(world.m_142572_());
	}

	public static PlayerAbilitiesData get(MinecraftServer server) {
		return server.m_129783_().m_8895_().m_164861_(PlayerAbilitiesData::create, PlayerAbilitiesData::new, "the_vault_PlayerAbilities");
	}
}
