/*
 * Holds the settings for the greed tree screen, saved under the name greed/greed_tree: a radial
 * layout block, the id of the center node, and a frame texture path for each tier. reset writes
 * the defaults, and callers then read them through the getters. The center id and the frame
 * textures fall back to defaults when the loaded data leaves them out.
 */
package selnenor.vault.config.greed;

import com.google.gson.annotations.Expose;

import selnenor.vault.config.Config;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class GreedTreeConfig extends Config {
    @Expose
    private RadialLayoutConfig autoLayout;

    @Expose
    private String centerNodeId;

    @Expose
    private Map<Integer, String> tierFrameTextures;

    @Override
    public String getName() {
        return "greed/greed_tree";
    }

    public RadialLayoutConfig getAutoLayout() {
        return autoLayout;
    }

    public String getCenterNodeId() {
        // A null id, as when the loaded data omits it, falls back to the same greed_root that
        // reset writes.
        return centerNodeId != null ? centerNodeId : "greed_root";
    }

    public ResourceLocation getTierFrameTexture(int tier) {
        // The stored namespace:path string is parsed into a location. A null map, or a tier
        // missing from it, falls back to the tier 0 frame, so with the defaults tier 5 gets
        // frame_tier_0.png.
        if (tierFrameTextures != null && tierFrameTextures.containsKey(tier)) {
            return new ResourceLocation(tierFrameTextures.get(tier));
        }

        return new ResourceLocation("the_vault", "textures/gui/greed/frame_tier_0.png");
    }

    @Override
    protected void reset() {
        this.autoLayout = new RadialLayoutConfig();
        this.autoLayout.spacing = 80.0f;
        this.autoLayout.angleOffset = 0.0f;
        this.autoLayout.startRadius = 100.0f;
        this.centerNodeId = "greed_root";

        this.tierFrameTextures = new HashMap<>();
        this.tierFrameTextures.put(0, "the_vault:textures/gui/greed/frame_tier_0.png");
        this.tierFrameTextures.put(1, "the_vault:textures/gui/greed/frame_tier_1.png");
        this.tierFrameTextures.put(2, "the_vault:textures/gui/greed/frame_tier_2.png");
        this.tierFrameTextures.put(3, "the_vault:textures/gui/greed/frame_tier_3.png");
    }

    public static class RadialLayoutConfig {
        @Expose
        private float spacing;

        @Expose
        private float angleOffset;

        @Expose
        private float startRadius;

        public float getSpacing() {
            return spacing;
        }

        public float getAngleOffset() {
            return angleOffset;
        }

        public float getStartRadius() {
            return startRadius;
        }
    }
}
