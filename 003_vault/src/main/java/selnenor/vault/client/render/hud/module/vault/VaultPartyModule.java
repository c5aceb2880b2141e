/*
 * Draws a client-side HUD panel for the local player's party: a green title, then one row per
 * member with a skin head, an optional status-tinted heart with a health count, a star for the
 * leader, and per-objective party info. renderModule chooses between real party rows and a
 * two-name placeholder while the HUD editor is active, and rows are stacked using the height each
 * section returns plus 4. isHidden decides visibility from a display-mode option, while health
 * visibility comes from another option plus a PvP vault check. Position, scale and alignment live
 * in ModOptions, which the settings list edits. baseWidth and baseHeight estimate the panel size
 * instead of measuring the drawn rows.
 */
package selnenor.vault.client.render.hud.module.vault;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.client.data.ClientPartyData;
import selnenor.vault.client.gui.helper.FontHelper;
import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.module.AbstractHudModule;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.init.ModOptions;
import selnenor.vault.init.ModShaders;
import selnenor.vault.util.Alignment;
import selnenor.vault.world.data.VaultPartyData;

import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class VaultPartyModule extends AbstractHudModule<ModuleRenderContext> {

    /**
     * Heart icons are sampled from this texture as 9x9 cells of a 256x256 sheet, with the column
     * chosen by member status.
     */
    private static final ResourceLocation VAULT_HUD_SPRITE = VaultMod.id("textures/gui/vault_hud.png");
    /**
     * The "#" pattern prints no fraction digits; callers round up first with Math.ceil, so a
     * health of 7.2 shows as "8".
     */
    private static final DecimalFormat FORMAT = new DecimalFormat("#");

    public VaultPartyModule() {
        super("vault_party", "Vault Party", "Displays party members and their health.");
    }

    @Override
    protected Alignment getAnchorPoint() {
        return ModOptions.VAULT_PARTY_ALIGNMENT.getValue();
    }

    @Override
    protected void renderModule(ModuleRenderContext renderContext) {
        // The player is null before a world is joined, and in that case nothing is drawn, not even
        // the editor placeholder.
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;

        // A null party means the player belongs to no party, and both branches below depend on
        // that.
        VaultPartyData.Party party = ClientPartyData.getParty(player.m_142081_());
        
        // Always show placeholder when editing, even if not in a party
        if (renderContext.isEditing()) {
            // In the editor a real party is drawn as-is, so the editor preview matches the live
            // panel whenever the player is grouped.
            if (party != null) {
                // If in a party, show actual party content
                renderPartyContent(renderContext.getPoseStack(), party);
            } else {
                // If not in a party, show placeholder
                renderPlaceholder(renderContext.getPoseStack());
            }
            return;
        }

        // Only render if in a party (when not editing)
        if (party == null) return;

        // Outside the editor only a real party is drawn, and the display-mode check has already
        // run in isHidden.
        renderPartyContent(renderContext.getPoseStack(), party);
    }

    /**
     * Repeats the title and scale steps of renderPartyContent but draws two fixed names 20 units
     * apart, so the editor shows a panel of a typical size; baseHeight's default of two members
     * matches this.
     */
    private void renderPlaceholder(PoseStack poseStack) {
        // baseWidth ignores its context, so null is accepted here; the result is the horizontal
        // origin that row elements are offset from, always at negative x.
        int right = baseWidth(null);
        poseStack.m_85836_();
        poseStack.m_85837_(right, 0, 0);

        poseStack.m_85836_();
        // The 0.8 title scale is the same factor baseWidth applies to the title width.
        poseStack.m_85841_(0.8F, 0.8F, 1F);
        Component vpText = new TextComponent("Vault Party").m_130940_(ChatFormatting.GREEN);
        FontHelper.drawTextComponent(poseStack, vpText, true);
        poseStack.m_85849_();

        poseStack.m_85837_(0, 8, 0);
        // The 0.7 row scale is the same factor baseWidth and baseHeight use for member rows.
        poseStack.m_85841_(0.7F, 0.7F, 1F);

        // Simulate a party leader (Player1)
        Component fakePlayer1 = new TextComponent("\u2b50 ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(new TextComponent("Player1").m_130940_(ChatFormatting.WHITE));
        FontHelper.drawTextComponent(poseStack, fakePlayer1, true);
        poseStack.m_85837_(0, 20, 0);

        // Simulate another party member (Player2)
        Component fakePlayer2 = new TextComponent("Player2").m_130940_(ChatFormatting.WHITE);
        FontHelper.drawTextComponent(poseStack, fakePlayer2, true);

        poseStack.m_85849_();
    }

    /**
     * Walks the party members in the order getMembers returns them; a member with no PlayerInfo on
     * the connection is drawn as offline.
     */
    private void renderPartyContent(PoseStack matrixStack, VaultPartyData.Party party) {
        int right = baseWidth(null);
        matrixStack.m_85836_();
        matrixStack.m_85837_(right, 0, 0);

        matrixStack.m_85836_();
        matrixStack.m_85841_(.8F, .8F, 1F);
        Component vpText = new TextComponent("Vault Party").m_130940_(ChatFormatting.GREEN);
        FontHelper.drawTextComponent(matrixStack, vpText, true);
        matrixStack.m_85849_();

        matrixStack.m_85837_(0, 8, -50);

        matrixStack.m_85841_(.7F, .7F, 1F);

        // Without a connection, no member rows are drawn, but the title above still is.
        ClientPacketListener netHandler = Minecraft.m_91087_().m_91403_();
        if (netHandler != null) {
            for (UUID uuid : party.getMembers()) {
                PlayerInfo info = netHandler.m_104949_(uuid);
                // Each section reports 16, so rows step 20 units before the 0.7 scale, which is
                // the per-member figure baseHeight uses.
                int playerHeight = this.renderPartyPlayerSection(matrixStack, party, uuid, info) + 4;
                matrixStack.m_85837_(0, playerHeight, 0);
            }
        }

        matrixStack.m_85849_();
    }

    /**
     * Lays a row out right to left: the head sits 16 units left of the origin, then the text line
     * moves 2 further left and (16 - 8) / 2 = 4 down to center 8-high text on the 16-high head.
     * The heart, when drawn, goes between head and text. The return value is always headSize, no
     * matter how much objective info was drawn.
     */
    private int renderPartyPlayerSection(PoseStack matrixStack, VaultPartyData.Party party, UUID playerUUID, PlayerInfo info) {
        final int textSize = 8;
        final int headSize = 16;
        final int gap = 2;

        final boolean offline = info == null;
        // Cached status and health are only fetched for online members, keyed by the profile id
        // from their PlayerInfo; the cache may still return null.
        final ClientPartyData.PartyMember newMember = offline ? null : ClientPartyData.getCachedMember(info.m_105312_().getId());
        // Offline members get the default skin and the grayscale shader in render2DHead.
        final ResourceLocation skin = offline ? DefaultPlayerSkin.m_118626_() : info.m_105337_();

        String prefix = playerUUID.equals(party.getLeader()) ? "\u2b50 " : "";
        MutableComponent txt = new TextComponent(prefix).m_130940_(ChatFormatting.GOLD);

        matrixStack.m_85836_();

        matrixStack.m_85837_(-headSize, 0, 0);
        render2DHead(matrixStack, skin, headSize, offline);

        matrixStack.m_85837_(-gap, (headSize - textSize) / 2F, 0);
        final int heartSize = 9;

        // Three outcomes: offline adds a gray label, hidden health adds nothing after the star
        // prefix, and otherwise a heart and a health count are drawn.
        if (offline) {
            txt.m_7220_(new TextComponent("OFFLINE").m_130940_(ChatFormatting.GRAY));
        } else if (shouldHideHearts(Minecraft.m_91087_().f_91074_)) {
            // health is hidden by the setting or in a PvP vault
        } else {
            final int heartU = 86;
            final int heartV = 2;

            // The heart is placed 9 units further left, and the text follows 2 units after it.
            matrixStack.m_85837_(-heartSize, 0, 0);

            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.m_157456_(0, VAULT_HUD_SPRITE);
            // A member with no cached data gets the NORMAL heart.
            ClientPartyData.PartyMember.Status status = newMember == null ? ClientPartyData.PartyMember.Status.NORMAL : newMember.status;
            // The heart's u coordinate is 86 plus the status offset; for example WITHERED gives 86
            // + 20 = 106, at v = 2.
            GuiComponent.m_93133_(matrixStack, 0, 0, heartU + getPartyPlayerStatusOffset(status), heartV, heartSize, heartSize, 256, 256);

            matrixStack.m_85837_(-gap, 0, 0);

            // Shows "-" when nothing is cached, otherwise the rounded-up health followed by "x";
            // for example 13.5 becomes "14x".
            txt.m_7220_(new TextComponent(newMember == null ? "-" : FORMAT.format(Math.ceil(newMember.healthPts)) + "x").m_130940_(ChatFormatting.WHITE));
        }

        FontHelper.drawTextComponent(matrixStack, txt, true);

        // Objective info is drawn only when this client flag is set, and it is drawn for online
        // and offline members alike.
        boolean shouldRenderObjectiveInfo = Minecraft.m_91087_().f_91065_.m_93088_().f_94524_;

        if (shouldRenderObjectiveInfo) {
            // Offline rows never draw the heart, so they shift left by heartSize + gap (11), the
            // distance a heart and its gap take in an online row.
            if (offline)
                matrixStack.m_85837_(-heartSize - gap + 0, 0, 0);

            renderObjectives(matrixStack, playerUUID);
        }

        matrixStack.m_85849_();

        return headSize;
    }

    /**
     * Returns false when there is no player, which keeps hearts visible. It returns true when the
     * health option is off. Otherwise it returns true only if the player's current level resolves
     * to a PvP vault, and false when that level is no vault at all.
     */
    private static boolean shouldHideHearts(LocalPlayer player) {
        if (player == null) return false;

        // Check if hearts should be shown based on settings
        if (!ModOptions.SHOW_VAULT_PARTY_HEALTH.getValue()) {
            return true;
        }

        return VaultUtils.getVault(player.f_19853_)
                .map(VaultUtils::isPvPVault)
                .orElse(false);
    }

    /**
     * Draws nothing when no vault is active, when the vault is PvP, or when the member is not
     * among its listeners; the callback returns true for every objective it is given.
     */
    private static void renderObjectives(PoseStack matrixStack, UUID playerUUID) {
        ClientVaults.getActive().ifPresent(vault -> {
            if (VaultUtils.isPvPVault(vault))
                return;

            if (!vault.get(Vault.LISTENERS).contains(playerUUID))
                return;

            vault.get(Vault.OBJECTIVES).forEach(Objective.class, objective -> {
                objective.renderPartyInfo(matrixStack, playerUUID);

                return true;
            });
        });
    }

    /**
     * NORMAL and any other unlisted status use the first heart column; each listed status moves 10
     * units right.
     */
    private static int getPartyPlayerStatusOffset(ClientPartyData.PartyMember.Status status) {
        return switch(status) {
            default -> 0;

            case POISONED -> 10;
            case WITHERED -> 20;
            case DEAD -> 30;
        };
    }

    /**
     * Samples two 8x8 regions of the 64x64 skin, (8,8) and then (40,8) over it, and stretches each
     * to size x size at the current origin.
     */
    private static void render2DHead(PoseStack matrixStack, ResourceLocation skin, int size, boolean grayscaled) {
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.m_157456_(0, skin);

        int u1 = 8;
        int v1 = 8;
        int u2 = 40;
        int v2 = 8;
        int w = 8;
        int h = 8;

        if (grayscaled) {
            // The grayscale shader is only touched for offline heads; online heads use the
            // position-texture shader set above.
            ModShaders.getGrayscalePositionTexShader().withGrayscale(0.0F).withBrightness(1.0F).enable();
        }

        GuiComponent.m_93160_(matrixStack, 0, 0, size, size, u1, v1, w, h, 64, 64);
        GuiComponent.m_93160_(matrixStack, 0, 0, size, size, u2, v2, w, h, 64, 64);
    }

    @Override
    protected int baseWidth(ModuleRenderContext renderContext) {
        // Calculate based on party content with 0.7 scale factor: head (16) + gap (2) + heart (9) + gap (2) + text width
        final int headSize = 16;
        final int gap = 2;
        final int heartSize = 9;
        final int estimatedTextWidth = 50; // Estimate for player names
        
        // (16 + 2 + 9 + 2 + 50) * 0.7 = 55.3, which truncates to 55 regardless of real name
        // lengths.
        int memberRowWidth = (int)((headSize + gap + heartSize + gap + estimatedTextWidth) * 0.7F);
        
        // Calculate title width
        int titleWidth = (int)(Minecraft.m_91087_().f_91062_.m_92895_("Vault Party") * 0.8F);
        
        // The wider of the two estimates sets the origin used by both render paths.
        return Math.max(memberRowWidth, titleWidth);
    }

    @Override
    protected int baseHeight(ModuleRenderContext renderContext) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Two matches the placeholder's two fake members, which is used when there is no player or
        // no party.
        int memberCount = 2; // Default for placeholder
        
        if (player != null) {
            VaultPartyData.Party party = ClientPartyData.getParty(player.m_142081_());
            if (party != null) {
                memberCount = party.getMembers().size();
            }
        }
        
        // Each member takes about 20 pixels (head + text), plus title
        // Scale by 0.7 to match the actual rendering
        return 8 + (int)(memberCount * 20 * 0.7F);
    }

    @Override
    public float getScale() {
        return ModOptions.VAULT_PARTY_SCALE.getValue().floatValue();
    }

    @Override
    public HudPosition getPosition() {
        return ModOptions.VAULT_PARTY_POSITION.getValue();
    }

    @Override
    public void setPosition(HudPosition pos) {
        ModOptions.VAULT_PARTY_POSITION.setValue(pos);
    }

    @Override
    public void resetToDefaultPosition() {
        // Resetting also restores the display mode and the health toggle, not only placement.
        ModOptions.VAULT_PARTY_POSITION.resetToDefault();
        ModOptions.VAULT_PARTY_SCALE.resetToDefault();
        ModOptions.VAULT_PARTY_ALIGNMENT.resetToDefault();
        ModOptions.VAULT_PARTY_DISPLAY_MODE.resetToDefault();
        ModOptions.SHOW_VAULT_PARTY_HEALTH.resetToDefault();
    }

    @Override
    public boolean isHidden(ModuleRenderContext context) {
        // ALWAYS leaves the decision to renderModule, which hides the panel when there is no party
        // outside the editor.
        DisplayMode mode = ModOptions.VAULT_PARTY_DISPLAY_MODE.getValue();
        
        // Off mode: always hidden
        if (mode == DisplayMode.OFF) {
            return true;
        }

        // Always mode: never hidden
        if (mode == DisplayMode.ALWAYS) {
            return false; // Let renderModule determine if content should show
        }

        // In Vault Only mode: hide if there is no player
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return true;
        }
        
        // Hide if not in vault world or no active vault
        return !VaultUtils.isVaultLevel(player.f_19853_) || ClientVaults.getActive().isEmpty();
    }

    @Override
    public List<ModuleSetting> getSettings() {
        // Each setting reads and writes ModOptions directly, so a change is seen on the next
        // render without any extra refresh.
        return List.of(
                // Display mode setting
                new ToggleButtonSetting(
                        "display_mode",
                        new TextComponent("Display"),
                        new TextComponent("In Vault Only: only visible in vaults, Always: always visible, Off: hidden."),
                        () -> ModOptions.VAULT_PARTY_DISPLAY_MODE.getValue().getDisplayName(),
                        () -> {
                            DisplayMode current = ModOptions.VAULT_PARTY_DISPLAY_MODE.getValue();
                            ModOptions.VAULT_PARTY_DISPLAY_MODE.setValue(current.next());
                        }
                ),
                
                // Size slider setting, offset by 0.5 from the stored scale
                new SliderSetting(
                        "size",
                        new TextComponent("Size"),
                        new TextComponent("Controls the size of the vault party display."),
                        () -> new TextComponent("Size"),
                        () -> ModOptions.VAULT_PARTY_SCALE.getValue().floatValue() - 0.5f,
                        (value) -> ModOptions.VAULT_PARTY_SCALE.setValue(value + 0.5f)
                ),
                
                // Show health toggle setting
                new ToggleButtonSetting(
                        "show_health",
                        new TextComponent("Show Health"),
                        new TextComponent("Controls whether to show party member health."),
                        () -> ModOptions.SHOW_VAULT_PARTY_HEALTH.getValue() ? "ON" : "OFF",
                        () -> ModOptions.SHOW_VAULT_PARTY_HEALTH.setValue(!ModOptions.SHOW_VAULT_PARTY_HEALTH.getValue())
                ),
                
                // Vertical alignment setting
                new ToggleButtonSetting(
                        "vertical_alignment",
                        new TextComponent("Vertical Alignment"),
                        new TextComponent("Controls the vertical alignment of the vault party display."),
                        () -> ModOptions.VAULT_PARTY_ALIGNMENT.getValue().getVertical().getFormattedName(),
                        () -> {
                            // Only BOTTOM and TOP are toggled between; any other vertical value
                            // becomes BOTTOM.
                            Alignment.Vertical current = ModOptions.VAULT_PARTY_ALIGNMENT.getValue().getVertical();
                            ModOptions.VAULT_PARTY_ALIGNMENT.setValue(
                                ModOptions.VAULT_PARTY_ALIGNMENT.getValue().setVertical(
                                    current == Alignment.Vertical.BOTTOM ? Alignment.Vertical.TOP : Alignment.Vertical.BOTTOM
                                )
                            );
                        }
                ),
                
                // Horizontal alignment setting  
                new ToggleButtonSetting(
                        "horizontal_alignment",
                        new TextComponent("Horizontal Alignment"),
                        new TextComponent("Controls the horizontal alignment of the vault party display."),
                        () -> ModOptions.VAULT_PARTY_ALIGNMENT.getValue().getHorizontal().getFormattedName(),
                        () -> {
                            Alignment.Horizontal current = ModOptions.VAULT_PARTY_ALIGNMENT.getValue().getHorizontal();
                            // Steps through every Horizontal value in declaration order and wraps
                            // from the last back to the first.
                            int nextIndex = (current.ordinal() + 1) % Alignment.Horizontal.values().length;
                            ModOptions.VAULT_PARTY_ALIGNMENT.setValue(
                                ModOptions.VAULT_PARTY_ALIGNMENT.getValue().setHorizontal(
                                    Alignment.Horizontal.values()[nextIndex]
                                )
                            );
                        }
                )
        );
    }

    /**
     * Declaration order sets the cycling order used by next, so reordering constants changes what
     * the display button steps through.
     */
    public enum DisplayMode {
        IN_VAULT_ONLY("In Vault Only"),
        ALWAYS("Always"),
        OFF("Off");

        private final String displayName;

        DisplayMode(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public DisplayMode next() {
            DisplayMode[] values = values();
            // Wraps at the end, so OFF goes back to IN_VAULT_ONLY.
            return values[(this.ordinal() + 1) % values.length];
        }
    }
}
