package selnenor.vault.options.types;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import selnenor.vault.client.render.HudPosition;
import selnenor.vault.core.data.adapter.IJsonAdapter;

import java.util.Optional;

import lombok.Generated;

import org.jetbrains.annotations.Nullable;

public class PickupNotifierOptions {
    private HudPosition hudPosition;
    private float scale = 1.0f;
    private boolean newestOnBottom = true;
    private boolean showItemName = true;
    private PickupNotifierIconPosition iconPosition = PickupNotifierIconPosition.LEFT;
    private boolean showItemRarity = true;
    private boolean showItemAmount = true;
    private int displayDuration = 80;
    private int removalTime = 20;
    private boolean fade = true;
    private int colour = 0xFFFFFF;  // White
    private PickupNotifierDisplayMode displayMode = PickupNotifierDisplayMode.EVERYWHERE;

    public static final Adapter ADAPTER = new Adapter();

    public PickupNotifierOptions(HudPosition hudPosition) {
        this.hudPosition = hudPosition;
    }

    public boolean isEnabled() {
        return this.displayMode != PickupNotifierDisplayMode.OFF;
    }

    public PickupNotifierDisplayMode getDisplayMode() {
        return this.displayMode;
    }

    public PickupNotifierOptions setDisplayMode(PickupNotifierDisplayMode displayMode) {
        this.displayMode = displayMode;
        return this;
    }

    public static PickupNotifierOptions create(HudPosition hudPosition, float scale, boolean newestOnBottom, boolean showItemName,
                                               PickupNotifierIconPosition iconPosition,
                                               boolean showItemRarity, boolean showItemAmount, int displayDuration,
                                               int removalTime, boolean fade, int colour) {
        PickupNotifierOptions options = new PickupNotifierOptions(hudPosition);
        options.newestOnBottom = newestOnBottom;
        options.showItemName = showItemName;
        options.iconPosition = iconPosition;
        options.showItemRarity = showItemRarity;
        options.showItemAmount = showItemAmount;
        options.scale = scale;
        options.displayDuration = displayDuration;
        options.removalTime = removalTime;
        options.fade = fade;
        options.colour = colour;
        return options;
    }

    public HudPosition getHudPosition() {
        return this.hudPosition;
    }

    public boolean isNewestOnBottom() {
        return this.newestOnBottom;
    }

    public boolean shouldShowItemAmount() {
        return this.showItemAmount;
    }

    public boolean shouldShowItemIcon() {
        return this.iconPosition.showsIcon();
    }

    public PickupNotifierIconPosition getIconPosition() {
        return this.iconPosition;
    }

    public boolean isRightAligned() {
        return this.iconPosition.isRightAligned();
    }

    public boolean shouldShowItemName() {
        return this.showItemName;
    }

    public boolean shouldShowItemRarity() {
        return this.showItemRarity;
    }

    public float getScale() {
        return this.scale;
    }

    public int getDisplayDuration() {
        return this.displayDuration;
    }

    public int getRemovalTime() {
        return this.removalTime;
    }

    public boolean shouldFade() {
        return this.fade;
    }

    public int getColour() {
        return this.colour;
    }

    public PickupNotifierOptions setHudPosition(HudPosition hudPosition) { this.hudPosition = hudPosition; return this; }
    public PickupNotifierOptions setScale(float scale) { this.scale = scale; return this; }
    public PickupNotifierOptions setNewestOnBottom(boolean newestOnBottom) { this.newestOnBottom = newestOnBottom; return this; }
    public PickupNotifierOptions setShowItemName(boolean showItemName) { this.showItemName = showItemName; return this; }
    public PickupNotifierOptions setIconPosition(PickupNotifierIconPosition iconPosition) { this.iconPosition = iconPosition; return this; }
    public PickupNotifierOptions setShowItemRarity(boolean showItemRarity) { this.showItemRarity = showItemRarity; return this; }
    public PickupNotifierOptions setShowItemAmount(boolean showItemAmount) { this.showItemAmount = showItemAmount; return this; }
    public PickupNotifierOptions setDisplayDuration(int displayDuration) { this.displayDuration = displayDuration; return this; }
    public PickupNotifierOptions setRemovalTime(int removalTime) { this.removalTime = removalTime; return this; }
    public PickupNotifierOptions setFade(boolean fade) { this.fade = fade; return this; }
    public PickupNotifierOptions setColour(int colour) { this.colour = colour; return this; }

    @Generated
    public boolean isShowItemName() {
        return this.showItemName;
    }

    @Generated
    public boolean isShowItemRarity() {
        return this.showItemRarity;
    }

    @Generated
    public boolean isShowItemAmount() {
        return this.showItemAmount;
    }

    @Generated
    public boolean isFade() {
        return this.fade;
    }

    public static class Adapter implements IJsonAdapter<PickupNotifierOptions, JsonElement, Object> {
        @Override
        public Optional<JsonElement> writeJson(@Nullable PickupNotifierOptions value, Object context) {
            JsonObject json = new JsonObject();

            if (value == null) {
                return Optional.empty();
            }

            (HudPosition.ADAPTER.writeJson(value.hudPosition, context))
                    .ifPresent(pos -> json.add("hudPosition", pos));

            json.addProperty("scale", value.scale);
            json.addProperty("newestOnBottom", value.newestOnBottom);
            json.addProperty("showItemName", value.showItemName);
            json.addProperty("iconPosition", value.iconPosition.name().toLowerCase());
            json.addProperty("showItemRarity", value.showItemRarity);
            json.addProperty("showItemAmount", value.showItemAmount);
            json.addProperty("displayDuration", value.displayDuration);
            json.addProperty("removalTime", value.removalTime);
            json.addProperty("fade", value.fade);
            json.addProperty("colour", value.colour);
            json.addProperty("displayMode", value.displayMode.name().toLowerCase());
            return Optional.of(json);
        }

        @Override
        public Optional<PickupNotifierOptions> readJson(@Nullable JsonElement json, Object context) {
            if (json == null || !json.isJsonObject()) {
                return Optional.empty();
            }

            JsonObject jsonObj = json.getAsJsonObject();
            Optional<HudPosition> hudPositionOpt = HudPosition.ADAPTER.readJson(jsonObj.get("hudPosition"), context);

            if (hudPositionOpt.isEmpty()) {
                return Optional.empty();
            }

            HudPosition hudPosition = hudPositionOpt.get();
            float scale = jsonObj.has("scale") ? jsonObj.get("scale").getAsFloat() : 1.0f;
            boolean newestOnBottom = !jsonObj.has("newestOnBottom") || jsonObj.get("newestOnBottom").getAsBoolean();
            boolean showItemName = !jsonObj.has("showItemName") || jsonObj.get("showItemName").getAsBoolean();
            PickupNotifierIconPosition iconPosition;
            if (jsonObj.has("iconPosition")) {
                iconPosition = PickupNotifierIconPosition.valueOf(
                        jsonObj.get("iconPosition").getAsString().toUpperCase());
            } else {
                boolean showItemIcon = !jsonObj.has("showItemIcon") || jsonObj.get("showItemIcon").getAsBoolean();
                iconPosition = showItemIcon ? PickupNotifierIconPosition.LEFT : PickupNotifierIconPosition.OFF;
            }
            boolean showItemRarity = !jsonObj.has("showItemRarity") || jsonObj.get("showItemRarity").getAsBoolean();
            boolean showItemAmount = !jsonObj.has("showItemAmount") || jsonObj.get("showItemAmount").getAsBoolean();
            int displayDuration = jsonObj.has("displayDuration") ? jsonObj.get("displayDuration").getAsInt() : 80;
            int removalTime = jsonObj.has("removalTime") ? jsonObj.get("removalTime").getAsInt() : 20;
            boolean fade = !jsonObj.has("fade") || jsonObj.get("fade").getAsBoolean();
            int colour = jsonObj.has("colour") ? jsonObj.get("colour").getAsInt() : 0xFFFFFF;
            PickupNotifierDisplayMode displayMode;
            if (jsonObj.has("displayMode")) {
                displayMode = PickupNotifierDisplayMode.valueOf(
                        jsonObj.get("displayMode").getAsString().toUpperCase());
            } else {
                boolean enabled = !jsonObj.has("enabled") || jsonObj.get("enabled").getAsBoolean();
                displayMode = enabled ? PickupNotifierDisplayMode.EVERYWHERE : PickupNotifierDisplayMode.OFF;
            }

            PickupNotifierOptions options = PickupNotifierOptions.create(hudPosition, scale, newestOnBottom, showItemName,
                    iconPosition, showItemRarity, showItemAmount,
                    displayDuration, removalTime, fade, colour);
            options.displayMode = displayMode;

            return Optional.of(options);
        }
    }
}
