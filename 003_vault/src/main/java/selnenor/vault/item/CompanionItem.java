package selnenor.vault.item;

import selnenor.vault.client.render.CompanionItemRenderer;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.modifier.registry.VaultModifierRegistry;
import selnenor.vault.init.ModConfigs;

import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.IItemRenderProperties;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A companion the player carries; it gains experience from the vaults the player completes. The
 * stack's tag keeps its id, series, type and name, level, and its cooldown (the seconds still to
 * wait, counted down while carried, and the base cooldown in minutes); also its owner, its hearts
 * and the vault modifiers its temporal relic adds to a vault once per vault.
 */
public class CompanionItem extends Item {
	public CompanionItem(Properties properties) {
		super(properties);
	}

	public static int getCompanionXp(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 0 : tag.m_128451_("companionXp");
	}

	/** Adds the experience to each companion in the player's inventory. */
	public static void grantVaultCompletionXP(ServerPlayer player, int xp) {
		for (ItemStack stack : player.m_150109_().f_35974_) {
			if (stack.m_41720_() instanceof CompanionItem) {
				stack.m_41784_().m_128405_("companionXp", getCompanionXp(stack) + xp);
			}
		}
	}

	@Nullable
	public static UUID getCompanionUUID(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128403_("CompanionId") ? tag.m_128342_("CompanionId") : null;
	}

	public static CompanionSeries getPetSeries(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && "legend".equals(tag.m_128461_("Series")) ? CompanionSeries.LEGEND : CompanionSeries.PET;
	}

	public static String getPetType(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? "" : tag.m_128461_("PetType");
	}

	public static void setPetType(ItemStack stack, String type) {
		stack.m_41784_().m_128359_("PetType", type);
	}

	public static void setPetName(ItemStack stack, String name) {
		stack.m_41784_().m_128359_("PetName", name);
	}

	@Nullable
	public static String getPetName(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128441_("PetName") ? tag.m_128461_("PetName") : null;
	}

	/** The companion's level (at least 1). */
	public static int getCompanionLevel(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 1 : Math.max(1, tag.m_128451_("Level"));
	}

	/** The seconds the companion still has to rest. */
	public static int getCurrentCooldown(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 0 : Math.max(0, tag.m_128451_("Cooldown"));
	}

	public static boolean isOnCooldown(ItemStack stack) {
		return getCurrentCooldown(stack) > 0;
	}

	/** The first companion in the player's inventory. */
	public static Optional<ItemStack> getCompanion(ServerPlayer player) {
		return player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() instanceof CompanionItem).findFirst();
	}

	public static boolean isOwner(ItemStack stack, ServerPlayer player) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128403_("Owner") && tag.m_128342_("Owner").equals(player.m_142081_());
	}

	public static int getCompanionHearts(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 0 : tag.m_128451_("Hearts");
	}

	public static boolean hasUsedTemporalIn(ItemStack stack, UUID vaultId) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128403_("TemporalVault") && tag.m_128342_("TemporalVault").equals(vaultId);
	}

	/**
	 * The temporal relic: each vault modifier the companion carries ("TemporalModifiers", ids) is added
	 * to the vault; the companion is marked as used in it and its cooldown starts (the base cooldown,
	 * longer by the configured share for each level above 1).
	 */
	public static void activateTemporalModifier(ServerPlayer player, ItemStack stack, Vault vault) {
		ListTag ids = stack.m_41784_().m_128437_("TemporalModifiers", 8);
		for (int i = 0; i < ids.size(); i++) {
			VaultModifierRegistry.getOpt(new ResourceLocation(ids.m_128778_(i)))
					.ifPresent(modifier -> vault.get(Vault.MODIFIERS).addModifier(modifier, 1, true, JavaRandom.ofNanoTime(), context -> {}));
		}
		stack.m_41784_().m_128362_("TemporalVault", vault.get(Vault.ID));
		int base = getBaseCooldown(stack);
		int minutes = base + Math.round(base * ModConfigs.COMPANIONS.getCooldownMultiplier() * (getCompanionLevel(stack) - 1));
		stack.m_41784_().m_128405_("Cooldown", minutes * 60);
	}

	/** A carried companion's cooldown goes down a second every 20 ticks. */
	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
		if (!level.f_46443_ && level.m_46467_() % 20 == 0 && isOnCooldown(stack)) {
			stack.m_41784_().m_128405_("Cooldown", getCurrentCooldown(stack) - 1);
		}
	}

	/** The cooldown of a level 1 companion, in minutes. */
	public static int getBaseCooldown(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag == null ? 0 : tag.m_128451_("BaseCooldown");
	}

	/** The player a legend companion shows, kept in the stack's "UserProfile" tag. */
	public static Optional<GameProfile> getUserProfile(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128441_("UserProfile")) {
			return Optional.empty();
		}
		CompoundTag profile = tag.m_128469_("UserProfile");
		return Optional.of(new GameProfile(profile.m_128403_("Id") ? profile.m_128342_("Id") : null, profile.m_128461_("Name")));
	}

	public static void setUserProfile(ItemStack stack, GameProfile profile) {
		CompoundTag tag = new CompoundTag();
		if (profile.getId() != null) {
			tag.m_128362_("Id", profile.getId());
		}
		tag.m_128359_("Name", profile.getName() == null ? "" : profile.getName());
		stack.m_41784_().m_128365_("UserProfile", tag);
	}

	/** Every companion stack is drawn by the one shared renderer (its pet). */
	public void initializeClient(Consumer<IItemRenderProperties> consumer) {
		consumer.accept(new IItemRenderProperties() {
			@Override
			public BlockEntityWithoutLevelRenderer getItemStackRenderer() {
				return CompanionItemRenderer.INSTANCE;
			}
		});
	}
}
