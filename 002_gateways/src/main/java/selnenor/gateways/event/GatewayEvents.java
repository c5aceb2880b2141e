/*
 * Routes Forge game events for the gateways mod to the wand, the saved selection data and the
 * runtime. A dye right-click recolours a block that is already selected. A wand left-click either
 * cycles a selected block's open animation or sets the wand's box anchor. A block neighbour update
 * makes the runtime try to open gateways at and around the changed block. Server ticks drive the
 * runtime and a shared tick counter that throttles the highlight packets sent to wand holders, and
 * server shutdown asks the runtime to restore everything.
 */
package selnenor.gateways.event;

import selnenor.gateways.command.GatewayCommands;
import selnenor.gateways.config.GatewayConfig;
import selnenor.gateways.data.GatewaySavedData;
import selnenor.gateways.item.GatewayWandItem;
import selnenor.gateways.network.GatewaySelectionHighlightsPacket;
import selnenor.gateways.network.ModNetwork;
import selnenor.gateways.registry.ModItems;
import selnenor.gateways.util.GatewayRuntime;
import selnenor.gateways.util.GatewayVisualSettings;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "gateways", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class GatewayEvents {
    /**
     * Counts END-phase server ticks. onPlayerTick reads it so that highlight packets go out only
     * on every eighth tick, and every player ticking during that tick sees the same value.
     */
    private static int serverTicks;

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        GatewayCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        ItemStack stack = event.getItemStack();
        // Only server-side dye clicks are handled, because the saved data and the dimension check
        // both need the ServerLevel bound here.
        if (!(stack.m_41720_() instanceof DyeItem dye) || event.getWorld().f_46443_ || !(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = event.getPos();
        if (!GatewayConfig.get().isDimensionAllowed(level)) {
            return;
        }

        GatewaySavedData data = GatewaySavedData.get(level);
        // Dye only recolours blocks that are already selected. For any other block the event is
        // left untouched, so normal dye behaviour applies.
        if (!data.isSelected(pos)) {
            return;
        }

        float[] rgb = dye.m_41089_().m_41068_();
        // Packs the dye's 0..1 float components into 0xRRGGBB. Components 1.0, 0.5 and 0.0 give
        // 255<<16 | 127<<8 | 0 = 0xFF7F00, because the int cast truncates 127.5 to 127.
        int color = ((int) (rgb[0] * 255.0F) << 16) | ((int) (rgb[1] * 255.0F) << 8) | (int) (rgb[2] * 255.0F);
        data.setColor(pos, color);
        // One dye is used up only when the player's abilities flag is false; otherwise the stack
        // is left whole.
        if (!event.getPlayer().m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        event.getPlayer().m_5661_(new TranslatableComponent("message.gateways.color_set", dye.m_41089_().m_41065_()), true);
        // Cancelling the event and denying both block use and item use stops the dye from also
        // having its normal effect on the clicked block.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        ItemStack stack = event.getItemStack();
        if (!stack.m_150930_(ModItems.GATEWAY_WAND.get())) {
            return;
        }

        // The event is cancelled before the side check, so a wand never breaks or hits the block
        // on either side, even when nothing else happens.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        event.setUseBlock(Event.Result.DENY);
        event.setUseItem(Event.Result.DENY);
        if (event.getWorld().f_46443_ || !(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        BlockPos pos = event.getPos();
        GatewaySavedData data = GatewaySavedData.get(level);
        // Sneaking on a selected block cycles its open animation instead of setting an anchor. The
        // dimension check applies only to this branch.
        if (event.getPlayer().m_6144_() && data.isSelected(pos)) {
            if (!GatewayConfig.get().isDimensionAllowed(level)) {
                event.getPlayer().m_5661_(new TranslatableComponent("message.gateways.invalid_dimension"), true);
                return;
            }

            GatewayVisualSettings settings = data.cycleOpenAnimation(pos);
            event.getPlayer().m_5661_(new TranslatableComponent("message.gateways.animation_set",
                    settings.openAnimation().getDisplayName()), true);
            return;
        }

        // Otherwise an eligible block becomes the wand's box anchor, the same first corner that a
        // sneak-right-click sets in GatewayWandItem. Ineligible blocks are ignored without a
        // message.
        if (GatewayWandItem.isEligible(level, pos)) {
            GatewayWandItem.setAnchor(level, stack, pos);
            event.getPlayer().m_5661_(new TranslatableComponent("message.gateways.anchor_set"), true);
        }
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getWorld() instanceof ServerLevel level)) {
            return;
        }

        BlockPos updated = event.getPos();
        // Runs on the changed block and on each of its six face neighbours, so a gateway block
        // next to the change is checked too.
        GatewayRuntime.tryOpenAt(level, updated);
        for (Direction direction : Direction.values()) {
            GatewayRuntime.tryOpenAt(level, updated.m_142300_(direction));
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Acts only in the END phase, so serverTicks rises once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        serverTicks++;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            GatewayRuntime.serverTick(server);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        GatewayRuntime.restoreAll(event.getServer());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Client copies are skipped, and so are seven of every eight ticks, which limits packet
        // traffic.
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_ || serverTicks % 8 != 0) {
            return;
        }

        // The main hand wins; the off hand is used only when the main hand holds no wand.
        ItemStack stack = event.player.m_21205_();
        if (!stack.m_150930_(ModItems.GATEWAY_WAND.get())) {
            stack = event.player.m_21206_();
        }
        // hasGroup is checked first, so a wand that has never selected anything gets no packet. It
        // also means getOrCreateGroup below only reads an existing group and never writes a new
        // one here.
        if (!stack.m_150930_(ModItems.GATEWAY_WAND.get()) || !GatewayWandItem.hasGroup(stack) || !(event.player.f_19853_ instanceof ServerLevel level)) {
            return;
        }

        if (!GatewayConfig.get().isDimensionAllowed(level)) {
            return;
        }

        UUID group = GatewayWandItem.getOrCreateGroup(stack);
        GatewaySavedData data = GatewaySavedData.get(level);
        // Fetches the selected positions of this wand's group around the player's position, with
        // 18 and 256 as passed here. The packet is sent even when the list is empty.
        List<BlockPos> nearby = data.getSelectedNear(event.player.m_142538_(), group, 18, 256);
        if (event.player instanceof ServerPlayer player) {
            ModNetwork.sendTo(player, new GatewaySelectionHighlightsPacket(nearby));
        }
    }
}
