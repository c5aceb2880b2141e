/*
 * Defines the charm item, a piece of vault gear worn in the Curios "charm" slot whose prefix
 * modifiers grow with the wearer's reputation with one vault god. Identification finishes the
 * roll, marks the stack identified and hands it to GodCharmRollHelper. After that, the server
 * inventory tick compares the reputation stored in the stack tag with the player's current
 * reputation and rescales every prefix by the ratio of the two. Whether a worn charm contributes
 * attributes depends on its identified state, a matching prestige power, and the vault-use records
 * kept by VaultUsesHelper. The tooltip reverses the same scaling to show each prefix's
 * per-reputation value.
 */
package selnenor.vault.item.gear;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.mojang.blaze3d.platform.InputConstants;

import selnenor.vault.client.data.ClientPrestigePowersData;
import selnenor.vault.client.render.ColorBlindMode;
import selnenor.vault.config.VaultRecyclerConfig;
import selnenor.vault.config.gear.VaultGearCraftingConfig;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.gear.GodCharmRollHelper;
import selnenor.vault.gear.VaultGearClassification;
import selnenor.vault.gear.VaultGearHelper;
import selnenor.vault.gear.VaultGearRarity;
import selnenor.vault.gear.VaultGearState;
import selnenor.vault.gear.VaultGearType;
import selnenor.vault.gear.attribute.VaultGearAttribute;
import selnenor.vault.gear.attribute.VaultGearModifier;
import selnenor.vault.gear.attribute.custom.RandomGodVaultModifierAttribute;
import selnenor.vault.gear.attribute.custom.effect.EffectAvoidanceListGearAttribute;
import selnenor.vault.gear.data.AttributeGearData;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.item.CuriosGearItem;
import selnenor.vault.gear.item.VaultGearItem;
import selnenor.vault.gear.tooltip.GearTooltip;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModOptions;
import selnenor.vault.item.BasicItem;
import selnenor.vault.skill.base.Skill;
import selnenor.vault.skill.prestige.NoVaultUsesPrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;
import selnenor.vault.util.SidedHelper;
import selnenor.vault.world.data.DiscoveredModelsData;
import selnenor.vault.world.data.PlayerReputationData;
import selnenor.vault.world.data.ServerVaults;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.ISlotType;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Acts at once as vault gear, as a Curios item and as an item with a limited number of vault uses;
 * most static helpers first reject any stack that fails the m_41619_ check or does not hold a
 * VaultCharmItem.
 */
public class VaultCharmItem extends BasicItem implements VaultGearItem, CuriosGearItem, ICurioItem, IVaultUsesItem {
    /**
     * Prints at most two decimals and drops trailing zeros, so 2.5 prints as "2.5" and 3.0 as "3".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("0.##");
    /**
     * Tag key holding the string form of a single vault UUID; writing it again replaces the
     * previous vault.
     */
    private static final String LAST_TEMPORAL_VAULT_TAG = "lastTemporalVault";

    /**
     * Passes ModItems.GEAR_GROUP and a value of 1 to the item property builder.
     */
    public VaultCharmItem(ResourceLocation id) {
        super(id, new Item.Properties().m_41491_(ModItems.GEAR_GROUP).m_41487_(1));
    }

    /**
     * Gives the fraction of uses still left: a rejected stack gives 0 and an unidentified charm
     * gives 1. For an identified charm with 4 uses and 1 used vault, the result is 1 - 1/4 = 0.75.
     */
    public static float getUsePercentage(ItemStack input) {
        if (input.m_41619_() || !(input.m_41720_() instanceof VaultCharmItem)) {
            return 0.0F;
        } else if (!isIdentified(input)) {
            return 1.0F;
        } else {
            return 1.0F - (float) VaultUsesHelper.getUsedVaults(input).size() / VaultUsesHelper.getUses(input);
        }
    }
    
    /**
     * Finds the first VaultCharmItem in the entity's "charm" Curios slots and returns it only if
     * it may apply now; each filter returns null, and Optional.map turns that null into an empty
     * result.
     */
    public static Optional<ItemStack> getCharm(LivingEntity entity) {
        if (entity.m_5833_()) {
            return Optional.empty();
        }

        return CuriosApi.getCuriosHelper()
                .getCuriosHandler(entity)
                .map(curiosHandler -> curiosHandler.getStacksHandler("charm"))
                .map(optionalHandler -> optionalHandler.orElse(null))
                .map(handler -> {
                    for (int i = 0; i < handler.getSlots(); i++) {
                        ItemStack stack = handler.getStacks().getStackInSlot(i);

                        if (stack.m_41720_() instanceof VaultCharmItem) {
                            return stack;
                        }
                    }

                    return null;
                })
                .map(stack -> {
                    VaultGearData data = VaultGearData.read(stack);
                    // The f_46443_ flag selects the client-side active vault when true and the
                    // server vault for the level otherwise; outside any vault this stays null.
                    Vault vault = entity.f_19853_.f_46443_ ? ClientVaults.getActive().orElse(null) : ServerVaults.get(entity.f_19853_).orElse(null);

                    // Check vault level
                    if (entity instanceof Player player && SidedHelper.getVaultLevel(player) < data.getItemLevel()) {
                        return null;
                    }

                    // Check usable
                    if (vault != null && VaultUsesHelper.isUsableInVault(stack, vault.get(Vault.ID))) {
                        return stack;
                    }

                    // Otherwise check remaining uses
                    if (!VaultUsesHelper.hasUsesLeft(stack)) {
                        return null;
                    }

                    return stack;
                });
    }

    /**
     * Checks are ordered so that an unidentified charm always fails, an unlocked
     * NoVaultUsesPrestigePower for this item always passes, and only then do vault-use records
     * decide.
     */
    @Override
    public boolean isUsable(ItemStack charmStack, Player player) {
        VaultGearData data = AttributeGearData.read(charmStack);
        // Check if the item is identified
        if (data.getState() != VaultGearState.IDENTIFIED) {
            return false;
        }

        // Has any active 'No Vault Uses' prestige power for this item
        if (PrestigeHelper.getPrestige(player).getAll(NoVaultUsesPrestigePower.class, Skill::isUnlocked)
                .stream()
                .anyMatch(power -> power.getItemId().equals(charmStack.m_41720_().getRegistryName()))) {
            return true;
        }

        // Get current vault
        Vault vault = player.f_19853_.f_46443_ ? ClientVaults.getActive().orElse(null) : ServerVaults.get(player.f_19853_).orElse(null);
        // With no vault active, only the remaining uses count; inside a vault, VaultUsesHelper
        // decides per vault id.
        if (vault == null) {
            // Check uses if not in a vault
            return VaultUsesHelper.hasUsesLeft(charmStack);
        }

        return VaultUsesHelper.isUsableInVault(charmStack, vault.get(Vault.ID));
    }

    /**
     * Builds a path such as "particle/charm/<god id>/<rarity lowercased>" from the charm's god and
     * rarity; without a god, or for a rejected stack, the plain "particle/charm" path is used.
     */
    public static String getParticleLoc(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return "particle/charm";
        }

        VaultGearData data = VaultGearData.read(stack);
        VaultGod god = data.getFirstValue(ModGearAttributes.CHARM_VAULT_GOD).orElse(null);

        if (god != null) {
            return "particle/charm/" + god.m_7912_() + "/" + data.getRarity().name().toLowerCase();
        }

        return "particle/charm";
    }

    /**
     * Returns 13 times the remaining-use fraction, rounded: a fraction of 0.5 gives
     * Math.round(6.5) = 7, a full charm 13 and a used-up one 0.
     */
    @Override
    public int m_142158_(ItemStack pStack) {
        return Math.round(13.0f - (1.0f - getUsePercentage(pStack)) * 13.0f);
    }

    /**
     * Feeds a value in the range 0 to 1/3, growing with the remaining-use fraction, together with
     * 1.0 and 1.0 into Mth.m_14169_.
     */
    @Override
    public int m_142159_(@NotNull ItemStack pStack) {
        return Mth.m_14169_(Math.max(0.0f, getUsePercentage(pStack) / 3.0f), 1.0f, 1.0f);
    }

    /**
     * The SHOW_USES_AS_STACK_SIZE option turns this off entirely; otherwise it is true only for
     * identified charms that have used at least part of their uses.
     */
    @Override
    public boolean m_142522_(ItemStack pStack) {
        if (ModOptions.SHOW_USES_AS_STACK_SIZE.getValue()) {
            return false;
        }

        return isIdentified(pStack) && getUsePercentage(pStack) != 1.0f;
    }

    /**
     * Utility method to get the base modifier value of a god charm based on its reputation level.
     * This effectively reverses the scaling process applied in updateCharm to determine the original
     * base value of a modifier.
     *
     * @param stack The charm item stack
     * @param modifier The modifier to calculate the base value for
     * @return An Optional containing the base value, or empty if it can't be determined
     */
    public static Optional<?> getBaseModifierValue(ItemStack stack, VaultGearModifier<?> modifier) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return Optional.empty();
        }

        // The stored reputation is already capped at 50 by getGodReputation, so the factor is
        // never smaller than 1/51.
        int storedReputation = getGodReputation(stack);
        if (storedReputation <= 0) {
            return Optional.empty(); // If storedReputation is 0, we can't reverse the scaling
        }

        // Undoes the updateCharm scaling, which multiplied values by (reputation + 1). For
        // example, at reputation 4 a stored value of 0.5 becomes 0.5 / 5 = 0.1.
        float inverseScaleFactor = 1.0f / (storedReputation + 1);

        // Check if it's a simple numeric value first (Integer, Float, Double)
        if (modifier.getValue() instanceof Number) {
            if (modifier.getValue() instanceof Float) {
                return Optional.of((Float)modifier.getValue() * inverseScaleFactor);
            } else if (modifier.getValue() instanceof Integer) {
                return Optional.of((Integer)modifier.getValue() * inverseScaleFactor);
            } else if (modifier.getValue() instanceof Double) {
                return Optional.of((Double)modifier.getValue() * inverseScaleFactor);
            }
        }

        // Non-numeric values, such as composite attribute objects, rely on the attribute to build
        // a scaled copy.
        VaultGearModifier<?> baseModifier = modifier.getAttribute().scaleValue(modifier, inverseScaleFactor);
        if (baseModifier != null) {
            return Optional.of(baseModifier.getValue());
        }

        return Optional.empty(); // Couldn't extract or calculate base value
    }

    /**
     * Returns true only when the tag holds a parseable UUID equal to vaultId; a missing key, a
     * malformed string or a null vaultId all give false.
     */
    public static boolean hasUsedTemporalIn(ItemStack stack, UUID vaultId) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128441_(LAST_TEMPORAL_VAULT_TAG)) {
            return false;
        }
        try {
            UUID lastVault = UUID.fromString(tag.m_128461_(LAST_TEMPORAL_VAULT_TAG));
            return vaultId != null && vaultId.equals(lastVault);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * vaultId must be non-null, since its toString is called directly; only the latest vault is
     * remembered.
     */
    public static void markTemporalUsed(ItemStack stack, UUID vaultId) {
        stack.m_41784_().m_128359_(LAST_TEMPORAL_VAULT_TAG, vaultId.toString());
    }

    public static boolean isIdentified(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return false;
        }
        VaultGearData data = AttributeGearData.read(stack);
        return data.getState() == VaultGearState.IDENTIFIED;
    }

    /**
     * Reads are capped at 50 even though setGodReputation stores any value, so a tag holding 70
     * reads back as 50.
     */
    public static int getGodReputation(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return 0;
        }
        return Math.min(stack.m_41784_().m_128451_("godReputation"), 50);
    }

    public static void setGodReputation(ItemStack stack, int reputation) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return;
        }
        stack.m_41784_().m_128405_("godReputation", reputation);
    }

    public static Optional<VaultGod> getGod(ItemStack stack) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return Optional.empty();
        }
        VaultGearData data = VaultGearData.read(stack);
        return data.getFirstValue(ModGearAttributes.CHARM_VAULT_GOD);
    }

    /**
     * Tells the tick whether updateCharm has work to do for this identified charm.
     */
    public static boolean shouldUpdateItem(ItemStack stack, Player player) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return false;
        }

        VaultGearData data = AttributeGearData.read(stack);
        if (data.getState() != VaultGearState.IDENTIFIED) {
            return false;
        }

        int storedReputation = getGodReputation(stack);
        int currentReputation = PlayerReputationData.getReputation(player.m_142081_(), getGod(stack).orElse(null));

        // Once both values are at or above the cap, no update is needed. Without this check, a
        // current reputation of 70 would never equal the capped stored 50, and the charm would
        // update on every check.
        if (storedReputation >= 50 && currentReputation >= 50) {
            return false;
        }

        return storedReputation != currentReputation;
    }

    /**
     * Rescales every prefix modifier from the stored reputation to the player's current one, then
     * records the new reputation, so repeated calls at the same reputation do nothing.
     */
    public static void updateCharm(ItemStack stack, Player player) {
        if (stack.m_41619_() || !(stack.m_41720_() instanceof VaultCharmItem)) {
            return;
        }

        VaultGearData data = AttributeGearData.read(stack);
        if (data.getState() != VaultGearState.IDENTIFIED) {
            return;
        }

        VaultGod god = getGod(stack).orElse(null);
        if (god == null) {
            return;
        }

        int storedReputation = getGodReputation(stack);
        int currentReputation = PlayerReputationData.getReputation(player.m_142081_(), god);

        if (currentReputation == storedReputation) {
            return;
        }

        // Always maintain a minimum scale factor of 1 for initialization
        if (storedReputation <= 0) {
            storedReputation = 0;
        }

        // Use the formula: (currentRep + 1)/(storedRep + 1)
        float scalingFactor = (float)(currentReputation + 1) / (storedReputation + 1);

        // Get all modifiers (prefixes only for charm)
        List<VaultGearModifier<?>> modifiers = new ArrayList<>(data.getModifiers(VaultGearModifier.AffixType.PREFIX));
        for (VaultGearModifier<?> modifier : modifiers) {
            VaultGearModifier<?> newModifier = modifier.getAttribute().scaleValue(modifier, scalingFactor);
            // An attribute that cannot produce a scaled copy keeps its old modifier unchanged.
            if (newModifier == null) {
                continue;
            }
            // The scaled copy takes over tier, group, identifier and categories from the old
            // modifier, so only its value differs.
            newModifier.setRolledTier(modifier.getRolledTier());
            newModifier.setModifierGroup(modifier.getModifierGroup());
            newModifier.setModifierIdentifier(modifier.getModifierIdentifier());
            modifier.getCategories().forEach(newModifier::addCategory);

            // A modifier that the proficiency step does not allow keeps its old value, but the new
            // reputation is still stored below.
            if (VaultGearCraftingConfig.ProficiencyStep.isModifierAllowed(stack, newModifier.getModifierIdentifier())) {
                data.removeModifier(modifier);
                data.addModifier(VaultGearModifier.AffixType.PREFIX, newModifier);
            }
        }

        setGodReputation(stack, currentReputation);
        // The changes live only in the read data until written back to the stack here.
        data.write(stack);
    }

    /**
     * An identified charm with a god is named by the translation key of the base description id
     * plus "." and the god id. It is colored with the god's chat color, or, in a color-blind mode,
     * prefixed with the rarity name in the rarity's color. Every other case goes through
     * VaultGearHelper.
     */
    @Override
    public Component m_7626_(ItemStack stack) {
        if (VaultGearItem.getState(stack) == VaultGearState.IDENTIFIED) {
            VaultGod god = VaultCharmItem.getGod(stack).orElse(null);

            if (god != null) {
                TranslatableComponent name = new TranslatableComponent(super.m_5671_(stack) + "." + god.m_7912_());
                ColorBlindMode mode = ModOptions.COLOR_BLIND_MODE.getValue();
                if (mode != ColorBlindMode.NONE) {
                    VaultGearData data = VaultGearData.read(stack);
                    VaultGearRarity rarity = data.getRarity();

                    Style colorblindStyle = Style.f_131099_.m_131148_(rarity.getColor());
                    return rarity.getDisplayName().m_6881_().m_130946_(" ").m_7220_(name.m_130948_(colorblindStyle));
                }
                return name.m_130948_(Style.f_131099_.m_131140_(god.getChatColor()));
            }
        }

        return VaultGearHelper.getDisplayName(stack, super.m_7626_(stack));
    }

    /**
     * The parent action always runs first. The identification attempt happens only when
     * world.m_5776_() is false, and when it starts, the result is m_19100_ with the held stack.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        InteractionResultHolder<ItemStack> defaultAction = super.m_7203_(world, player, hand);
        if (world.m_5776_()) {
            return defaultAction;
        }
        if (this.tryStartIdentification(player, stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }
        return defaultAction;
    }

    /**
     * Only server players drive vault gear ticking and reputation syncing; other holders just get
     * the parent behavior.
     */
    @Override
    public void m_6883_(ItemStack stack, Level world, Entity entity, int itemSlot, boolean isSelected) {
        super.m_6883_(stack, world, entity, itemSlot, isSelected);

        if (entity instanceof ServerPlayer serverPlayer) {
            vaultGearTick(stack, serverPlayer);

            // check update every half second
            if (world.m_46467_() % 10 == 0) {
                // set reputation to 0
                if (!stack.m_41784_().m_128441_("godReputation")) {
                    VaultCharmItem.setGodReputation(stack, 0);
                }

                if (VaultCharmItem.shouldUpdateItem(stack, serverPlayer)) {
                    VaultCharmItem.updateCharm(stack, serverPlayer);
                }
            }
        }
    }

    /**
     * Builds the tooltip in a fixed order: the uses line, reputation, god, rarity and then the
     * prefix list.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level worldIn, List<Component> tooltip, TooltipFlag flagIn) {
        if (VaultGearItem.getState(stack) == VaultGearState.IDENTIFIED) {
            // The uses line is hidden when the client's prestige tree has an unlocked
            // NoVaultUsesPrestigePower for this item, matching the bypass in isUsable.
            if (ClientPrestigePowersData.getTree().getAll(NoVaultUsesPrestigePower.class, Skill::isUnlocked)
                    .stream()
                    .noneMatch(power -> power.getItemId().equals(stack.m_41720_().getRegistryName()))) {
                int totalUses = VaultUsesHelper.getUses(stack);
                int used = VaultUsesHelper.getUsedVaults(stack).size();
                // Clamped so that more used vaults than total uses still shows 0 rather than a
                // negative count.
                int remaining = Math.max(totalUses - used, 0);

                MutableComponent usesTxt = new TextComponent("Uses: ")
                        .m_130940_(ChatFormatting.GRAY)
                        .m_7220_(new TextComponent(String.valueOf(remaining)).m_130940_(ChatFormatting.WHITE));

                // The " / total" part is added only while Screen.m_96638_() reports true, for
                // example "Uses: 2 / 5".
                if (Screen.m_96638_()) {
                    usesTxt.m_7220_(new TextComponent(" / ")
                            .m_130940_(ChatFormatting.GRAY)
                            .m_7220_(new TextComponent(String.valueOf(totalUses)).m_130940_(ChatFormatting.WHITE)));
                }

                tooltip.add(usesTxt);
            }
        }

        int reputation = getGodReputation(stack);
        MutableComponent reputationTxt = new TextComponent("Reputation: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(new TextComponent(String.valueOf(reputation)).m_130940_(ChatFormatting.WHITE));
        tooltip.add(reputationTxt);

        // Reads the raw key state for either of the two key codes straight from the game window,
        // rather than from the Screen helper used above.
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        boolean shiftDown = InputConstants.m_84830_(window, 340) || InputConstants.m_84830_(window, 344);

        VaultGearData data = VaultGearData.read(stack);
        VaultGearState state = data.getState();

        if (getGod(stack).isPresent()) {
            VaultGod god = getGod(stack).get();
            MutableComponent godTxt = new TextComponent("Vault God: ")
                    .m_7220_(new TextComponent(god.getName()).m_130948_(Style.f_131099_.m_131140_(god.getChatColor())));
            tooltip.add(godTxt);
        }

        // Unidentified charms always show their roll pool; identified ones show rarity only while
        // shiftDown is true.
        if (shiftDown || state == VaultGearState.UNIDENTIFIED) {
            this.addTooltipRarity(data, stack, tooltip, state);
        }

        if (state == VaultGearState.IDENTIFIED) {
            List<VaultGearModifier<?>> prefixes = data.getModifiers(VaultGearModifier.AffixType.PREFIX);
            if (!prefixes.isEmpty()) {
                // The shiftDown flag is passed as showBaseValue, so per-reputation values appear
                // only while either key is held.
                this.addTooltipAffixGroupWithBaseValue(
                        data,
                        VaultGearModifier.AffixType.PREFIX,
                        stack,
                        tooltip,
                        GearTooltip.itemTooltip().displayModifierDetail(),
                        shiftDown
                );
                // An empty line separates the prefix block from whatever the caller appends next.
                tooltip.add(TextComponent.f_131282_);
            }
        }
    }

    /**
     * Enhanced method to add tooltip affixes that shows base values for Vault Charms
     */
    public void addTooltipAffixGroupWithBaseValue(VaultGearData data, VaultGearModifier.AffixType type, ItemStack stack, List<Component> tooltip, boolean displayDetails, boolean showBaseValue) {
        List<VaultGearModifier<?>> affixes = data.getModifiers(type);
        VaultGearAttribute<Integer> affixAttribute = type == VaultGearModifier.AffixType.PREFIX ? ModGearAttributes.PREFIXES : ModGearAttributes.SUFFIXES;
        // The PREFIXES or SUFFIXES attribute holds the number of slots, so slots minus present
        // affixes gives the count of empty lines added at the end.
        int emptyAffixes = data.getFirstValue(affixAttribute).orElse(0);

        if (displayDetails) {
            tooltip.add((new TextComponent(type.getPlural() + ":")).m_130940_(ChatFormatting.GRAY));
        }

        if (showBaseValue && type == VaultGearModifier.AffixType.PREFIX) {
            VaultGod god = getGod(stack).orElse(null);

            for (VaultGearModifier<?> modifier : affixes) {
                // Use the getDisplay method from VaultGearModifier first
                Optional<MutableComponent> displayOpt = modifier.getDisplay(data, type, stack, displayDetails);
                if (displayOpt.isEmpty()) {
                    continue;
                }

                // We'll create a new component that combines the original display with our base value info
                MutableComponent original = displayOpt.get();
                // Appends to a copy so that the component returned by getDisplay is not changed.
                MutableComponent enhancedDisplay = original.m_6881_();

                // Try to get the base value using our utility method
                Optional<?> baseValueOpt = getBaseModifierValue(stack, modifier);

                // Handle different modifier types appropriately
                Object value = modifier.getValue();
                // Fallback divisor when getBaseModifierValue gives nothing, for example at
                // reputation 0. It uses the same reputation + 1 as the scaling and is never below
                // 1.
                int repMax = Math.max(1, getGodReputation(stack) + 1);

                if (value instanceof Float) {
                    float currentValue = (Float) value;
                    // A Float value of 0.3 at reputation 2 gives 0.3 / 3 = 0.1, shown as "(+10.0%
                    // Per Reputation)".
                    float baseValue = baseValueOpt.map(val -> (Float)val).orElse(currentValue / repMax);
                    enhancedDisplay.m_7220_(new TextComponent(String.format(" (+%.1f%% Per Reputation)", baseValue * 100))
                            .m_130940_(ChatFormatting.GRAY));
                } else if (value instanceof Double) {
                    double currentValue = (Double) value;
                    double baseValue = baseValueOpt.map(val -> (Double)val).orElse(currentValue / repMax);
                    enhancedDisplay.m_7220_(new TextComponent(String.format(" (+%.1f%% Per Reputation)", baseValue * 100))
                            .m_130940_(ChatFormatting.GRAY));
                } else if (value instanceof Integer) {
                    int currentValue = (Integer) value;
                    // the base value of an integer modifier is computed as a float
                    int baseValue = baseValueOpt.map(val -> ((Number) val).intValue()).orElse(currentValue / repMax);
                    enhancedDisplay.m_7220_(new TextComponent(String.format(" (+%d Per Reputation)", baseValue))
                            .m_130940_(ChatFormatting.GRAY));
                }
                else if (value instanceof RandomGodVaultModifierAttribute RandomGod) {
                    // This branch always divides by repMax itself and never uses the base value
                    // from getBaseModifierValue.
                    float inverseScaleFactor = 1f / repMax;
                    // The time is scaled, divided by 20 and printed with FORMAT: 600 at reputation
                    // 2 gives 200 / 20 = 10, shown as "10".
                    enhancedDisplay.m_7220_(new TextComponent(String.format(" (+%s seconds per reputation)", FORMAT.format((RandomGod.getTime() * inverseScaleFactor) / 20f)))
                            .m_130940_(ChatFormatting.GRAY));
                }
                else if (value instanceof EffectAvoidanceListGearAttribute avoidanceAttr) {
                    float currentValue = avoidanceAttr.getChance();
                    float baseValue;
                    // scaleValue may return either a Float or a whole avoidance attribute, so both
                    // shapes are unpacked; anything else falls back to chance / repMax.
                    if (baseValueOpt.isPresent()) {
                        Object baseObj = baseValueOpt.get();
                        if (baseObj instanceof Float) {
                            baseValue = (Float) baseObj;
                        } else if (baseObj instanceof EffectAvoidanceListGearAttribute baseAttr) {
                            baseValue = baseAttr.getChance();
                        } else {
                            baseValue = currentValue / repMax;
                        }
                    } else {
                        baseValue = currentValue / repMax;
                    }

                    enhancedDisplay.m_7220_(new TextComponent(String.format(" (+%.1f%% Per Reputation)", baseValue * 100))
                            .m_130940_(ChatFormatting.GRAY));
                }

                // Copy hover text style from original component
                enhancedDisplay.m_6270_(original.m_7383_());

                tooltip.add(enhancedDisplay);
            }
        } else {
            affixes.forEach(affix ->
                    affix.getDisplay(data, type, stack, displayDetails).ifPresent(tooltip::add));
        }

        // When there are more affixes than slots the loop bound is negative and nothing is added.
        if (displayDetails && type != VaultGearModifier.AffixType.IMPLICIT) {
            for (int i = 0; i < emptyAffixes - affixes.size(); i++) {
                tooltip.add(addTooltipEmptyAffixes(type));
            }
        }
    }

    /**
     * Produces text such as "- Empty Prefix -" from the type's singular name.
     */
    @Override
    public Component addTooltipEmptyAffixes(VaultGearModifier.AffixType type) {
        return (new TextComponent("- Empty " + type.getSingular() + " -")).m_130940_(ChatFormatting.DARK_GRAY);
    }

    @Override
    public void addTooltipRarity(@javax.annotation.Nullable VaultGearData data, ItemStack stack, List<Component> tooltip, VaultGearState state) {
        if (data == null) {
            return;
        }

        // Returns nothing before ModConfigs is initialized, since the roll-pool lookup below goes
        // through ModConfigs.VAULT_GEAR_TYPE_CONFIG.
        if (!ModConfigs.isInitialized()) {
            return;
        }

        switch (state) {
            case UNIDENTIFIED:
                // Shows the roll pool's name in its configured color; if the roll type or pool is
                // missing, no line is added.
                data.getFirstValue(ModGearAttributes.GEAR_ROLL_TYPE)
                        .flatMap(ModConfigs.VAULT_GEAR_TYPE_CONFIG::getRollPool)
                        .ifPresent(pool -> {
                            tooltip.add(new TextComponent("Roll: ").m_7220_(
                                    new TextComponent(pool.getName()).m_6270_(Style.f_131099_.m_131148_(TextColor.m_131266_(pool.getColor())))
                            ));
                        });
                break;
            case IDENTIFIED:
                MutableComponent rarityText = new TextComponent("Rarity: ").m_7220_(data.getRarity().getDisplayName());
                tooltip.add(rarityText);
                break;
        }
    }

    @Override
    public void tickRoll(ItemStack stack, @Nullable Player player) {
        GodCharmRollHelper.tickGearRoll(stack, player);
    }

    /**
     * The identified state is written to the stack before GodCharmRollHelper.initializeGodCharm
     * runs, so that helper sees the stack already marked identified.
     */
    @Override
    public void tickFinishRoll(ItemStack stack, @Nullable Player player, boolean identify) {
        VaultGearData data = VaultGearData.read(stack);
        data.setState(VaultGearState.IDENTIFIED);
        data.write(stack);

        GodCharmRollHelper.initializeGodCharm(stack, player);
    }

    @Override
    @NotNull
    public VaultGearClassification getClassification(ItemStack stack) {
        return VaultGearClassification.CHARM;
    }

    @Override
    @NotNull
    public VaultGearType getGearType(ItemStack stack) {
        return VaultGearType.CHARM;
    }

    /**
     * Charms never pick a random model.
     */
    @Override
    @Nullable
    public ResourceLocation getRandomModel(ItemStack stack, Random random, @Nullable Player player, @Nullable DiscoveredModelsData discoveredModelsData) {
        return null;
    }

    @Override
    public Optional<UUID> getUuid(ItemStack stack) {
        return VaultGearData.readUUID(stack);
    }

    /**
     * Accepts any non-empty stack carrying vault gear data, not only charms.
     */
    @Override
    public boolean isValidInput(ItemStack input) {
        return !input.m_41619_() && VaultGearData.hasData(input);
    }

    @Override
    public VaultRecyclerConfig.RecyclerOutput getOutput(ItemStack input) {
        return selnenor.vault.init.ModConfigs.VAULT_RECYCLER.getRecyclingOutputOrDefault(input.m_41720_());
    }

    /**
     * Same arithmetic as getUsePercentage, but the only check before it is m_41619_, with no check
     * on the item type.
     */
    @Override
    public float getResultPercentage(ItemStack input) {
        if (input.m_41619_()) {
            return 0f;
        } else if (!isIdentified(input)) {
            return 1.0f;
        } else {
            return 1.0f - ((float) VaultUsesHelper.getUsedVaults(input).size() / VaultUsesHelper.getUses(input));
        }
    }

    @Override
    public boolean isIntendedSlot(ItemStack stack, String slot) {
        return "charm".equals(slot);
    }

    /**
     * A player gets no attributes while the item is on the player's m_36335_ tracker (m_41519_) or
     * while isUsable fails. Other entities need only uses left. In every case, only the "charm"
     * slot yields modifiers.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid, ItemStack stack) {
        if (context.entity() instanceof Player player) {
            if (player.m_36335_().m_41519_(stack.m_41720_())) {
                return ImmutableMultimap.of();
            }
            if (!isUsable(stack, player)) {
                return ImmutableMultimap.of();
            }
        } else {
            // For non-player entities, still check if there are uses left
            if (!VaultUsesHelper.hasUsesLeft(stack)) {
                return ImmutableMultimap.of();
            }
        }

        return "charm".equals(context.identifier()) ? VaultGearHelper.getModifiers(VaultGearData.read(stack)) : ImmutableMultimap.of();
    }

    /**
     * The parent tick runs only for identified charms.
     */
    @Override
    public void curioTick(SlotContext slotContext, ItemStack stack) {
        // Prevent modifiers from applying if not identified already
        if (!isIdentified(stack)) {
            return;
        }
        ICurioItem.super.curioTick(slotContext, stack);
    }

    @Override
    public void onEquip(SlotContext slotContext, ItemStack prevStack, ItemStack stack) {
        // Prevent modifiers from applying if not identified already
        if (!isIdentified(stack)) {
            return;
        }

        // In a royale vault, record the vault as a free use
        if (slotContext.entity() instanceof Player player
                && ServerVaults.get(player.f_19853_).isPresent()
                && VaultUtils.isRoyaleVault(ServerVaults.get(player.f_19853_).orElse(null))) {
            VaultUsesHelper.addFreeUsedVault(stack, ServerVaults.get(player.f_19853_).get().get(Vault.ID));
        }

        ICurioItem.super.onEquip(slotContext, prevStack, stack);
    }

    @Override
    public void onEquipFromUse(SlotContext slotContext, ItemStack stack) {
        ICurioItem.super.onEquipFromUse(slotContext, stack);
    }

    /**
     * The checks run in order: a player in a vault level that is not a royale vault is refused,
     * then an unidentified stack, then any slot other than "charm". The slot must finally be
     * visible when a slot helper exists.
     */
    @Override
    public boolean canEquip(SlotContext slotContext, ItemStack stack) {
        // cannot equip inside a vault, except inside royale
        if (slotContext.entity() instanceof Player player
                && VaultUtils.isVaultLevel(player.f_19853_)
                && !VaultUtils.isRoyaleVault(ServerVaults.get(player.f_19853_).orElse(null))) {
            return false;
        }

        // can only equip when it is identified
        if (!isIdentified(stack)) {
            return false;
        }

        String slot = "charm";
        if (!slot.equals(slotContext.identifier())) {
            return false;
        }

        if (CuriosApi.getSlotHelper() != null) {
            return CuriosApi.getSlotHelper()
                    .getSlotType(slot)
                    .map(ISlotType::isVisible)
                    .orElse(false) && ICurioItem.super.canEquip(slotContext, stack);
        }

        return ICurioItem.super.canEquip(slotContext, stack);
    }

    /**
     * The parent unequip runs only for identified charms, mirroring onEquip and curioTick.
     */
    @Override
    public void onUnequip(SlotContext slotContext, ItemStack newStack, ItemStack stack) {
        if (!isIdentified(stack)) {
            return;
        }

        ICurioItem.super.onUnequip(slotContext, newStack, stack);
    }

    /**
     * A player cannot remove the charm while the player's level has a server vault, royale or not.
     */
    @Override
    public boolean canUnequip(SlotContext slotContext, ItemStack stack) {
        if (slotContext.entity() instanceof Player player) {
            if (ServerVaults.get(player.f_19853_).isPresent()) {
                return false;
            }
        }
        return ICurioItem.super.canUnequip(slotContext, stack);
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return VaultGearHelper.shouldPlayGearReequipAnimation(oldStack, newStack, slotChanged);
    }

    // region Charm hides unnecessary info in tooltip
    @Override
    public void addTooltipDurability(List<Component> tooltip, ItemStack stack) {

    }

    @Override
    public void addTooltipGearModel(VaultGearData data, ItemStack stack, List<Component> tooltip) {

    }

    @Override
    public void addRepairTooltip(List<Component> tooltip, int usedRepairs, int totalRepairs) {

    }

    /**
     * Returns an empty list and ignores the tooltips passed in.
     */
    public List<Component> getAttributesTooltip(List<Component> tooltips, ItemStack stack) {
        return Collections.emptyList();
    }

    /**
     * Answers through the same static check used by the Curios hooks.
     */
    @Override
    public boolean isStackIdentified(ItemStack stack) {
        return isIdentified(stack);
    }
    // endregion
}
