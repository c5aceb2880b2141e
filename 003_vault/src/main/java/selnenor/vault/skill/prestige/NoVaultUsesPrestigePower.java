package selnenor.vault.skill.prestige;

import selnenor.vault.skill.prestige.core.PrestigePower;

import net.minecraft.resources.ResourceLocation;

/**
 * While learned, the item with this id acts in every vault without spending its vault uses.
 */
public class NoVaultUsesPrestigePower extends PrestigePower {
	private ResourceLocation itemId;

	public NoVaultUsesPrestigePower() {
	}

	public NoVaultUsesPrestigePower(int unlockLevel, int learnPointCost, int regretCost, ResourceLocation itemId) {
		super(unlockLevel, learnPointCost, regretCost);
		this.itemId = itemId;
	}

	public ResourceLocation getItemId() {
		return this.itemId;
	}
}
