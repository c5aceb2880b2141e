/*
 * Implements the gateway wand, which records selections in per-level saved data under a group UUID
 * kept in the wand stack's NBT. A plain right-click toggles one block in or out of the group, and
 * a sneak-right-click on a selected block cycles its style. A sneak-right-click elsewhere runs a
 * two-click box selection: the first click stores an anchor corner and its dimension on the stack,
 * and the second fills the box and clears the anchor. GatewayEvents reuses the static helpers to
 * set anchors on left-click and to read the group for highlight packets.
 */
package selnenor.gateways.item;

import selnenor.gateways.config.GatewayConfig;
import selnenor.gateways.data.GatewaySavedData;
import selnenor.gateways.util.GatewayVisualSettings;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GatewayWandItem extends Item {
    /**
     * NBT keys on the wand stack. setAnchor writes the four anchor keys together and clearAnchor
     * removes them together.
     */
    private static final String GROUP_KEY = "GatewayGroup";
    private static final String ANCHOR_X_KEY = "AnchorX";
    private static final String ANCHOR_Y_KEY = "AnchorY";
    private static final String ANCHOR_Z_KEY = "AnchorZ";
    private static final String ANCHOR_DIMENSION_KEY = "AnchorDimension";
    /**
     * Largest box that a second sneak-click may fill, counted inclusively in blocks. An 8x8x8 box
     * is exactly at the limit and is allowed.
     */
    private static final int MAX_BOX_VOLUME = 512;

    public GatewayWandItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Adds five fixed translated lines whatever the stack holds, with the last one in a darker
     * grey.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(new TranslatableComponent("tooltip.gateways.gateway_wand.select").m_130940_(ChatFormatting.GRAY));
        tooltip.add(new TranslatableComponent("tooltip.gateways.gateway_wand.box").m_130940_(ChatFormatting.GRAY));
        tooltip.add(new TranslatableComponent("tooltip.gateways.gateway_wand.style").m_130940_(ChatFormatting.GRAY));
        tooltip.add(new TranslatableComponent("tooltip.gateways.gateway_wand.animation").m_130940_(ChatFormatting.GRAY));
        tooltip.add(new TranslatableComponent("tooltip.gateways.gateway_wand.redstone").m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // On the client, or for a use with no player, this returns SUCCESS without touching any
        // data. All selection work happens on the server, which is why the cast to ServerLevel
        // below holds.
        if (level.f_46443_ || context.m_43723_() == null) {
            return InteractionResult.SUCCESS;
        }

        ServerLevel serverLevel = (ServerLevel) level;
        ItemStack stack = context.m_43722_();
        GatewaySavedData data = GatewaySavedData.get(serverLevel);
        GatewayConfig config = GatewayConfig.get();

        // Sneaking splits into two cases: on a selected block it cycles the style, and on any
        // other block it goes to the anchored box flow.
        if (context.m_43723_().m_6144_()) {
            if (data.isSelected(pos)) {
                if (!config.isDimensionAllowed(serverLevel)) {
                    context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.invalid_dimension")
                            .m_130940_(ChatFormatting.RED), true);
                    return InteractionResult.CONSUME;
                }

                GatewayVisualSettings settings = data.cycleStyle(pos);
                context.m_43723_().m_5661_(new TextComponent("Gateway Style: ")
                        .m_130940_(ChatFormatting.GRAY)
                        .m_7220_(new TextComponent(settings.style().getDisplayName()).m_130940_(ChatFormatting.GOLD)), true);
                return InteractionResult.CONSUME;
            }

            return selectAnchoredBox(serverLevel, stack, pos, context);
        }

        // Unselecting comes before the dimension and eligibility checks, so a selected block can
        // be removed even where new selections are refused.
        if (data.isSelected(pos)) {
            data.remove(pos);
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.unselected")
                    .m_130940_(ChatFormatting.GRAY), true);
            return InteractionResult.CONSUME;
        }

        if (!config.isDimensionAllowed(serverLevel)) {
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.invalid_dimension")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        if (!isEligible(serverLevel, pos)) {
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.invalid_block")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        // The group is created on the first selection and stays on the stack, so later selections
        // with this wand join the same group.
        UUID group = getOrCreateGroup(stack);
        // The cluster size is measured as if pos were already added, and nothing is written if the
        // config rejects that size.
        int clusterSize = data.getClusterSizeAfterAdding(pos, group);
        if (!config.allowsClusterSize(clusterSize)) {
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.cluster_too_large",
                    config.getMaxCluster()).m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        data.setGroup(pos, group);
        context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.selected")
                .m_130940_(ChatFormatting.AQUA), true);
        return InteractionResult.CONSUME;
    }

    /**
     * Returns the stack's group UUID, creating the tag and a random UUID on the first call.
     * Because this changes the stack, callers that only need to read use hasGroup first.
     */
    public static UUID getOrCreateGroup(ItemStack stack) {
        CompoundTag tag = stack.m_41784_();
        if (!tag.m_128403_(GROUP_KEY)) {
            tag.m_128362_(GROUP_KEY, UUID.randomUUID());
        }
        return tag.m_128342_(GROUP_KEY);
    }

    /**
     * Checks for the group without creating a tag, unlike getOrCreateGroup.
     */
    public static boolean hasGroup(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128403_(GROUP_KEY);
    }

    /**
     * Stores the corner as three ints plus the dimension id string. Calling it again overwrites
     * any earlier anchor.
     */
    public static void setAnchor(ServerLevel level, ItemStack stack, BlockPos pos) {
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_(ANCHOR_X_KEY, pos.m_123341_());
        tag.m_128405_(ANCHOR_Y_KEY, pos.m_123342_());
        tag.m_128405_(ANCHOR_Z_KEY, pos.m_123343_());
        tag.m_128359_(ANCHOR_DIMENSION_KEY, level.m_46472_().m_135782_().toString());
    }

    public static boolean isEligible(ServerLevel level, BlockPos pos) {
        return GatewayConfig.get().canGateBlock(level, pos);
    }

    /**
     * Handles the second click of a box selection. Every path past the first-click branch clears
     * the anchor, so a failed or finished box always starts again from a fresh first click.
     */
    private InteractionResult selectAnchoredBox(ServerLevel level, ItemStack stack, BlockPos pos, UseOnContext context) {
        GatewayConfig config = GatewayConfig.get();
        if (!config.isDimensionAllowed(level)) {
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.invalid_dimension")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        CompoundTag tag = stack.m_41784_();
        if (!hasAnchor(tag)) {
            setAnchor(level, stack, pos);
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.anchor_set")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            return InteractionResult.CONSUME;
        }

        // An anchor from another dimension is thrown away rather than reused, so the player must
        // set a new corner in this dimension.
        if (!level.m_46472_().m_135782_().toString().equals(tag.m_128461_(ANCHOR_DIMENSION_KEY))) {
            clearAnchor(tag);
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.anchor_wrong_dimension")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        BlockPos anchor = new BlockPos(tag.m_128451_(ANCHOR_X_KEY), tag.m_128451_(ANCHOR_Y_KEY), tag.m_128451_(ANCHOR_Z_KEY));
        // Taking the min and max on each axis makes the box the same whichever corner was clicked
        // first.
        int minX = Math.min(anchor.m_123341_(), pos.m_123341_());
        int minY = Math.min(anchor.m_123342_(), pos.m_123342_());
        int minZ = Math.min(anchor.m_123343_(), pos.m_123343_());
        int maxX = Math.max(anchor.m_123341_(), pos.m_123341_());
        int maxY = Math.max(anchor.m_123342_(), pos.m_123342_());
        int maxZ = Math.max(anchor.m_123343_(), pos.m_123343_());
        // Bounds are inclusive, so a single block counts 1. Anchor (0,64,0) and pos (3,65,7) give
        // 4*2*8 = 64. Each extent is taken as a long and capped just above the limit before
        // multiplying, so a far corner cannot overflow the product back under the limit.
        long cap = MAX_BOX_VOLUME + 1L;
        long volume = Math.min((long) maxX - minX + 1, cap) * Math.min((long) maxY - minY + 1, cap) * Math.min((long) maxZ - minZ + 1, cap);
        if (volume > MAX_BOX_VOLUME) {
            clearAnchor(tag);
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.box_too_large")
                    .m_130940_(ChatFormatting.RED), true);
            return InteractionResult.CONSUME;
        }

        GatewaySavedData data = GatewaySavedData.get(level);
        UUID group = getOrCreateGroup(stack);
        int selected = 0;
        int skippedByClusterLimit = 0;
        // Walks the box in x, y, z order. Ineligible blocks are skipped and counted in neither
        // total.
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos selectedPos = new BlockPos(x, y, z);
                    if (isEligible(level, selectedPos)) {
                        // Each accepted block is written before the next one is measured, so the
                        // cluster grows during the walk. Later blocks can therefore hit the limit
                        // after earlier ones fit.
                        int clusterSize = data.getClusterSizeAfterAdding(selectedPos, group);
                        if (!config.allowsClusterSize(clusterSize)) {
                            skippedByClusterLimit++;
                            continue;
                        }
                        data.setGroup(selectedPos, group);
                        selected++;
                    }
                }
            }
        }

        // The anchor is cleared only after the walk. The tag belongs to the stack, so the removal
        // stays on the wand.
        clearAnchor(tag);
        // The limited message reports the selected count, the skipped count and the configured
        // maximum; otherwise only the selected count is shown.
        if (skippedByClusterLimit > 0) {
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.box_selected_limited",
                    selected, skippedByClusterLimit, config.getMaxCluster()).m_130940_(ChatFormatting.AQUA), true);
        } else {
            context.m_43723_().m_5661_(new TranslatableComponent("message.gateways.box_selected", selected)
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * All four keys must be present. A tag holding only some of them counts as having no anchor,
     * so the next sneak-click stores a fresh first corner.
     */
    private static boolean hasAnchor(CompoundTag tag) {
        return tag.m_128441_(ANCHOR_X_KEY) && tag.m_128441_(ANCHOR_Y_KEY) && tag.m_128441_(ANCHOR_Z_KEY)
                && tag.m_128441_(ANCHOR_DIMENSION_KEY);
    }

    private static void clearAnchor(CompoundTag tag) {
        tag.m_128473_(ANCHOR_X_KEY);
        tag.m_128473_(ANCHOR_Y_KEY);
        tag.m_128473_(ANCHOR_Z_KEY);
        tag.m_128473_(ANCHOR_DIMENSION_KEY);
    }
}
