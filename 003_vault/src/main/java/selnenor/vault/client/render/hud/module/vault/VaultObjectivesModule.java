/*
 * Draws the current vault's objective on the HUD and keeps a separate position offset, scale and
 * simplified flag for each kind of objective. renderVault finds the first objective the listener
 * should see and stores its type key in currentObjectiveType. getPosition, setPosition, getScale
 * and resetToDefaultPosition then read that key, so they act on whichever objective was drawn
 * last, on top of the shared base position in ModOptions.OBJECTIVES_POSITION. getSize picks a
 * width and height for each kind of objective from the render context's "vault", "listener" and
 * "expanded" data. The settings pages expose the same per-type values through the *ForObjective
 * methods.
 */
package selnenor.vault.client.render.hud.module.vault;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Pair;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.client.render.hud.InventoryHudHelper;
import selnenor.vault.client.render.hud.module.context.ModuleRenderContext;
import selnenor.vault.client.render.hud.module.settings.ButtonSetting;
import selnenor.vault.client.render.hud.module.settings.ModuleSetting;
import selnenor.vault.client.render.hud.module.settings.ModuleSettingsPage;
import selnenor.vault.client.render.hud.module.settings.SliderSetting;
import selnenor.vault.client.render.hud.module.settings.ToggleButtonSetting;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.vault.objective.BingoObjective;
import selnenor.vault.core.vault.objective.CakeObjective;
import selnenor.vault.core.vault.objective.ElixirObjective;
import selnenor.vault.core.vault.objective.MonolithObjective;
import selnenor.vault.core.vault.objective.Objective;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.objective.RuneBossObjective;
import selnenor.vault.core.vault.objective.ScavengerObjective;
import selnenor.vault.core.vault.objective.VaultRoyaleObjective;
import selnenor.vault.core.vault.objective.scavenger.ScavengerGoal;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModOptions;
import selnenor.vault.options.VaultOptionsRegistry;
import selnenor.vault.options.types.ObjectiveHudSettings;
import selnenor.vault.task.BingoTask;
import selnenor.vault.task.Task;
import selnenor.vault.util.Alignment;
import selnenor.vault.world.data.ChallengeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.TextComponent;

import org.jetbrains.annotations.Nullable;

public class VaultObjectivesModule extends InVaultModule<ModuleRenderContext> {

    /**
     * Key of the last objective drawn, as returned by getObjectiveTypeKey. It is null before the
     * first render, and it becomes null again whenever no objective renders or the objective's
     * type is not recognised. In those cases position and scale fall back to the base values.
     */
    private String currentObjectiveType = null;

    public VaultObjectivesModule() {
        super("vault_objectives", "Vault Objectives", "Displays the current vault objective.");
    }

    @Override
    public ModuleRenderContext createRenderContext(
        float renderScale,
        int screenWidth,
        int screenHeight,
        double mouseX,
        double mouseY,
        boolean editing,
        boolean selected,
        PoseStack poseStack,
        float partialTicks
    ) {
        var context = super.createRenderContext(
            renderScale,
            screenWidth,
            screenHeight,
            mouseX,
            mouseY,
            editing,
            selected,
            poseStack,
            partialTicks
        );

        // Expanded while no screen is open and the bingo key is held
        context.setCustomData(
            "expanded",
            Minecraft.m_91087_().f_91080_ == null && ModKeybinds.openBingo.m_90857_()
        );

        return context;
    }

    @Override
    protected void renderVault(ModuleRenderContext context, Vault vault, Listener listener) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer localplayer = mc.f_91074_;

        if (localplayer == null) {
            return;
        }

        // Track which objective is being rendered
        Objective obj = this.getFirstRenderedObjective(vault, listener).orElse(null);
        // This runs on every render, so the per-type position and scale follow whichever objective
        // is shown right now.
        currentObjectiveType = getObjectiveTypeKey(obj);

        // The push here is matched by the pop after rendering, so these translations do not carry
        // over to anything drawn later with the same pose stack.
        context.getPoseStack().m_85836_();
        int bw = this.baseWidth(context);
        // Shifts the origin right by half the module width, so the objective drawing starts from
        // the horizontal middle. This matches the CENTER/TOP anchor returned by getAnchorPoint.
        context.getPoseStack().m_85837_((double)((float)bw / 2.0F), (double)0.0F, (double)0.0F);
        int tabOffset = InventoryHudHelper.getTabListYOffset();
        // The pose moves down only when the tab list reports a positive offset; zero or negative
        // leaves it unchanged.
        if (tabOffset > 0) {
            context.getPoseStack().m_85837_((double)0.0F, (double)tabOffset, (double)0.0F);
        }

        RenderSystem.m_69478_();
        listener.renderObjectives(
            vault,
            context.getPoseStack(),
            mc.m_91268_(),
            context.getPartialTicks(),
            localplayer
        );
        context.getPoseStack().m_85849_();
    }

    @Override
    @Nullable
    public HudPosition getPosition() {
        // Apply objective-specific offset to the base position
        HudPosition basePosition = ModOptions.OBJECTIVES_POSITION.getValue();
        // Returns null when no base position is set, even if an objective type is known.
        if (basePosition != null && currentObjectiveType != null) {
            ObjectiveHudSettings.ObjectiveSettings settings = getObjectiveSettings(currentObjectiveType);
            // Apply the offset to the base position
            return settings.applyOffset(basePosition);
        }
        return basePosition;
    }

    @Nullable
    public HudPosition getPositionForObjective(String objectiveType) {
        // Apply objective-specific offset to the base position
        HudPosition basePosition = ModOptions.OBJECTIVES_POSITION.getValue();
        // Same as getPosition but for an explicit type, so a type that is not currently rendered
        // can still be placed.
        if (basePosition != null && objectiveType != null) {
            ObjectiveHudSettings.ObjectiveSettings settings = getObjectiveSettings(objectiveType);
            // Apply the offset to the base position
            return settings.applyOffset(basePosition);
        }
        return basePosition;
    }

    @Override
    public void setPosition(HudPosition pos) {
        // When an objective is known, dragging changes only that type's offset and leaves the
        // shared base position as it is. Without one, the base position itself is overwritten.
        if (currentObjectiveType != null) {
            // Calculate and store the offset from the base position
            HudPosition basePosition = ModOptions.OBJECTIVES_POSITION.getValue();
            if (basePosition != null) {
                // Get current screen dimensions and offset values
                int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();
                int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
                
                // Convert the new position to pixels with the base position's anchor
                HudPosition rebased = HudPosition.fromPixels(
                    pos.getScaledX(screenWidth),
                    pos.getScaledY(screenHeight),
                    screenWidth,
                    screenHeight,
                    basePosition.getScreenAnchor()
                );
                
                // Example: base offsetX 10 and rebased offsetX 25 store an offsetX of 15 for this
                // objective type.
                float offsetX = rebased.getOffsetX() - basePosition.getOffsetX();
                float offsetY = rebased.getOffsetY() - basePosition.getOffsetY();
                
                // Store the offset
                ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
                ObjectiveHudSettings.ObjectiveSettings objSettings = settings.getSettings(currentObjectiveType);
                // The stored settings object is changed in place and then written out with
                // saveOptions, instead of going through OBJECTIVES_HUD_SETTINGS.setValue.
                objSettings.setOffsetX(offsetX);
                objSettings.setOffsetY(offsetY);
                
                // Save the settings
                VaultOptionsRegistry.saveOptions();
                return;
            }
        }
        // Reached when no objective is known or no base position exists.
        ModOptions.OBJECTIVES_POSITION.setValue(pos);
    }
    
    public void setPositionForObjective(String objectiveType, HudPosition pos) {
        HudPosition basePosition = ModOptions.OBJECTIVES_POSITION.getValue();
        // Unlike setPosition, a missing base position means nothing is stored at all, and the base
        // is not replaced by pos.
        if (basePosition != null && objectiveType != null) {
            // Get current screen dimensions and offset values
            int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();
            int screenHeight = Minecraft.m_91087_().m_91268_().m_85446_();
            
            // Convert the new position to pixels with the base position's anchor
            HudPosition rebased = HudPosition.fromPixels(
                pos.getScaledX(screenWidth),
                pos.getScaledY(screenHeight),
                screenWidth,
                screenHeight,
                basePosition.getScreenAnchor()
            );
            
            float offsetX = rebased.getOffsetX() - basePosition.getOffsetX();
            float offsetY = rebased.getOffsetY() - basePosition.getOffsetY();
            
            // Store the offset
            ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
            ObjectiveHudSettings.ObjectiveSettings objSettings = settings.getSettings(objectiveType);
            objSettings.setOffsetX(offsetX);
            objSettings.setOffsetY(offsetY);
            
            // Apply the settings
            ModOptions.OBJECTIVES_HUD_SETTINGS.setValue(settings);
        }
    }

    @Override
    public void resetToDefaultPosition() {
        if (currentObjectiveType != null) {
            ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
            // The whole per-type record is replaced by a default one, so scale and the simplified
            // flag go back to their defaults along with the offset.
            settings.setSettings(currentObjectiveType, ObjectiveHudSettings.ObjectiveSettings.createDefault());
            ModOptions.OBJECTIVES_HUD_SETTINGS.setValue(settings);
        } else {
            ModOptions.OBJECTIVES_POSITION.resetToDefault();
        }
        // Also reset the elixir orb numbers option
        ModOptions.ELIXIR_ORB_NUMBERS.resetToDefault();
    }

    public void resetToDefaultPositionForObjective(String objectiveType) {
        if (objectiveType != null) {
            ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
            settings.setSettings(objectiveType, ObjectiveHudSettings.ObjectiveSettings.createDefault());
            ModOptions.OBJECTIVES_HUD_SETTINGS.setValue(settings);
            // Also reset the elixir orb numbers option
            if (objectiveType.equals("elixir")) {
                ModOptions.ELIXIR_ORB_NUMBERS.resetToDefault();
            }
        }
    }

    @Override
    public float getScale() {
        if (currentObjectiveType != null) {
            // Per-type scale takes precedence; the parent's scale is used only when no recognised
            // objective was drawn.
            return getObjectiveSettings(currentObjectiveType).getScale();
        }
        return super.getScale();
    }

    public float getScaleForObjective(String objectiveType) {
        if (objectiveType != null) {
            return getObjectiveSettings(objectiveType).getScale();
        }
        // A null type reports 1.0 rather than the parent module's scale.
        return 1.0f;
    }

    public void setScaleForObjective(String objectiveType, float scale) {
        if (objectiveType != null) {
            ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
            ObjectiveHudSettings.ObjectiveSettings objSettings = settings.getSettings(objectiveType);
            objSettings.setScale(scale);
            // The settings object is changed in place and then passed back through setValue.
            ModOptions.OBJECTIVES_HUD_SETTINGS.setValue(settings);
        }
    }

    public boolean isSimplifiedForObjective(String objectiveType) {
        if (objectiveType != null) {
            return getObjectiveSettings(objectiveType).isSimplified();
        }
        return false;
    }

    public void setSimplifiedForObjective(String objectiveType, boolean simplified) {
        if (objectiveType != null) {
            ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
            ObjectiveHudSettings.ObjectiveSettings objSettings = settings.getSettings(objectiveType);
            objSettings.setSimplified(simplified);
            ModOptions.OBJECTIVES_HUD_SETTINGS.setValue(settings);
        }
    }

    public void toggleSimplifiedForObjective(String objectiveType) {
        if (objectiveType != null) {
            // Reads the current flag and writes its inverse; a null type is ignored.
            setSimplifiedForObjective(objectiveType, !isSimplifiedForObjective(objectiveType));
        }
    }

    /**
     * Static, so the scavenger flag can be read without a module instance. It reads the same
     * "scavenger" entry that the settings page toggles.
     */
    public static boolean isScavengerSimplified() {
        ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
        return settings.getSettings("scavenger").isSimplified();
    }

    private ObjectiveHudSettings.ObjectiveSettings getObjectiveSettings(String objectiveType) {
        ObjectiveHudSettings settings = ModOptions.OBJECTIVES_HUD_SETTINGS.getValue();
        return settings.getSettings(objectiveType);
    }

    public String getCurrentObjectiveType() {
        return currentObjectiveType;
    }

    public void setCurrentObjectiveType(String objectiveType) {
        this.currentObjectiveType = objectiveType;
    }

    /**
     * Turns an objective into the string key used for per-type settings and for the ids of the
     * settings pages. Checks run in order and the first match wins. Most compare getKey with a KEY
     * constant, while cake and rune boss are matched with instanceof. Any other objective gives
     * null, which sends the module back to the base position and parent scale.
     */
    @Nullable
    public static String getObjectiveTypeKey(Objective objective) {
        if (objective == null) {
            return null;
        }

        if (objective.getKey().equals(ElixirObjective.KEY)) {
            return "elixir";
        } else if (objective.getKey().equals(BingoObjective.KEY)) {
            return "bingo";
        } else if (objective.getKey().equals(ScavengerObjective.KEY)) {
            return "scavenger";
        } else if (objective instanceof CakeObjective) {
            return "cake";
        } else if (objective instanceof RuneBossObjective) {
            return "rune_boss";
        } else if (objective.getKey().equals(MonolithObjective.KEY)) {
            return "monolith";
        } else if (objective.getKey().equals(VaultRoyaleObjective.KEY)) {
            return "royale";
        }

        return null;
    }

    @Override
    protected Alignment getAnchorPoint() {
        // Top-centre anchor, which is why renderVault moves the pose right by half the width.
        return new Alignment(Alignment.Horizontal.CENTER, Alignment.Vertical.TOP);
    }

    /**
     * Each call runs getSize again, including the objective search, and keeps only the width.
     */
    protected int baseWidth(ModuleRenderContext context) {
        return this.getSize(context).getFirst();
    }

    /**
     * Works out the module size from the objective that would render. If the context has no
     * "vault" or "listener", or no objective renders, the parent module's size is used. Objectives
     * with no matching branch below also end up at the parent size.
     */
    protected Pair<Integer, Integer> getSize(ModuleRenderContext context) {
        Vault vault = context.getCustomData("vault", null);
        if (vault == null) {
            return Pair.of(super.baseWidth(context), super.baseHeight(context));
        }

        Listener listener = context.getCustomData("listener", null);
        if (listener == null) {
            return Pair.of(super.baseWidth(context), super.baseHeight(context));
        }

        Objective obj = this.getFirstRenderedObjective(vault, listener).orElse(null);
        if (obj == null) {
            return Pair.of(super.baseWidth(context), super.baseHeight(context));
        }

        if (obj.getKey().equals(MonolithObjective.KEY)
                || obj.getKey().equals(ElixirObjective.KEY)
                || obj.getKey().equals(VaultRoyaleObjective.KEY)) {
            // Monolith, elixir and royale share a fixed 155x25 box.
            return Pair.of(155, 25);
        }

        if (obj.getKey().equals(BingoObjective.KEY)) {
            BingoObjective bingo = (BingoObjective) obj;

            Task task; // Load the player's own task if it's a PvP vault
            if (VaultUtils.isPvPVault(vault)) {
                // In PvP vaults each listener has its own task, looked up by the listener's id.
                task = bingo.get(BingoObjective.TASKS).get(listener.getId());
            } else {
                task = bingo.get(BingoObjective.TASK);
            }

            // A task that is not a BingoTask skips both layouts and falls through to the parent
            // size at the end.
            if (task instanceof BingoTask bingoTask) {
                // Calculate expanded dimensions based on bingo grid size
                boolean isExpanded = context.getCustomData("expanded", false);
                if (isExpanded) {
                    // Expanded layout
                    float cellSize = 42.0F;
                    float gridWidth = cellSize * bingoTask.getWidth();
                    float gridHeight = cellSize * bingoTask.getHeight();
                    
                    // Fit the grid into the maximum area
                    float maxGridWidth = 294.0F;
                    float maxGridHeight = 210.0F;
                    // The grid is scaled to fit inside 294x210 and keeps its proportions. Example:
                    // a 5x5 grid is 210x210, scale = min(1.4, 1.0) = 1.0, so the size is 214x220.
                    // A 3x3 grid is 126x126, scale = min(2.33, 1.67) = 1.67, which again gives
                    // 214x220.
                    float scale = Math.min(maxGridWidth / gridWidth, maxGridHeight / gridHeight);
                    
                    int width = (int)(gridWidth * scale) + 4; // Add padding
                    int height = (int)(gridHeight * scale) + 10; // Add padding
                    
                    return Pair.of(width, height);
                } else {
                    // Simplified layout for HUD mode
                    int lineSize = Math.max(bingoTask.getWidth(), bingoTask.getHeight());
                    int itemsWidth = 30 * lineSize;
                    
                    float miniGridHeight = 45.0F;
                    // The mini grid is always 45 high, with its width in proportion to the grid.
                    float miniGridWidth = miniGridHeight / bingoTask.getHeight() * bingoTask.getWidth();
                    
                    // Example for a 5x5 grid: lineSize 5 gives items 150, plus 14, plus a mini
                    // grid of 45/5*5 = 45, for a width of 209 and a height of 55.
                    int width = (int)(itemsWidth + 14 + miniGridWidth);
                    int height = 55; // Fixed height for simplified view
                    
                    return Pair.of(width, height);
                }
            }
        } else {
            if (obj.getKey().equals(ScavengerObjective.KEY)) {
                ScavengerObjective scavenger = (ScavengerObjective) obj;
                ScavengerGoal.ObjList goals = scavenger.get(ScavengerObjective.GOALS).get(listener.getId());
                // Without goals nothing is drawn (ScavengerObjective.render): the parent size.
                if (goals == null) {
                    return Pair.of(super.baseWidth(context), super.baseHeight(context));
                }
                // Once every goal is completed, only a 32x32 area is reserved.
                if (goals.areAllCompleted()) {
                    return Pair.of(32, 32); // Special size when all completed
                }

                // Only goals that are not yet completed take up width.
                int items = goals.size() - goals.stream().filter(ScavengerGoal::isCompleted).toList().size();
                
                // Check if simplified mode is enabled
                if (isSimplifiedForObjective("scavenger")) {
                    // Simplified mode: 16px per item with 6px spacing + 0.75 scale
                    return Pair.of((int)((16 * items + (6 * items - 1)) * 0.75f), 32);
                } else {
                    // Detailed mode: 32px per item with 7px spacing
                    return Pair.of(32 * items + (7 * items - 1), 32);
                }
            } else {
                // Cake and rune boss are identified by class here, the same way
                // getObjectiveTypeKey does it.
                if (obj instanceof CakeObjective) {
                    return Pair.of(42, 42);
                } else if (obj instanceof RuneBossObjective rune) {
                    return Pair.of(160, 25);
                }
            }
        }

        return Pair.of(super.baseWidth(context), super.baseHeight(context));
    }

    /**
     * Walks the listener's objective indices in order. Each index points into the vault's
     * OBJECTIVES list, and the method returns the first objective that is present and passes
     * shouldRender for the local player. It returns empty when there is no player or when nothing
     * passes.
     */
    protected Optional<Objective> getFirstRenderedObjective(Vault vault, Listener listener) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) {
            return Optional.empty();
        } else {
            Iterator iter = listener.get(Listener.OBJECTIVES).iterator();

            while (iter.hasNext()) {
                // The raw iterator gives Objects, so each entry is cast to the Integer index it
                // holds.
                int index = (Integer) iter.next();
                Optional<Objective> objective = vault.get(Vault.OBJECTIVES).get(index);
                if (objective.isPresent() && objective.get().shouldRender(vault, player)) {
                    return objective;
                }
            }

            return Optional.empty();
        }
    }

    /**
     * Like baseWidth, this recomputes getSize and keeps only the height.
     */
    protected int baseHeight(ModuleRenderContext context) {
        return this.getSize(context).getSecond();
    }

    @Override
    public boolean isHidden(ModuleRenderContext context) {
        // Depends only on ChallengeData, not on the context or the current objective.
        return !ChallengeData.shouldRenderObjectives();
    }

    @Override
    public List<ModuleSettingsPage> getSettingsPages() {
        // There is one page per key that getObjectiveTypeKey can return, and the page ids are
        // those same keys.
        return List.of(
            createObjectiveSettingsPage("elixir", "Elixir"),
            createObjectiveSettingsPage("bingo", "Bingo"),
            createObjectiveSettingsPage("scavenger", "Scavenger"),
            createObjectiveSettingsPage("cake", "Cake"),
            createObjectiveSettingsPage("rune_boss", "Rune Boss"),
            createObjectiveSettingsPage("monolith", "Monolith"),
            createObjectiveSettingsPage("royale", "Royale")
        );
    }

    /**
     * Builds one type's page. Every setting id is prefixed with the type, and each control calls
     * the matching *ForObjective method, so it changes that type's settings even when a different
     * objective is on screen.
     */
    private ModuleSettingsPage createObjectiveSettingsPage(String objectiveType, String displayName) {
        List<ModuleSetting> settings = new ArrayList<>();
        
        // Scale slider (starts at 0.5x, so 0.5 slider value = 1.0 actual scale)
        settings.add(new SliderSetting(
            objectiveType + "_scale",
            new TextComponent("Size"),
            new TextComponent("Adjust the scale of the " + displayName + " objective HUD"),
            () -> new TextComponent("Size"),
            () -> getScaleForObjective(objectiveType) - 0.5f,
            value -> setScaleForObjective(objectiveType, value + 0.5f)
        ));
        
        // Simplified toggle (show for objectives that support it)
        if (objectiveType.equals("scavenger")) {
            settings.add(new ToggleButtonSetting(
                objectiveType + "_simplified",
                new TextComponent("Simplified View"),
                new TextComponent("Toggle between detailed and simplified display for Scavenger objectives"),
                () -> isSimplifiedForObjective(objectiveType) ? "Simplified" : "Detailed",
                () -> toggleSimplifiedForObjective(objectiveType)
            ));
        }
        
        // Reset button
        settings.add(new ButtonSetting(
            objectiveType + "_reset",
            new TextComponent("Reset Position"),
            new TextComponent("Reset the position offset for " + displayName + " to default"),
            () -> new TextComponent("Reset"),
            () -> resetToDefaultPositionForObjective(objectiveType)
        ));
        
        return new ModuleSettingsPage(objectiveType, new TextComponent(displayName), settings);
    }

}
