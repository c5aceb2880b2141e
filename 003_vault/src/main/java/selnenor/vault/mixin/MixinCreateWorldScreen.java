/*
 * Adds a vault game-rules button to the world creation screen and edits the screen's shadowed
 * GameRules through it. After init the button is placed under the vanilla game-rules button, found
 * by its translation key. Its visibility is the opposite of f_170146_ at first and of the flag
 * given to setWorldGenSettingsVisible later. A click seeds the listed vault rules with defaults on
 * the first open only, then hands the GameRules to EditVaultGameRulesScreen. The editor's callback
 * returns to this screen and swaps in any rules it sends back.
 */
package selnenor.vault.mixin;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.screen.EditVaultGameRulesScreen;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.world.VaultCrystalMode;
import selnenor.vault.world.VaultCrystalRecipeScaling;
import selnenor.vault.world.VaultExperience;
import selnenor.vault.world.VaultLoot;
import selnenor.vault.world.VaultMode;
import selnenor.vault.world.VaultPartyExpSharing;

import java.lang.reflect.Method;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreateWorldScreen.class)
public abstract class MixinCreateWorldScreen extends Screen {
    /**
     * Rules edited by the vault editor; the editor callback may replace this object, so later
     * reads see the new one.
     */
    @Shadow private GameRules f_100844_;

    @Shadow private boolean f_170146_;

    /**
     * Stays null when no vanilla game-rules button was found, which turns the visibility hook into
     * a no-op.
     */
    private Button vaultGameRulesButton;

    /**
     * Kept per screen instance, so defaults are written once and later opens keep the player's
     * edits.
     */
    private boolean vaultGameRulesInitialized;

    protected MixinCreateWorldScreen(Component pTitle) {
        super(pTitle);
    }

    @Inject(method = "init", at = @At("RETURN"))
    private void addVaultGameRulesButton(CallbackInfo ci) {
        Button gameRulesButton = null;
        // The first Button whose message is a TranslatableComponent with the key
        // selectWorld.gameRules wins; other widgets are skipped.
        for (int i = 0; i < this.f_169369_.size(); i++) {
            if (this.f_169369_.get(i) instanceof Button button) {
                if (button.m_6035_() instanceof TranslatableComponent component) {
                    if (component.m_131328_().equals("selectWorld.gameRules")) {
                        gameRulesButton = button;
                        break;
                    }
                }
            }
        }

        if (gameRulesButton != null) {
            // Copies the found button's width and height and sits one row under it, as the
            // vanilla button takes its own place; x is half the screen width minus 155, e.g. 245
            // on an 800-wide screen.
            int xPos = this.f_96543_ / 2 - 155;
            // Top edge is the found button's y plus its height plus a 4 pixel gap, e.g. 100 + 20 +
            // 4 = 124.
            int yPos = gameRulesButton.f_93621_ + gameRulesButton.m_93694_() + 4;

            this.vaultGameRulesButton = this.m_142416_(new Button(
                    xPos, yPos, gameRulesButton.m_5711_(), gameRulesButton.m_93694_(),
                    new TranslatableComponent("selectWorld.vaultGameRules"),
                    button -> this.openVaultGameRulesScreen()
            ));

            // Starts hidden when f_170146_ is true, the same rule
            // updateVaultGameRulesButtonVisibility applies to the flag it receives.
            this.vaultGameRulesButton.f_93624_ = !this.f_170146_;
        }
    }

    @Inject(method = "setWorldGenSettingsVisible", at = @At("RETURN"))
    private void updateVaultGameRulesButtonVisibility(boolean visible, CallbackInfo ci) {
        if (this.vaultGameRulesButton != null) {
            // Shown only while the flag passed in is false.
            this.vaultGameRulesButton.f_93624_ = !visible;
        }
    }

    private void openVaultGameRulesScreen() {
        // Writes the listed defaults into f_100844_ the first time the editor is opened.
        if (!this.vaultGameRulesInitialized) {
            ensureVaultGameRulesInitialized();
            // Set even when some enum rules failed to initialize, so those are not tried again on
            // later opens.
            this.vaultGameRulesInitialized = true;
        }
        // The callback always switches back to this screen first; an empty Optional leaves
        // f_100844_ untouched, a present one replaces it.
        this.f_96541_.m_91152_(new EditVaultGameRulesScreen(this.f_100844_, gameRules -> {
            // The cast goes through Object because the mixin class is not statically a
            // CreateWorldScreen.
            this.f_96541_.m_91152_((CreateWorldScreen) (Object) this);
            gameRules.ifPresent(rules -> this.f_100844_ = rules);
        }));
    }

    private void ensureVaultGameRulesInitialized() {
        // Initialize boolean rules with their defaults
        initBooleanRule(ModGameRules.FINAL_VAULT_ALLOW_PARTY, true);
        initBooleanRule(ModGameRules.JOIN_REQUIRE_PARTY, true);
        initBooleanRule(ModGameRules.ALLOW_WAYPOINTS, false);
        initBooleanRule(ModGameRules.NO_OP_DIFFICULTY, true);
        initBooleanRule(ModGameRules.PRINT_SAVE_DATA_TIMING, false);
        initBooleanRule(ModGameRules.BOOST_PENALTY, false);
        initBooleanRule(ModGameRules.QUEST_EXPERT_MODE, false);
        initBooleanRule(ModGameRules.NO_RESEARCH_TEAM_PENALTY, false);
        initBooleanRule(ModGameRules.ALLOW_MENTOR_BREW, true);
        initBooleanRule(ModGameRules.ALLOW_KNOWLEDGE_BREW, true);
        initBooleanRule(ModGameRules.WEIGHTED_ARTIFACTS, true);
        initBooleanRule(ModGameRules.VAULT_DOLL_AI, true);
        initBooleanRule(ModGameRules.PRELOAD_TEMPLATES, false);

        // Initialize integer rules with their defaults
        initIntegerRule(ModGameRules.HERALD_MIN_LEVEL, 100);
        initIntegerRule(ModGameRules.TEMPLATE_CACHE_SIZE, 32);
        initIntegerRule(ModGameRules.VAULT_TIMER, 25);
        initIntegerRule(ModGameRules.LEVEL_LOCK, 100);

        // Initialize enum rules with their defaults
        initEnumRule(ModGameRules.MODE, VaultMode.NORMAL);
        initEnumRule(ModGameRules.LOOT, VaultLoot.NORMAL);
        initEnumRule(ModGameRules.EXPERIENCE, VaultExperience.NORMAL);
        initEnumRule(ModGameRules.CRYSTAL_MODE, VaultCrystalMode.NORMAL);
        initEnumRule(ModGameRules.CRYSTAL_RECIPE_SCALING, VaultCrystalRecipeScaling.NORMAL);
        initEnumRule(ModGameRules.PARTY_EXP_SHARING, VaultPartyExpSharing.DISABLED);
    }

    /**
     * Writes only when the current value differs from the default, passing null as the server
     * argument.
     */
    private void initBooleanRule(GameRules.Key<GameRules.BooleanValue> key, boolean defaultValue) {
        GameRules.BooleanValue value = this.f_100844_.m_46170_(key);
        if (value.m_46223_() != defaultValue) {
            value.m_46246_(defaultValue, null);
        }
    }

    /**
     * Same compare-then-write rule as initBooleanRule, applied to integer rules.
     */
    private void initIntegerRule(GameRules.Key<GameRules.IntegerValue> key, int defaultValue) {
        GameRules.IntegerValue value = this.f_100844_.m_46170_(key);
        if (value.m_46288_() != defaultValue) {
            value.m_151489_(defaultValue, null);
        }
    }

    /**
     * Unlike the two methods above it always writes, without comparing. getMethod needs a public
     * setMode whose first parameter type is exactly the runtime class of defaultValue.
     */
    private <T, V extends GameRules.Value<V>> void initEnumRule(GameRules.Key<V> key, T defaultValue) {
        try {
            V value = this.f_100844_.m_46170_(key);
            // The enum value type is not known here, so setMode is looked up by reflection
            Method setMode = value.getClass().getMethod("setMode", defaultValue.getClass(), MinecraftServer.class);
            setMode.invoke(value, defaultValue, null);
        } catch (Exception e) {
            // Any failure, from the lookup or from setMode itself, is only logged with the rule's
            // id; the exception is not rethrown and its details are not logged.
            VaultMod.LOGGER.error("Failed to initialize gamerule: " + key.m_46328_());
        }
    }
}
