/*
 * Builds the client screen for a void crucible container, with a Theme Select view and a Blacklist
 * view that the player switches between through side tabs. The abstract base lays out the window
 * background, one tab per VoidStoneCrucibleTab constant and the title, and each subclass reports
 * which tab it represents through getSelectedTab. A tab click sends a
 * ServerboundVoidCrucibleTabMessage rather than swapping views locally. ThemeSelect swaps between
 * a theme list and a detail view for one theme, where clicking a block toggles it on the
 * container's blacklist and sends ServerboundUpdateBlacklistMessage to the server.
 */
package selnenor.vault.client.gui.screen.void_stone;

import com.mojang.blaze3d.platform.InputConstants;

import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenRenderers;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.element.LabelElement;
import selnenor.vault.client.gui.framework.element.NineSliceButtonElement;
import selnenor.vault.client.gui.framework.element.NineSliceElement;
import selnenor.vault.client.gui.framework.element.SlotsElement;
import selnenor.vault.client.gui.framework.element.TabElement;
import selnenor.vault.client.gui.framework.element.TextureAtlasElement;
import selnenor.vault.client.gui.framework.element.spi.ILayoutStrategy;
import selnenor.vault.client.gui.framework.render.ScreenTooltipRenderer;
import selnenor.vault.client.gui.framework.screen.AbstractElementContainerScreen;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.text.LabelTextStyle;
import selnenor.vault.client.gui.screen.void_stone.elements.ScrollableItemListElement;
import selnenor.vault.client.gui.screen.void_stone.elements.ThemeListElement;
import selnenor.vault.container.VoidCrucibleContainer;
import selnenor.vault.container.VoidCrucibleContainer.Tab;
import selnenor.vault.core.data.key.NamedKey;
import selnenor.vault.core.data.key.ThemeKey;
import selnenor.vault.core.data.key.VersionedKey;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.network.message.ServerboundUpdateBlacklistMessage;
import selnenor.vault.network.message.ServerboundVoidCrucibleTabMessage;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;

import org.jetbrains.annotations.NotNull;

public abstract class VoidCrucibleScreen<T extends VoidCrucibleContainer> extends AbstractElementContainerScreen<T> {

    /**
     * Written when a different tab is clicked, just before the server is notified; tab
     * highlighting reads getSelectedTab() instead.
     */
    protected VoidStoneCrucibleTab selectedTab = VoidStoneCrucibleTab.BLACKLIST;

    public VoidCrucibleScreen(T container, Inventory inv, Component titleIn) {
        super(container, inv, titleIn, ScreenRenderers.getImmediate(), ScreenTooltipRenderer::create);
        this.setGuiSize(Spatials.size(176, 222));

        // Added first so later elements such as the tabs and title are added after the background.
        this.addElement(new NineSliceElement(Spatials.positionXY(0, 0).size(this.getGuiSpatial().width(), this.getGuiSpatial().height()),
                ScreenTextures.DEFAULT_WINDOW_BACKGROUND)
                        .layout(this.translateWorldSpatial()));

        // Runs inside the superclass constructor, so getSelectedTab() is called before subclass
        // fields are set; the subclasses return constants, which makes this safe.
        this.addTabs();

        // The title takes its colour from a fixed ARGB int, the same value ThemeSelect uses as its
        // fallback theme colour.
        this.addElement(new LabelElement<>(Spatials.positionXY(8, 7), new TranslatableComponent("screen.the_vault.void_crucible").m_6881_().m_130948_(Style.f_131099_.m_178520_(-12632257)), LabelTextStyle.defaultStyle())
                .layout((screen, gui, parent, world) -> world.translateXY(gui)));
    }

    public abstract VoidStoneCrucibleTab getSelectedTab();

    /**
     * Tabs are stacked by enum ordinal, 30 pixels apart starting at y = 5, so THEME_SELECT sits at
     * y = 5 and BLACKLIST at y = 35.
     */
    protected void addTabs() {
        for(VoidStoneCrucibleTab tab : VoidStoneCrucibleTab.values()) {
            this.addElement(createTab(tab == this.getSelectedTab(), tab.getIcon(), 5 + 30 * tab.ordinal(), () -> {
                // Clicking the tab that is already shown does nothing, so no redundant message is
                // sent.
                if(tab == this.getSelectedTab()) {
                    return;
                }
                // Sends the container Tab paired with the enum constant and the container's
                // position, which the server needs in order to act on the right block.
                ModNetwork.CHANNEL.sendToServer(new ServerboundVoidCrucibleTabMessage(tab.getTab(), this.m_6262_().getPos()));
                this.selectedTab = tab;
            }));
        }
    }

    /**
     * The selected tab is drawn 4 pixels further left (x = -28 instead of -24) with its icon
     * shifted from x = 5 to x = 9, so it stands out from the window edge while the icon stays in
     * the same place on screen.
     */
    private static TabElement<?> createTab(boolean selected, TextureAtlasRegion icon, int y, Runnable onClick) {
        return new TabElement<>(Spatials.positionXYZ(selected ? -28 : -24, y, 1), new TextureAtlasElement(selected ? ScreenTextures.TAB_BACKGROUND_LEFT_SELECTED : ScreenTextures.TAB_BACKGROUND_LEFT),
                new TextureAtlasElement(Spatials.positionXYZ(selected ? 9 : 5, 6, 1), icon), onClick)
                .layout((screen, gui, parent, world) -> world.translateXY(gui));
    }

    /**
     * Always answers false for every instance of this screen.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @NotNull
    @Override
    protected ILayoutStrategy positionGuiSpatial() {
        // Places the GUI at the world position rather than translating it.
        return (screen, gui, parent, world) -> world.positionXY(gui);
    }

    @Override
    public boolean m_7933_(int pKeyCode, int pScanCode, int pModifiers) {
        InputConstants.Key key = InputConstants.m_84827_(pKeyCode, pScanCode);
        // Closes the screen either for key code 256 or when the key matches a client option key
        // binding; all other keys fall through to the superclass.
        if(pKeyCode == 256 || Minecraft.m_91087_().f_91066_.f_92092_.isActiveAndMatches(key)) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(pKeyCode, pScanCode, pModifiers);
    }

    /**
     * Switches between two layouts: the scrollable theme list, and a detail view (name label, Back
     * button and block list) built by initializeViewTheme.
     */
    public static class ThemeSelect extends VoidCrucibleScreen<VoidCrucibleContainer.ThemeSelect> {

        /**
         * These four fields are null until their element is first created, which is why
         * removeElements checks each one.
         */
        private ThemeListElement listElement;
        private ResourceLocation selectedTheme;
        private NineSliceButtonElement<?> backButton;
        private ScrollableItemListElement itemStackDisplayElement;
        private LabelElement<?> themeNameLabel;

        public ThemeSelect(VoidCrucibleContainer.ThemeSelect container, Inventory inv, Component titleIn) {
            super(container, inv, titleIn);

            Map<ResourceLocation, String> themes = getThemes();

            this.addElement(this.listElement =
                    new ThemeListElement(Spatials.positionXY(8, 18).size(this.getGuiSpatial().width() - 16, this.getGuiSpatial().height() - 24),
                            themes,
                            this::selectTheme
                    ).layout(this.translateWorldSpatial()));
        }

        /**
         * Theme ids map to display names. Collectors.toMap with no merge function throws if two
         * config theme keys share an id. Custom room entries are put afterwards, so they replace
         * config names for the same id. The result is sorted by display name into a LinkedHashMap
         * so the list keeps that order; for example, "Caves" is listed before "Ruins".
         */
        private Map<ResourceLocation, String> getThemes() {
            Map<ResourceLocation, String> themes = ModConfigs.VOID_CRUCIBLE.getThemeKeys().stream().collect(Collectors.toMap(VersionedKey::getId, NamedKey::getName));
            themes.putAll(ModConfigs.VOID_CRUCIBLE_CUSTOM_ROOMS.getMappedDisplay());
            return themes.entrySet().stream()
                    .sorted(Map.Entry.comparingByValue())
                    .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new));
        }

        @Override
        public VoidStoneCrucibleTab getSelectedTab() {
            return VoidStoneCrucibleTab.THEME_SELECT;
        }

        private void removeElements() {
            if(this.listElement != null) {
                this.removeElement(this.listElement);
            }
            if(this.backButton != null) {
                this.removeElement(this.backButton);
            }
            if(this.itemStackDisplayElement != null) {
                this.removeElement(this.itemStackDisplayElement);
            }
            if(this.themeNameLabel != null) {
                this.removeElement(this.themeNameLabel);
            }
        }

        /**
         * The list is removed before the detail view is built, so only one layout is on screen at
         * a time.
         */
        private void selectTheme(ResourceLocation newTheme) {
            this.removeElements();
            this.selectedTheme = newTheme;
            this.initializeViewTheme(this.selectedTheme);
        }

        private void initializeViewTheme(ResourceLocation theme) {
            // Proceeds only when the argument is the same reference as selectedTheme; selectTheme
            // always passes that field.
            if(theme != this.selectedTheme) {
                return;
            }
            // Falls back to "Unknown Theme" when no config key has this id; a custom room entry
            // found in the check below replaces either name.
            String themeName = ModConfigs.VOID_CRUCIBLE
                    .getThemeKeys()
                    .stream()
                    .filter(themeKey -> themeKey.getId().equals(theme))
                    .map(NamedKey::getName).findFirst().orElse("Unknown Theme");
            int color = ModConfigs.VOID_CRUCIBLE
                    .getThemeKeys()
                    .stream()
                    .filter(themeKey -> themeKey.getId().equals(theme))
                    .map(ThemeKey::getColor).findFirst().orElse(-12632257);
            // Custom rooms are looked up by the string returned from theme.m_135815_(), not by the
            // full id.
            if(ModConfigs.VOID_CRUCIBLE_CUSTOM_ROOMS.getItems().containsKey(theme.m_135815_())) {
                themeName = ModConfigs.VOID_CRUCIBLE_CUSTOM_ROOMS.getItems().get(theme.m_135815_()).getDisplayName();
            }

            this.addElement(this.themeNameLabel = new LabelElement<>(Spatials.positionXY(8, 24), new TextComponent(themeName).m_130948_(Style.f_131099_.m_178520_(color)),
                    LabelTextStyle.defaultStyle().left().shadow(ChatFormatting.GRAY).wrap())
                    .layout(this.translateWorldSpatial()));

            // Back clears the selection and rebuilds the theme list, calling getThemes() again so
            // it reflects the current config.
            this.addElement(this.backButton = new NineSliceButtonElement<>(Spatials.positionXY(8, 38).size(40, 16), ScreenTextures.BUTTON_EMPTY_TEXTURES, () -> {
                this.selectedTheme = null;
                this.removeElements();
                this.addElement(this.listElement =
                        new ThemeListElement(Spatials.positionXY(8, 18).size(this.getGuiSpatial().width() - 16, this.getGuiSpatial().height() - 24),
                                this.getThemes(),
                                this::selectTheme
                        ).layout(this.translateWorldSpatial()));
            }).label(() -> new TextComponent("Back"), LabelTextStyle.defaultStyle().center().shadowFromTextColor().wrap())
                    .layout(this.translateWorldSpatial()));

            // The blacklist list is kept and changed by the toggle callback below, so repeated
            // clicks in this view see the earlier toggles before the server replies.
            List<ResourceLocation> blocksInTheme = this.m_6262_().getBlocksInTheme(theme);
            List<ResourceLocation> blacklistList = this.m_6262_().getBlacklist();

            Map<ResourceLocation, Boolean> blocksInThemeToBlacklisted = new HashMap<>();
            for (ResourceLocation block : blocksInTheme) {
                // Blocks in the config's allowed set are left out, so they cannot be toggled from
                // this view.
                if(ModConfigs.VOID_CRUCIBLE.getAllowedBlocks().contains(block)) {
                    continue;
                }
                // Each value records whether the block is blacklisted when the view opens; HashMap
                // gives no fixed display order.
                blocksInThemeToBlacklisted.put(block, blacklistList.contains(block));
            }

            this.addElement(this.itemStackDisplayElement =
                    new ScrollableItemListElement(
                            Spatials.positionXY(8, 58).size(this.getGuiSpatial().width() - 16, this.getGuiSpatial().height() - 64),
                            blocksInThemeToBlacklisted,
                            (itemResourceLocation) -> {
                                // The limit of 54 only blocks additions. With 54 entries, clicking
                                // an unlisted block is refused with a message and sound, and the
                                // callback returns false. Clicking a listed block still removes
                                // it, leaving 53.
                                if(blacklistList.size() >= 54 && !blacklistList.contains(itemResourceLocation)) {
                                    Minecraft.m_91087_().f_91074_.m_5661_(new TextComponent("Blacklist is full!").m_130940_(ChatFormatting.RED), true);
                                    Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_11718_, 1.0F, 1.0F);
                                    return false;
                                }
                                boolean alreadyBlacklisted = blacklistList.contains(itemResourceLocation);
                                // The flag is true for an add and false for a removal. It is sent
                                // before the local list is updated, so both sides apply the same
                                // toggle.
                                ModNetwork.CHANNEL.sendToServer(new ServerboundUpdateBlacklistMessage(!alreadyBlacklisted, itemResourceLocation));
                                if(alreadyBlacklisted) {
                                    blacklistList.remove(itemResourceLocation);
                                    Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_12018_, 1.0F, 1.0F);
                                } else {
                                    blacklistList.add(itemResourceLocation);
                                    Minecraft.m_91087_().f_91074_.m_5496_(SoundEvents.f_12019_, 1.0F, 1.0F);
                                }
                                // Returning true tells the list element that the toggle was
                                // accepted.
                                return true;
                            })
                            .layout(this.translateWorldSpatial()));
        }
    }

    /**
     * Shows the container's slots in place of ThemeSelect's theme list.
     */
    public static class Blacklist extends VoidCrucibleScreen<VoidCrucibleContainer.Blacklist> {

        public Blacklist(VoidCrucibleContainer.Blacklist container, Inventory inv, Component titleIn) {
            super(container, inv, titleIn);

            this.addElement(new SlotsElement(this).layout(this.translateWorldSpatial()));
        }

        @Override
        public VoidStoneCrucibleTab getSelectedTab() {
            return VoidStoneCrucibleTab.BLACKLIST;
        }
    }


    /**
     * Pairs each tab icon with the container-side Tab it requests. Constant order sets the
     * vertical tab order through ordinal(), so reordering constants moves the tabs.
     */
    public enum VoidStoneCrucibleTab {
        THEME_SELECT(ScreenTextures.TAB_ICON_CRYSTAL, Tab.THEME),
        BLACKLIST(ScreenTextures.TAB_ICON_BLACKLIST, Tab.BLACKLIST);

        private final TextureAtlasRegion icon;
        private final Tab tab;

        VoidStoneCrucibleTab(TextureAtlasRegion icon, Tab tab) {
            this.icon = icon;
            this.tab = tab;
        }

        public TextureAtlasRegion getIcon() {
            return icon;
        }

        public Tab getTab() {
            return tab;
        }

        /**
         * Compares by identity, which is enough because Tab values are enum constants.
         */
        public boolean isTab(Tab tab) {
            return this.tab == tab;
        }
    }
}
