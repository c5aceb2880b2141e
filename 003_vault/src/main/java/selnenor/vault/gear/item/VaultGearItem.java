/*
 * Drives a gear item's identification through the state stored in its VaultGearData.
 * TryStartIdentification moves UNIDENTIFIED to ROLLING, vaultGearTick acts only while ROLLING, and
 * tickFinishRoll sets IDENTIFIED. Every step reads the data afresh from the stack and writes it
 * back, so the stack's tag carries the state from one call to the next.
 */
package selnenor.vault.gear.item;

import selnenor.vault.config.VaultRecyclerConfig;
import selnenor.vault.gear.GodCharmRollHelper;
import selnenor.vault.gear.VaultGearClassification;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.world.data.DiscoveredModelsData;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * An item that carries vault gear data. Unidentified gear starts rolling when used; while it
 * rolls (ticked in its holder's inventory) each tick is a roll step, and when the roll ends it is
 * identified. Recycling and tooltip parts have plain defaults its items may replace.
 */
public interface VaultGearItem {
	VaultGearType getGearType(ItemStack stack);

	/**
	 * Reads the whole gear data just to get the state; a stack without data counts as
	 * UNIDENTIFIED.
	 */
	static VaultGearState getState(ItemStack stack) {
		return VaultGearData.read(stack).getState();
	}

	default VaultGearClassification getClassification(ItemStack stack) {
		return VaultGearClassification.GEAR;
	}

	/**
	 * Unidentified gear starts rolling (true); other gear is not changed (false).
	 */
	default boolean tryStartIdentification(Player player, ItemStack stack) {
		VaultGearData data = VaultGearData.read(stack);
		if (data.getState() != VaultGearState.UNIDENTIFIED) {
			return false;
		}
		data.setState(VaultGearState.ROLLING);
		// Needed because read returns a new object; without this write the stack would stay
		// unidentified.
		data.write(stack);
		return true;
	}

	default void vaultGearTick(ItemStack stack, ServerPlayer player) {
		if (getState(stack) == VaultGearState.ROLLING) {
			// TickRoll runs first on every rolling tick. The finishing step is handed to
			// GodCharmRollHelper.tickToll as a callback that identifies the stack it is given.
			this.tickRoll(stack, player);
			GodCharmRollHelper.tickToll(stack, player, rolled -> this.tickFinishRoll(rolled, player, true));
		}
	}

	default void tickRoll(ItemStack stack, @Nullable Player player) {
	}

	default void tickFinishRoll(ItemStack stack, @Nullable Player player, boolean identify) {
		// Sets IDENTIFIED whatever the current state.
		VaultGearData data = VaultGearData.read(stack);
		data.setState(VaultGearState.IDENTIFIED);
		data.write(stack);
	}

	default boolean isStackIdentified(ItemStack stack) {
		return getState(stack) == VaultGearState.IDENTIFIED;
	}

	@Nullable
	default ResourceLocation getRandomModel(ItemStack stack, Random random, @Nullable Player player, @Nullable DiscoveredModelsData discoveredModelsData) {
		// Null by default, which callers must handle since the result is marked nullable.
		return null;
	}

	default Optional<UUID> getUuid(ItemStack stack) {
		// Empty for stacks without gear data.
		return VaultGearData.readUUID(stack);
	}

	default boolean isValidInput(ItemStack input) {
		// Any stack carrying gear data is accepted, whatever its item.
		return VaultGearData.hasData(input);
	}

	default VaultRecyclerConfig.RecyclerOutput getOutput(ItemStack input) {
		// Looks the output up by the input's item in the recycler config.
		return ModConfigs.VAULT_RECYCLER.getRecyclingOutputOrDefault(input.m_41720_());
	}

	default float getResultPercentage(ItemStack input) {
		return 1.0F;
	}

	default Component addTooltipEmptyAffixes(VaultGearModifier.AffixType type) {
		return TextComponent.f_131282_;
	}

	default void addTooltipRarity(@Nullable VaultGearData data, ItemStack stack, List<Component> tooltip, VaultGearState state) {
	}

	default void addTooltipDurability(List<Component> tooltip, ItemStack stack) {
	}

	default void addTooltipGearModel(VaultGearData data, ItemStack stack, List<Component> tooltip) {
	}

	default void addRepairTooltip(List<Component> tooltip, int usedRepairs, int totalRepairs) {
	}
}
