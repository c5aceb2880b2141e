/*
 * Names the sprite locations, in the mod's namespace, for icons drawn in empty menu slots; each is
 * built once by VaultMod.id from a path under item/gui/slot.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;

import net.minecraft.resources.ResourceLocation;

/**
 * Sprites drawn in empty menu slots.
 */
public class ModSlotIcons {
	/**
	 * The card deck sprite is the one entry not named after the NO_ITEM pattern the others follow.
	 */
	public static final ResourceLocation CURIOS_CARD_DECK_SLOT = VaultMod.id("item/gui/slot/card_deck_slot");
	/**
	 * Each path must match a texture file's path exactly, so renaming one means renaming the
	 * other.
	 */
	public static final ResourceLocation ETCHING_NO_ITEM = VaultMod.id("item/gui/slot/etching_no_item");
	public static final ResourceLocation CRYSTAL_NO_ITEM = VaultMod.id("item/gui/slot/crystal_no_item");
	public static final ResourceLocation COINS_NO_ITEM = VaultMod.id("item/gui/slot/coins_no_item");
	public static final ResourceLocation EMERALD_NO_ITEM = VaultMod.id("item/gui/slot/emerald_no_item");
	public static final ResourceLocation SEAL_NO_ITEM = VaultMod.id("item/gui/slot/seal_no_item");
	public static final ResourceLocation AUGMENT_NO_ITEM = VaultMod.id("item/gui/slot/augment_no_item");
	public static final ResourceLocation CAPSTONE_NO_ITEM = VaultMod.id("item/gui/slot/capstone_no_item");
	public static final ResourceLocation SIGIL_NO_ITEM = VaultMod.id("item/gui/slot/sigil_no_item");
}
