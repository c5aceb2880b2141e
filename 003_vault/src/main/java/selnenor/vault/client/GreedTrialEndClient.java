/*
 * Draws a full-screen black overlay over the HUD with a Greed Trial summary and then a countdown.
 * startEndSequence stores the run's ticks, tier, coin total and per-phase records in static fields
 * and records the wall-clock start. onRenderOverlay then redraws everything each frame from that
 * state, timing it all in milliseconds since the start. The text fades in over 500 ms, the
 * countdown begins at 2000 ms, and the first frame at or past 12000 ms clears the active flag.
 */
package selnenor.vault.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;

import selnenor.vault.network.message.ClientboundGreedTrialEndMessage;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side black screen chain for the end of a Greed Trial.
 * 2s text display (time survived, tier achieved) -> 10s countdown.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(Dist.CLIENT)
public class GreedTrialEndClient {
    /**
     * Cleared only by onRenderOverlay once TOTAL_MS has passed, so starting again while active
     * just restarts the clock with the new values.
     */
    private static boolean active = false;
    private static int elapsedTicks = 0;
    private static int newGreedTier = 0;
    private static int totalCoinsEarned = 0;
    /**
     * May be null; the layout and the phase loop both treat null like an empty list.
     */
    private static List<ClientboundGreedTrialEndMessage.PhaseRecord> phaseBreakdown;
    private static long startTimeMillis;

    private static final int FADE_IN_MS = 0;
    private static final int TEXT_HOLD_MS = 2000;
    private static final int COUNTDOWN_MS = 10_000;
    private static final int TOTAL_MS = FADE_IN_MS + TEXT_HOLD_MS + COUNTDOWN_MS;

    public static void startEndSequence(int elapsedTicks, int newGreedTier, int totalCoinsEarned,
                                        List<ClientboundGreedTrialEndMessage.PhaseRecord> phaseBreakdown) {
        active = true;
        GreedTrialEndClient.elapsedTicks = elapsedTicks;
        GreedTrialEndClient.newGreedTier = newGreedTier;
        GreedTrialEndClient.totalCoinsEarned = totalCoinsEarned;
        GreedTrialEndClient.phaseBreakdown = phaseBreakdown;
        startTimeMillis = System.currentTimeMillis();
    }

    @SubscribeEvent
    public static void onRenderOverlay(RenderGameOverlayEvent.Post event) {
        if (!active) return;
        // Filtering on ALL limits the overlay to one draw per frame rather than one per HUD
        // element type.
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) return;

        long elapsed = System.currentTimeMillis() - startTimeMillis;

        if (elapsed >= TOTAL_MS) {
            active = false;
            return;
        }

        Minecraft mc = Minecraft.m_91087_();
        PoseStack poseStack = event.getMatrixStack();
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();

        // Black overlay
        float bgAlpha = elapsed < FADE_IN_MS ? (float) elapsed / FADE_IN_MS : 1.0f;
        // While FADE_IN_MS is 0, bgAlpha is 1.0 for any non-negative elapsed, so the quad is
        // opaque from the first frame.
        renderBlackOverlay(poseStack, width, height, bgAlpha);

        if (elapsed < FADE_IN_MS) return;

        long contentElapsed = elapsed - FADE_IN_MS;

        // Fade in text; alpha is kept at least 4 so the font renderer does not draw it opaque
        float textAlpha = Math.min((float) contentElapsed / 500f, 1.0f);
        // Alpha goes in the top byte and is ORed with each line's RGB; e.g. at 250 ms alpha is
        // 0.5, (int)127.5 = 127, giving 0x7F000000.
        int textColor = Math.max((int) (textAlpha * 255), 4) << 24;

        // Line 1: Time survived
        int totalSeconds = elapsedTicks / 20;
        // Ticks convert at 20 per second; e.g. 2470 ticks gives 123 s, shown as 2:03.
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        String timeStr = String.format("%d:%02d", minutes, seconds);

        int centerX = width / 2;

        // Compute total height of text block for vertical centering
        int phaseLineCount = (phaseBreakdown != null) ? phaseBreakdown.size() : 0;
        // 64 is the fixed part for title, time and tier, each phase adds 14 and a coin total adds
        // 16; e.g. 3 phases with coins gives 122, so startY sits 61 above centre.
        int totalBlockHeight = 64 + (phaseLineCount * 14) + (totalCoinsEarned > 0 ? 16 : 0);
        int startY = height / 2 - totalBlockHeight / 2;

        drawCenteredString(poseStack, mc, "The Greed Trials", centerX, startY, 0xFFAA00 | textColor, 2.0f);
        drawCenteredString(poseStack, mc, "You lasted " + timeStr, centerX, startY + 30, 0xFFFFFF | textColor, 1.0f);

        // Line 2: New tier achieved
        drawCenteredString(poseStack, mc, "You are now Greed Tier " + newGreedTier, centerX, startY + 48, 0xFFAA00 | textColor, 1.0f);

        // Phase breakdown
        int lineY = startY + 68;
        if (phaseBreakdown != null && !phaseBreakdown.isEmpty()) {
            // Each line steps 14 down from startY + 68, matching the 14 per phase counted above;
            // exactly one coin drops the plural s.
            for (ClientboundGreedTrialEndMessage.PhaseRecord phase : phaseBreakdown) {
                int pSec = phase.ticksSpent() / 20;
                int pMin = pSec / 60;
                int pSecRem = pSec % 60;
                String phaseTime = String.format("%d:%02d", pMin, pSecRem);
                String line = "Phase " + phase.phaseNumber() + ": " + phaseTime + " - " + phase.coinsEarned() + " coin" + (phase.coinsEarned() != 1 ? "s" : "");
                drawCenteredString(poseStack, mc, line, centerX, lineY, 0xCCCCCC | textColor, 0.9f);
                lineY += 14;
            }
        }

        // Total coins
        if (totalCoinsEarned > 0) {
            // Reached only for a positive total, so the plural test only has to separate 1 from
            // larger totals.
            drawCenteredString(poseStack, mc, "Total: " + totalCoinsEarned + " Greed Coin" + (totalCoinsEarned > 1 ? "s" : ""), centerX, lineY + 4, 0xFFAA00 | textColor, 1.0f);
            lineY += 20;
        }

        // 10-second countdown (after text hold)
        if (contentElapsed >= TEXT_HOLD_MS) {
            long countdownElapsed = contentElapsed - TEXT_HOLD_MS;
            // Each full second after the hold removes one; e.g. 3500 ms into the countdown gives
            // 10 - 3 = 7. Since the sequence ends at 12000 ms, the value runs from 10 down to 1.
            int secondsLeft = 10 - (int) (countdownElapsed / 1000);
            if (secondsLeft < 0) secondsLeft = 0;

            // Pulse effect
            float pulse = 1.0f + (float) Math.sin((countdownElapsed % 1000) / 1000.0 * Math.PI) * 0.15f;
            int countdownColor = (secondsLeft <= 3) ? (0xFF5555 | textColor) : (0xFFFFFF | textColor);

            // lineY has already moved past the coin total, so the countdown sits 10 below whatever
            // was drawn last.
            drawCenteredString(poseStack, mc, String.valueOf(secondsLeft), centerX, lineY + 10, countdownColor, 2.5f * pulse);
        }
    }

    /**
     * Emits one quad from (0,0) to (width,height) through the pose matrix, every vertex black with
     * alpha a = alpha * 255. Colour blends with SRC_ALPHA / ONE_MINUS_SRC_ALPHA, so an alpha below
     * 1.0 would let the scene show through.
     */
    private static void renderBlackOverlay(PoseStack poseStack, int width, int height, float alpha) {
        RenderSystem.m_69472_();
        RenderSystem.m_69478_();
        RenderSystem.m_69416_(
            GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA,
            GlStateManager.SourceFactor.ONE, GlStateManager.DestFactor.ZERO);
        RenderSystem.m_157427_(GameRenderer::m_172811_);
        RenderSystem.m_69465_();

        int a = (int)(alpha * 255);
        Matrix4f matrix = poseStack.m_85850_().m_85861_();
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        buf.m_85982_(matrix, 0, height, 0).m_6122_(0, 0, 0, a).m_5752_();
        buf.m_85982_(matrix, width, height, 0).m_6122_(0, 0, 0, a).m_5752_();
        buf.m_85982_(matrix, width, 0, 0).m_6122_(0, 0, 0, a).m_5752_();
        buf.m_85982_(matrix, 0, 0, 0).m_6122_(0, 0, 0, a).m_5752_();
        tess.m_85914_();

        RenderSystem.m_69493_();
        RenderSystem.m_69482_();
        RenderSystem.m_69453_();
    }

    /**
     * Position (x, y, 100) is applied before the scale, so x and y stay in screen units while the
     * -w/2 offset is scaled with the glyphs, keeping the text centred on x at any scale.
     */
    private static void drawCenteredString(PoseStack poseStack, Minecraft mc, String text, int x, int y, int color, float scale) {
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, 100);
        poseStack.m_85841_(scale, scale, 1f);
        int w = mc.f_91062_.m_92895_(text);
        mc.f_91062_.m_92750_(poseStack, text, -w / 2f, 0, color);
        poseStack.m_85849_();
    }

    /**
     * Turns false only on the first overlay frame at or past 12000 ms, not the instant the time
     * runs out.
     */
    public static boolean isActive() {
        return active;
    }
}
