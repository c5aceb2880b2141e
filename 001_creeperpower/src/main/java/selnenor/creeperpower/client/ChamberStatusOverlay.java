/*
 * Draws a short-lived floating status panel on the client for one position: show replaces the
 * single stored Display, and render, subscribed to RenderLevelLastEvent, draws it each frame. show
 * sets an expiry DISPLAY_TICKS past m_46467_ of the client level. render clears the display once
 * that is reached or the player is beyond the squared distance limit of 8*8, otherwise it places a
 * panel with an energy bar, quality label and energy text on one face of the block and fades it
 * over the last 25 ticks.
 */
package selnenor.creeperpower.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelLastEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "creeperpower", value = Dist.CLIENT)
public class ChamberStatusOverlay {
    private static final int DISPLAY_TICKS = 100;
    private static final int MAX_RENDER_DISTANCE_SQUARED = 8 * 8;
    private static final double GLASS_FACE_OFFSET = 0.425D;

    /**
     * Only one panel exists at a time; each show call overwrites the previous one.
     */
    private static Display display;

    public static void show(BlockPos pos, int energy, int capacity, int quality, Direction side) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a client level there is no time to base expiry on, so the call is ignored.
        if (minecraft.f_91073_ == null) {
            return;
        }

        display = new Display(pos, energy, capacity, quality, side, minecraft.f_91073_.m_46467_() + DISPLAY_TICKS);
    }

    @SubscribeEvent
    public static void render(RenderLevelLastEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (display == null || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        // Expired or distant displays are cleared, not hidden, so walking back does not bring the
        // panel back; a new show call is needed.
        if (minecraft.f_91073_.m_46467_() >= display.expiresAt
                || minecraft.f_91074_.m_142538_().m_123331_(display.pos) > MAX_RENDER_DISTANCE_SQUARED) {
            display = null;
            return;
        }

        Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
        Vec3 anchor = display.anchor();
        PoseStack poseStack = event.getPoseStack();

        poseStack.m_85836_();
        // Translating by anchor minus camera position places the panel at the anchor in world
        // space.
        poseStack.m_85837_(anchor.f_82479_ - camera.f_82479_, anchor.f_82480_ - camera.f_82480_, anchor.f_82481_ - camera.f_82481_);
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(display.yRotation()));
        // Scaling by 0.006 shrinks pixel units to a small world size; the negative Y makes text
        // upright, since GUI Y grows downward.
        poseStack.m_85841_(0.006F, -0.006F, 0.006F);

        RenderSystem.m_69478_();
        RenderSystem.m_69453_();

        int remainingTicks = (int) (display.expiresAt - minecraft.f_91073_.m_46467_());
        // Full opacity until 25 ticks remain, then linear fade; 10 ticks left gives alpha 0.4.
        float alpha = Math.min(1.0F, remainingTicks / 25.0F);
        renderPanel(poseStack, minecraft.f_91062_, display, alpha);

        RenderSystem.m_69461_();
        poseStack.m_85849_();
    }

    private static void renderPanel(PoseStack poseStack, Font font, Display display, float alpha) {
        int barLeft = -39;
        int barTop = -3;
        int barRight = 39;
        int barBottom = barTop + 8;

        // Outer frame, border and dark track are each pushed further forward in z so later layers
        // draw over earlier ones.
        fillLayer(poseStack, barLeft - 2, barTop - 2, barRight + 2, barBottom + 2, withAlpha(0x16251E, alpha * 0.55F), 0.0D);
        fillLayer(poseStack, barLeft - 1, barTop - 1, barRight + 1, barBottom + 1, withAlpha(0x6EEA97, alpha * 0.65F), 0.35D);
        fillLayer(poseStack, barLeft, barTop, barRight, barBottom, withAlpha(0x07110D, alpha * 0.75F), 0.7D);

        // Bar width 78 is scaled by energy/capacity with integer division: 500/1000 gives 39. A
        // capacity of zero or less gives no fill.
        int fillWidth = display.capacity <= 0 ? 0 : (barRight - barLeft) * display.energy / display.capacity;
        if (fillWidth > 0) {
            fillLayer(poseStack, barLeft, barTop, barLeft + fillWidth, barBottom, withAlpha(0x56D67B, alpha * 0.9F), 1.05D);
        }

        String quality = qualityLabel(display.quality) + " Quality";
        font.m_92883_(poseStack, quality, -font.m_92895_(quality) / 2.0F, -18.0F, withAlpha(qualityColor(display.quality), alpha));

        String energy = display.energy + " / " + display.capacity + " FE";
        poseStack.m_85836_();
        // The energy text sits over the bar, in front of the fill layer, at three-quarter size.
        poseStack.m_85837_(0.0D, barTop + 1.0D, 1.4D);
        poseStack.m_85841_(0.75F, 0.75F, 1.0F);
        font.m_92883_(poseStack, energy, -font.m_92895_(energy) / 2.0F, 0.0F, withAlpha(0xDDF7E8, alpha));
        poseStack.m_85849_();
    }

    private static void fillLayer(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int color, double zOffset) {
        poseStack.m_85836_();
        poseStack.m_85837_(0.0D, 0.0D, zOffset);
        GuiComponent.m_93172_(poseStack, minX, minY, maxX, maxY, color);
        poseStack.m_85849_();
    }

    private static int withAlpha(int rgb, float alpha) {
        // Alpha is clamped to 0..255 and put in the top byte over the RGB; alpha 0.5 gives 128.
        int a = Math.max(0, Math.min(255, Math.round(alpha * 255.0F)));
        return (a << 24) | (rgb & 0xFFFFFF);
    }

    private static String qualityLabel(int quality) {
        // Any value other than 1, 2 or 3, including 0, falls back to "Stable", matching
        // qualityColor's default.
        return switch (quality) {
            case 1 -> "Worn";
            case 2 -> "Critical";
            case 3 -> "Reinforced";
            default -> "Stable";
        };
    }

    private static int qualityColor(int quality) {
        return switch (quality) {
            case 1 -> 0xE5D083;
            case 2 -> 0xF07A63;
            case 3 -> 0x9DDAF2;
            default -> 0xB7E6BA;
        };
    }

    private static class Display {
        private final BlockPos pos;
        private final int energy;
        private final int capacity;
        private final int quality;
        private final Direction side;
        private final long expiresAt;

        private Display(BlockPos pos, int energy, int capacity, int quality, Direction side, long expiresAt) {
            this.pos = pos;
            this.energy = energy;
            this.capacity = capacity;
            this.quality = quality;
            // When side.m_122434_().m_122479_() is false the panel uses NORTH instead, so anchor
            // and yRotation only receive sides passing that check.
            this.side = side.m_122434_().m_122479_() ? side : Direction.NORTH;
            this.expiresAt = expiresAt;
        }

        /**
         * Block centre pushed GLASS_FACE_OFFSET along the side's m_122429_ and m_122431_ values,
         * so the panel sits just inside that face.
         */
        private Vec3 anchor() {
            return new Vec3(
                    pos.m_123341_() + 0.5D + side.m_122429_() * GLASS_FACE_OFFSET,
                    pos.m_123342_() + 0.5D,
                    pos.m_123343_() + 0.5D + side.m_122431_() * GLASS_FACE_OFFSET
            );
        }

        private float yRotation() {
            // Turns the panel to face out of its side; SOUTH and any other side use 0.
            return switch (side) {
                case NORTH -> 180.0F;
                case EAST -> 90.0F;
                case WEST -> -90.0F;
                default -> 0.0F;
            };
        }
    }
}
