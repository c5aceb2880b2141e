/*
 * Shows a HUD list of the items the local player picks up, with pinned item totals drawn above it.
 * The static block registers two handlers: a pickup event handler that feeds addPickupEntry and an
 * end-of-client-tick handler that calls tick. Both work on the shared static pickupEntries queue,
 * which renderModule reads each frame. Pickups of pinned items only raise that item's total in
 * PinnedItemManager, while other pickups pass the active preset filter and then merge into a live
 * entry or add a new one. Layout, colours, timing and visibility all come from the PICKUP_NOTIFIER
 * options, and getSettings edits those options in place and writes them back.
 */
package selnenor.vault.client.render.hud.module;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.gui.overlay.pickupnotifier.NotifierGroupManager;
import selnenor.vault.client.gui.overlay.pickupnotifier.NotifierPresetManager;
import selnenor.vault.client.gui.overlay.pickupnotifier.PinnedItemManager;
import selnenor.vault.client.gui.overlay.pickupnotifier.data.NotifierPreset;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.InventoryHudHelper;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.core.event.ClientEvents;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.init.ModOptions;
import selnenor.vault.options.types.PickupNotifierDisplayMode;
import selnenor.vault.options.types.PickupNotifierOptions;
import selnenor.vault.util.Alignment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import lombok.Setter;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Rows are stacked downward from the top of the module, each HEIGHT + 2 pixels apart. The anchor's
 * horizontal side follows the right-aligned option.
 */
public class PickupNotifierModule extends AbstractHudModule<ModuleRenderContext> {

    /**
     * Written by the pickup handler and pruned by tick, while renderModule iterates it. The
     * concurrent queue lets these iterate and change it without a ConcurrentModificationException.
     */
    private static final Queue<PickupEntry> pickupEntries = new ConcurrentLinkedQueue<>();
    /**
     * The static handlers check this field for null before using it, so they act only while an
     * instance is set here.
     */
    public static PickupNotifierModule INSTANCE = new PickupNotifierModule();
    /**
     * Caps the pinned rows, both in renderModule's stop check and in baseHeight's count.
     */
    private static final int MAX_PINNED_DISPLAY = 5;

    static {
        CommonEvents.NEW_PICKUP_EVENT.register(PickupNotifierModule.class, event -> {
            // Events whose player is not the same object as the client's f_91074_ are dropped, so
            // only that player's pickups are listed.
            if (event.getPlayer() != Minecraft.m_91087_().f_91074_) return;
            if (INSTANCE != null) {
                INSTANCE.addPickupEntry(event.getItemStack());
            }
        });
        ClientEvents.CLIENT_TICK.at(TickEvent.Phase.END).register(PickupNotifierModule.class, event -> {
            // No tick runs while m_91104_ returns true, so entry countdowns and fades hold still
            // during that time.
            if (Minecraft.m_91087_().m_91104_()) return;
            if (INSTANCE != null) {
                INSTANCE.tick();
            }
        });
    }

    public PickupNotifierModule() {
        super("pickup_notifier", "Pickup Notifier", "Shows the latest items picked up by the player.");
    }

    @Override
    protected void renderModule(ModuleRenderContext context) {
        // Get pinned items first
        PinnedItemManager pinnedManager = PinnedItemManager.getInstance();
        Map<ResourceLocation, Long> pinnedItems = pinnedManager.getAllPinnedItems();
        boolean hasPinned = !pinnedItems.isEmpty();
        
        // Early return - no pending notifications, no pinned items and not editing
        if (pickupEntries.isEmpty() && !hasPinned && !context.isEditing()) {
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }

        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
        float scale = options.getScale();
        int maxCount = 5;
        int yOffset = 0;

        // Render pinned items first (at the top)
        for (Map.Entry<ResourceLocation, Long> pinEntry : pinnedItems.entrySet()) {
            // yOffset grows by 22 for each pinned row drawn, so the loop stops once it reaches 5 *
            // 22 = 110, after five drawn rows. Rows skipped by the checks below do not add to
            // yOffset and so do not use up the cap.
            if (yOffset >= MAX_PINNED_DISPLAY * (PickupEntry.HEIGHT + 2)) break;
            // Get the item from registry
            Item item = ForgeRegistries.ITEMS.getValue(pinEntry.getKey());
            if (item == null) continue; // Item no longer exists in registry
            
            long pinCount = pinEntry.getValue();
            if (pinCount <= 0) continue; // No items of this type to display
            
            // Create temporary entry for display
            ItemStack pinStack = new ItemStack(item);
            PickupEntry display = new PickupEntry(pinStack);
            display.setPinnedAmount(pinCount);
            
            // Render at the top
            context.getPoseStack().m_85836_();
            context.getPoseStack().m_85837_(0.0, yOffset, 0.0);
            // The row's height is set by the translation before this call, so y is passed as 0
            // here and in the recent-entry loop.
            renderPickupEntry(context, display, 0, scale, 1.0f, options);
            context.getPoseStack().m_85849_();
            
            yOffset += PickupEntry.HEIGHT + 2;
        }
        
        // Sort and collect non-pinned entries
        PickupEntry[] recentEntries = new PickupEntry[maxCount];
        int count = 0;
        if (context.isEditing()) {
            // In edit mode three sample rows are built from the m_21205_ item of the player, with
            // counts 1, 2 and 3, so the layout can be seen with no real pickups.
            for (int i = 0; i < 3; i++) {
                recentEntries[i] = new PickupEntry(new ItemStack(mc.f_91074_.m_21205_().m_41720_(), i + 1));
                count++;
            }
        } else {
            // Keeps the maxCount newest live entries, sorted newest first by creationTime, using
            // an insertion step. Example with times 10, 30, 20: the array becomes [10], then
            // [30,10], then [30,20,10]. Once five are held, a newer entry pushes out the oldest in
            // the last slot, and an older one is ignored.
            for (PickupEntry entry : pickupEntries) {
                if (entry.isExpired()) continue;

                if (count < maxCount) {
                    int insertPos = count;
                    while (insertPos > 0 && entry.getCreationTime() > recentEntries[insertPos - 1].getCreationTime()) {
                        recentEntries[insertPos] = recentEntries[insertPos - 1];
                        insertPos--;
                    }
                    recentEntries[insertPos] = entry;
                    count++;
                } else if (entry.getCreationTime() > recentEntries[maxCount - 1].getCreationTime()) {
                    int insertPos = maxCount - 1;
                    while (insertPos > 0 && entry.getCreationTime() > recentEntries[insertPos - 1].getCreationTime()) {
                        recentEntries[insertPos] = recentEntries[insertPos - 1];
                        insertPos--;
                    }
                    recentEntries[insertPos] = entry;
                }
            }
        }

        // In edit mode count is 3, so this stops the method only when no entries are live and no
        // pinned item has a row.
        if (count == 0 && !hasPinned) {
            return;
        }
        
        boolean newestOnBottom = options.isNewestOnBottom();

        for (int i = 0; i < count; i++) {
            // recentEntries is newest first. With bottom placement the index runs backwards; for
            // count 3, i = 0 draws index 2, the oldest, at the top.
            int entryIndex = newestOnBottom ? (count - 1 - i) : i;
            PickupEntry entry = recentEntries[entryIndex];
            float alpha = entry.getAlpha();
            if (alpha <= 0) continue;

            context.getPoseStack().m_85836_();

            context.getPoseStack().m_85837_(0.0, yOffset, 0.0);
            // A fading row also drops lower by 10 * (1 - alpha) pixels; at alpha 0.5 it sits 5
            // pixels lower. Only its drawing moves, since yOffset still grows by one full row.
            context.getPoseStack().m_85837_(0, 10 * (1.0f - alpha), 0.0);
            renderPickupEntry(context, entry, 0, scale, alpha, options);
            context.getPoseStack().m_85849_();

            yOffset += PickupEntry.HEIGHT + 2;
        }
    }

    private void renderPickupEntry(ModuleRenderContext context, PickupEntry entry, int y, float scale, float alpha, PickupNotifierOptions options) {
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        PoseStack poseStack = context.getPoseStack();
        
        // Packs the fade into the top byte of the configured RGB. Alpha 0.5 gives (int) 127.5 =
        // 127, so the colour becomes 0x7F000000 | rgb.
        int alphaInt = (int) (alpha * 255);
        int color = (alphaInt << 24) | (options.getColour() & 0xFFFFFF);

        String itemName = "";
        if (options.shouldShowItemName()) {
            itemName = entry.getItemStack().m_41786_().getString();
        }

        String amountText = "";
        // Pinned display rows show their stored total and normal rows their merged pickup count.
        // The amount text appears only above 1, so a single item shows its name alone.
        long displayAmount = entry.getPinnedAmount() > 0 ? entry.getPinnedAmount() : entry.getAmount();
        if (options.shouldShowItemAmount() && displayAmount > 1) {
            // The space goes only between the amount and a name. With the name hidden, a count of
            // 3 shows as "3×".
            String separator = itemName.isEmpty() ? "" : " ";
            amountText = displayAmount + "×" + separator;
        }

        int nameColor = color;
        if (options.shouldShowItemRarity()) {
            // A colour set in the name's text style takes priority. Only when it is null does the
            // item's Rarity pick the colour through getRarityColor.
            TextColor textColorObj = entry.getItemStack().m_41786_().m_7383_().m_131135_();
            if (textColorObj != null) {
                int rarityColor = textColorObj.m_131265_();
                nameColor = rarityColor | (alphaInt << 24);
            } else {
                nameColor = (getRarityColor(entry.getItemRarity()) & 0xFFFFFF) | (alphaInt << 24);
            }
        }
        
        // Right-aligned rows are built leftward from baseWidth: the icon first at the right edge,
        // then the name left of it, then the amount left of the name. They read amount, name,
        // icon, with the text lined up on the right.
        if (options.isRightAligned()) {
            int baseWidth = this.baseWidth(context);
            int iconOffset = 20;
            int rightX = baseWidth;
            
            if (options.shouldShowItemIcon()) {
                rightX -= iconOffset;
                // The icon is drawn from a copy set to count 1, so any count is shown only in the
                // row text and the stored stack is left untouched.
                ItemStack displayStack = entry.getItemStack().m_41777_();
                displayStack.m_41764_(1);
                InventoryHudHelper.renderScaledGuiItem(poseStack, displayStack, rightX + 4, y, false, alpha);
            }
            
            if (!itemName.isEmpty()) {
                rightX -= font.m_92895_(itemName);
                font.m_92750_(poseStack, itemName, rightX, y + 4, nameColor);
            }
            
            if (!amountText.isEmpty()) {
                rightX -= font.m_92895_(amountText);
                font.m_92750_(poseStack, amountText, rightX, y + 4, color);
            }
        } else {
            // Left-aligned rows go left to right: icon, then amount, then name, each placed after
            // the width of the part before it. Text sits 4 pixels below the row top to centre it
            // beside the 20-pixel icon.
            int x = 0;
            
            if (options.shouldShowItemIcon()) {
                ItemStack displayStack = entry.getItemStack().m_41777_();
                displayStack.m_41764_(1);
                InventoryHudHelper.renderScaledGuiItem(poseStack, displayStack, x, y, false, alpha);
                x += 20;
            }
            
            if (!amountText.isEmpty()) {
                font.m_92750_(poseStack, amountText, x, y + 4, color);
                x += font.m_92895_(amountText);
            }
            
            if (!itemName.isEmpty()) {
                font.m_92750_(poseStack, itemName, x, y + 4, nameColor);
            }
        }
    }

    private void addPickupEntry(ItemStack itemStack) {
        // Empty stacks never produce a row or change a pinned total.
        if (itemStack.m_41619_()) return;
        
        PinnedItemManager pinnedManager = PinnedItemManager.getInstance();
        // Pinned items skip the preset filter and the pickup list. Their count goes straight into
        // the pinned total, which renderModule shows in the rows at the top.
        if (pinnedManager.isPinned(itemStack)) {
            pinnedManager.addCount(itemStack.m_41720_().getRegistryName(), itemStack.m_41613_());
            return;
        }
        
        if (!shouldDisplayItem(itemStack)) {
            return;
        }

        // The first live entry that can merge takes the stack, and merge resets its timer and
        // creation time. A repeated pickup of the same item therefore moves that row back to
        // newest instead of adding a second row.
        for (PickupEntry existing : pickupEntries) {
            if (existing.canMerge(itemStack)) {
                existing.merge(itemStack);
                return;
            }
        }

        pickupEntries.offer(new PickupEntry(itemStack));
    }
    
    /**
     * Check if an item should be displayed based on the active preset.
     */
    private boolean shouldDisplayItem(ItemStack stack) {
        NotifierPreset activePreset = NotifierPresetManager.getInstance().getActivePreset();
        
        // No active preset = show all
        if (activePreset == null) {
            return true;
        }
        
        return activePreset.shouldNotify(stack, NotifierGroupManager.getInstance());
    }

    private void tick() {
        // Expired entries are removed before the countdown, so an entry that reaches 0 this tick
        // stays in the queue until the next tick. renderModule skips it through isExpired in the
        // meantime.
        pickupEntries.removeIf(PickupEntry::isExpired);
        pickupEntries.forEach(PickupEntry::tick);
    }

    private int getRarityColor(Rarity rarity) {
        // Maps each Rarity constant to a ChatFormatting colour. It is used only when the item
        // name's style carries no colour of its own.
        return switch (rarity) {
            case COMMON -> ChatFormatting.WHITE.m_126665_();
            case UNCOMMON -> ChatFormatting.YELLOW.m_126665_();
            case RARE -> ChatFormatting.AQUA.m_126665_();
            case EPIC -> ChatFormatting.LIGHT_PURPLE.m_126665_();
        };
    }

    @Override
    public HudPosition getPosition() {
        return ModOptions.PICKUP_NOTIFIER.getValue().getHudPosition();
    }

    @Override
    protected Alignment getAnchorPoint() {
        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
        Alignment.Horizontal horizontal = options.isRightAligned()
                ? Alignment.Horizontal.RIGHT
                : Alignment.Horizontal.LEFT;
        return new Alignment(horizontal, Alignment.Vertical.TOP);
    }

    @Override
    public void setPosition(HudPosition pos) {
        // Changes the options object in place and then hands it back through setValue, the same
        // write-back step the settings actions use.
        ModOptions.PICKUP_NOTIFIER.getValue().setHudPosition(pos);
        ModOptions.PICKUP_NOTIFIER.setValue(ModOptions.PICKUP_NOTIFIER.getValue()); 
    }

    @Override
    public float getScale() {
        return ModOptions.PICKUP_NOTIFIER.getValue().getScale();
    }

    @Override
    public void resetToDefaultPosition() {
        // Resets the whole PICKUP_NOTIFIER option set to its default, so display and filter
        // settings go back along with the position.
        ModOptions.PICKUP_NOTIFIER.resetToDefault();
    }

    @Override
    protected int baseWidth(ModuleRenderContext context) {
        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
        Font font = Minecraft.m_91087_().f_91062_;
        
        // Width is the 20-pixel icon slot plus the width of a fixed sample string, so it does not
        // depend on which items are shown. With both parts off the width is 0.
        int iconWidth = options.shouldShowItemIcon() ? 20 : 0;
        int textWidth = options.shouldShowItemName() ? font.m_92895_("Sample Item Name x99") : 0;
        
        return iconWidth + textWidth;
    }

    @Override
    protected int baseHeight(ModuleRenderContext context) {
        // Height covers the most rows that can show. Example: editing with 2 pinned items gives (3
        // + 2) * 22 - 2 = 108; the final 2 removes the gap after the last row.
        int pinnedCount = Math.min(PinnedItemManager.getInstance().getPinnedItemIds().size(), MAX_PINNED_DISPLAY);
        int entryCount = (context.isEditing() ? 3 : 5) + pinnedCount;
        return entryCount * (PickupEntry.HEIGHT + 2) - 2;
    }

    @Override
    public boolean isHidden(ModuleRenderContext context) {
        PickupNotifierDisplayMode displayMode = ModOptions.PICKUP_NOTIFIER.getValue().getDisplayMode();
        
        if (displayMode == PickupNotifierDisplayMode.OFF) {
            return true;
        }
        
        // VAULT_ONLY hides the module when there is no player and otherwise shows it only while
        // VaultUtils.isVaultLevel accepts the player's f_19853_. Every other mode except OFF
        // leaves it visible.
        if (displayMode == PickupNotifierDisplayMode.VAULT_ONLY) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ == null) return true;
            return !VaultUtils.isVaultLevel(mc.f_91074_.f_19853_);
        }
        
        return false;
    }

    @Override
    public List<ModuleSetting> getSettings() {
        // Each toggle action reads the current options, changes one field and passes the object
        // back to setValue. Each label supplier reads the value again, so labels follow changes
        // made anywhere.
        return Arrays.asList(
                new ToggleButtonSetting(
                    "display_mode",
                    new TextComponent("Display Mode"),
                    new TextComponent("Where the pickup notifier is shown"),
                    () -> ModOptions.PICKUP_NOTIFIER.getValue().getDisplayMode().displayName(),
                    () -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setDisplayMode(options.getDisplayMode().cycle());
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new ToggleButtonSetting(
                    "active_preset",
                    new TextComponent("Active Preset"),
                    new TextComponent("Select which preset to use for filtering notifications"),
                    this::getActivePresetName,
                    this::cycleActivePreset
                ),
                new ToggleButtonSetting(
                    "show_item_name",
                    new TextComponent("Show Item Name"),
                    new TextComponent("Whether to display the item name"),
                    () -> ModOptions.PICKUP_NOTIFIER.getValue().shouldShowItemName() ? "ON" : "OFF",
                    () -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setShowItemName(!options.shouldShowItemName());
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new ToggleButtonSetting(
                    "icon_position",
                    new TextComponent("Icon Position"),
                    new TextComponent("Icon position and text alignment (Left/Right/Off)"),
                    () -> {
                        // Turns the enum constant name into title case, so LEFT shows as "Left".
                        String name = ModOptions.PICKUP_NOTIFIER.getValue().getIconPosition().name();
                        return name.charAt(0) + name.substring(1).toLowerCase();
                    },
                    () -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setIconPosition(options.getIconPosition().cycle());
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new ToggleButtonSetting(
                    "show_item_rarity",
                    new TextComponent("Show Item Rarity"),
                    new TextComponent("Whether to display items in their rarity color"),
                    () -> ModOptions.PICKUP_NOTIFIER.getValue().shouldShowItemRarity() ? "ON" : "OFF",
                    () -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setShowItemRarity(!options.shouldShowItemRarity());
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new ToggleButtonSetting(
                    "show_item_amount",
                    new TextComponent("Show Item Amount"),
                    new TextComponent("Whether to display the item amount"),
                    () -> ModOptions.PICKUP_NOTIFIER.getValue().shouldShowItemAmount() ? "ON" : "OFF",
                    () -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setShowItemAmount(!options.shouldShowItemAmount());
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new ToggleButtonSetting(
                    "new_item_position",
                    new TextComponent("New Item Position"),
                    new TextComponent("Where new items appear in the list"),
                    () -> ModOptions.PICKUP_NOTIFIER.getValue().isNewestOnBottom() ? "Bottom" : "Top",
                    () -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setNewestOnBottom(!options.isNewestOnBottom());
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new SliderSetting(
                    "display_duration",
                    new TextComponent("Display Duration"),
                    new TextComponent("How long items are displayed (in ticks)"),
                    () -> new TextComponent("Duration: " + ModOptions.PICKUP_NOTIFIER.getValue().getDisplayDuration() + " ticks"),
                    () -> (ModOptions.PICKUP_NOTIFIER.getValue().getDisplayDuration() - 20.0f) / (180.0f - 20.0f),
                    value -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setDisplayDuration((int) (20.0f + (value * (180.0f - 20.0f))));
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                ),
                new SliderSetting(
                    "scale",
                    new TextComponent("Scale"),
                    new TextComponent("Controls the scale of the item HUD"),
                    () -> new TextComponent("Scale: " + ModOptions.PICKUP_NOTIFIER.getValue().getScale() + "x"),
                    () -> ModOptions.PICKUP_NOTIFIER.getValue().getScale() - 0.5f,
                    value -> {
                        PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
                        options.setScale(value + 0.5f);
                        ModOptions.PICKUP_NOTIFIER.setValue(options);
                    }
                )
        );
    }

    private String getActivePresetName() {
        NotifierPreset activePreset = NotifierPresetManager.getInstance().getActivePreset();
        if (activePreset == null) {
            return "None";
        }
        return activePreset.getName();
    }

    private void cycleActivePreset() {
        // Cycles None, then each preset in getAllPresets order, then back to None. With presets A,
        // B and C, None goes to A, A to B, B to C and C to None. An active id missing from the
        // list also goes to None.
        List<NotifierPreset> presets = new ArrayList<>(NotifierPresetManager.getInstance().getAllPresets());
        String currentId = NotifierPresetManager.getInstance().getActivePresetId();
        
        if (presets.isEmpty()) {
            // No presets available
            NotifierPresetManager.getInstance().setActivePreset(null);
            return;
        }
        
        if (currentId == null) {
            // Currently "None", go to first preset
            NotifierPresetManager.getInstance().setActivePreset(presets.get(0).getId());
            return;
        }
        
        // Find current index
        int currentIndex = -1;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).getId().equals(currentId)) {
                currentIndex = i;
                break;
            }
        }
        
        // Move to next preset
        if (currentIndex == -1 || currentIndex == presets.size() - 1) {
            // Not found or at last, go to "None"
            NotifierPresetManager.getInstance().setActivePreset(null);
        } else {
            NotifierPresetManager.getInstance().setActivePreset(presets.get(currentIndex + 1).getId());
        }
    }

    /**
     * One row in the list: a copy of the picked-up stack with its merged count, the remaining
     * display ticks and a wall-clock time used only to order rows.
     */
    public static class PickupEntry {

        public static final int HEIGHT = 20;
        /**
         * Non-zero only on display rows built for pinned items in renderModule. It replaces amount
         * in the row text.
         */
        @Setter
        private long pinnedAmount;

        private final ItemStack itemStack;
        private final Rarity itemRarity;
        private int amount;
        private int ticksLeft;
        /**
         * Set from System.currentTimeMillis at creation and at each merge. renderModule sorts on
         * it, so the most recently created or merged row counts as newest.
         */
        private long creationTime;

        public PickupEntry(ItemStack itemStack) {
            // The entry keeps its own copy of the stack. Later changes to the caller's stack
            // therefore do not alter what is drawn, though amount is tracked separately.
            this.itemStack = itemStack.m_41777_();
            this.itemRarity = itemStack.m_41791_();
            this.amount = itemStack.m_41613_();
            // The duration is read once here and again on each merge, so a changed setting applies
            // only to new or merged entries.
            this.ticksLeft = ModOptions.PICKUP_NOTIFIER.getValue().getDisplayDuration();
            this.creationTime = System.currentTimeMillis();
        }

        public long getPinnedAmount() {
            return pinnedAmount;
        }

        public void tick() {
            // The countdown stops at 0 instead of going negative, so isExpired stays true and the
            // entry waits for tick to remove it.
            if (this.ticksLeft > 0) {
                this.ticksLeft--;
            }
        }

        public boolean isExpired() {
            return this.ticksLeft <= 0;
        }

        public float getAlpha() {
            PickupNotifierOptions options = ModOptions.PICKUP_NOTIFIER.getValue();
            if (!options.shouldFade()) {
                return 1.0f;
            }
            
            // Rows stay fully opaque until removalTime ticks remain, then fade linearly. With a
            // duration of 100 and a removal time of 20, fading starts at 20 ticks left, and 10
            // ticks left gives alpha 0.5. If the removal time exceeds the duration, fadeStart is the
            // duration and the row is partly faded from the start.
            float fadeStart = Math.min(options.getDisplayDuration(), options.getRemovalTime());

            if (this.ticksLeft > fadeStart) {
                return 1.0f;
            }

            return Mth.m_14036_((float) this.ticksLeft / options.getRemovalTime(), 0.0f, 1.0f);
        }

        public boolean canMerge(ItemStack other) {
            // A merge needs a non-empty stack that passes ItemStack.m_150942_ against the stored
            // copy. An expired entry that tick has not yet removed is never reused.
            return !other.m_41619_() &&
                   ItemStack.m_150942_(this.itemStack, other) &&
                   !this.isExpired();
        }

        public void merge(ItemStack other) {
            // Checking canMerge again means a mismatched or empty stack is ignored here even if
            // the caller skipped the check.
            if (canMerge(other)) {
                this.amount += other.m_41613_();
                // A merge restores the full display time, so a row picked up again at alpha 0.3
                // turns fully opaque at once.
                this.ticksLeft = ModOptions.PICKUP_NOTIFIER.getValue().getDisplayDuration();
                this.creationTime = System.currentTimeMillis();
            }
        }

        public ItemStack getItemStack() {
            return itemStack;
        }

        public Rarity getItemRarity() {
            return itemRarity;
        }

        public int getAmount() {
            return amount;
        }

        public int getTicksLeft() {
            return ticksLeft;
        }

        public long getCreationTime() {
            return creationTime;
        }
    }
}
