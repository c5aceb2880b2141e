package selnenor.vault.item;

import selnenor.vault.client.render.CompanionItemRenderer;

import java.util.Optional;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraftforge.client.IItemRenderProperties;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A companion the player carries; it gains experience from the vaults the player completes. The
 * stack's tag keeps its id, series, type and name, level, and its cooldown (the seconds still to
 * wait, and the base cooldown in minutes).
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
