/*
 * Draws the boss rune pillar's scene each frame. The scene is a slowly spinning miniature of the
 * configured boss, a ring of loot items with one per item type, and a column of text lines. The
 * text shows rune counts, the summon hint, modifiers and abilities. A held item is also drawn
 * shrinking and sinking as it is consumed. m_6922_ calls the four draw methods in a fixed order.
 * Each one brackets its own pose changes with a matching m_85836_ and m_85849_ pair, so no
 * transform leaks between them.
 */
package selnenor.vault.block.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;
import com.mojang.math.Vector3f;

import selnenor.vault.block.entity.BossRunePillarTileEntity;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.entity.boss.trait.ModifierType;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.BossRuneItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

import javax.annotation.Nonnull;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public class RunePillarRenderer implements BlockEntityRenderer<BossRunePillarTileEntity> {
    /**
     * Read once when the class loads; renderText, renderFloatingItems and renderBoss use this
     * shared client instance.
     */
    private static final Minecraft mc = Minecraft.m_91087_();
    private final EntityRenderDispatcher entityRendererDispatcher;

    public RunePillarRenderer(BlockEntityRendererProvider.Context context) {
        // The dispatcher is taken from the client instance and is used only by renderBoss to find
        // the boss entity's renderer.
        this.entityRendererDispatcher = Minecraft.m_91087_().m_91290_();
    }

    @Override
    public void m_6922_(@NotNull BossRunePillarTileEntity tile, float partialTicks, @Nonnull PoseStack matrixStack, @Nonnull MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        this.renderBoss(tile, partialTicks, matrixStack, buffer, combinedLight, combinedOverlay);
        this.renderLootItems(tile, partialTicks, matrixStack, buffer, combinedLight, combinedOverlay);
        this.renderModifiers(tile, partialTicks, matrixStack, buffer, combinedLight, combinedOverlay);
        this.renderConsumedItem(tile, partialTicks, matrixStack, buffer, combinedLight, combinedOverlay);
    }

    private void renderModifiers(BossRunePillarTileEntity tile, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        poseStack.m_85836_();

        // Centres all text lines on the block in x and z.
        poseStack.m_85837_(0.5, 0, 0.5);
        BossRuneModifiers modifiers = tile.getModifiers();

        int i = 0;
        // Each line sits 0.2 above the previous one, starting at y=3.0, so Submitted is at 3.0 and
        // Minimum Runes at 3.2.
        renderText(poseStack, buffer, combinedLight, new TextComponent("Submitted: " + tile.getRuneCount()), 0.0f, 3.0f + i++ * 0.2f, 0.0f, 0xFFFFFF);
        renderText(poseStack, buffer, combinedLight, new TextComponent("Minimum Runes: " + tile.getRuneMinimum()), 0.0f, 3.0f + i++ * 0.2f, 0.0f, 0xFFFFFF);
        // The hint appears once the rune count equals or exceeds the minimum. It is drawn at 3.4
        // without advancing i.
        if (tile.getRuneCount() >= tile.getRuneMinimum()) {
            renderText(poseStack, buffer, combinedLight, new TextComponent("Shift + Right click with an empty hand to summon!").m_130940_(ChatFormatting.GREEN), 0.0f, 3.0f + i * 0.2f, 0.0f, 0xFFFFFF);
        }
        // Moves i from 2 to 4, so modifier lines start at y=3.8 and leave the 3.6 slot empty
        // whether or not the hint showed.
        i += 2;


        renderText(poseStack, buffer, combinedLight, BossRuneItem.createModifierTooltip(ModifierType.ABILITY_HASTE, modifiers.getAbilityHaste()), 0.0f, 3.0f + i++ * 0.2f, 0.0f, 0xFFFFFF);
        renderText(poseStack, buffer, combinedLight, BossRuneItem.createModifierTooltip(ModifierType.HEALTH, modifiers.getHealthPercent()), 0.0f, 3.0f + i++ * 0.2f, 0.0f, 0xFFFFFF);
        renderText(poseStack, buffer, combinedLight, BossRuneItem.createModifierTooltip(ModifierType.DAMAGE, modifiers.getDamagePercent()), 0.0f, 3.0f + i++ * 0.2f, 0.0f, 0xFFFFFF);

        // Ability lines continue from i=7, so the first one is at y=4.4.
        for (Component abilityText : getAbilityTexts(modifiers)) {
            renderText(poseStack, buffer, combinedLight, abilityText, 0.0f, 3.0f + i++ * 0.2f, 0.0f, 0xFFFFFF);
        }

        poseStack.m_85849_();
    }

    private void renderText(PoseStack poseStack, MultiBufferSource buffer, int lightLevel, Component text, float x, float y, float z, int color) {
        poseStack.m_85836_();

        float scale = 0.02f;
        Font fontRenderer = RunePillarRenderer.mc.f_91062_;
        // The offset is minus half of what m_92852_ returns for the text. It is passed as the x
        // start to m_92841_ so the line is centred on x.
        float offset = (float) (-fontRenderer.m_92852_(text) / 2);
        Matrix4f matrix4f = poseStack.m_85850_().m_85861_();

        poseStack.m_85837_(x, y, z);
        poseStack.m_85841_(scale, scale, scale);
        poseStack.m_85845_(RunePillarRenderer.mc.m_91290_().m_114470_());
        poseStack.m_85845_(Vector3f.f_122227_.m_122240_(180.0F));
        fontRenderer.m_92841_(text, offset, 0, -1, false, matrix4f, buffer, true, 0, lightLevel);

        poseStack.m_85849_();
    }

    private void renderLootItems(BossRunePillarTileEntity tile, float partialTicks, PoseStack matrixStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {

        // Keeps only the first stack of each Item. Loot of two diamond stacks and one gold stack,
        // for example, shows two items.
        List<ItemStack> items = new ArrayList<>();
        List<Item> renderedItems = new ArrayList<>();
        for (ItemStack stack : tile.getLoot()) {
            if (renderedItems.contains(stack.m_41720_())) continue;
            items.add(stack);
            renderedItems.add(stack.m_41720_());
        }

        matrixStack.m_85836_();
        matrixStack.m_85837_(0.5, 1.5, 0.5);
        matrixStack.m_85841_(0.5f, 0.5f, 0.5f);
        // Items are spread evenly around the circle, and the shared offset (π·ms/3000) mod 2π
        // turns the ring once every 6000 ms. With no items, the count is 0 and the angle function
        // is never called, so there is no division by zero.
        renderFloatingItems(matrixStack, buffer, combinedLight, combinedOverlay, items.size(), items::get,
                i -> (float) i / items.size() * 2 * Math.PI + Math.PI * (System.currentTimeMillis() / 3000.0) % (2 * Math.PI));
        matrixStack.m_85849_();
    }

    private void renderRunes(BossRunePillarTileEntity tile, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        int provided = tile.getRuneCount();

        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 1.0, 0.5);
        poseStack.m_85841_(1.0f, 1.0f, 1.0f);
        renderFloatingItems(poseStack, buffer, combinedLight, combinedOverlay, provided, i -> new ItemStack(ModItems.BOSS_RUNE),
                i -> (float) i / provided * 2 * Math.PI + Math.PI * (System.currentTimeMillis() / 5000.0) % (2 * Math.PI));

        poseStack.m_85849_();
    }

    /**
     * Places item i on a circle of radius 0.75 in the caller's scaled space, at the angle from
     * getAngle. Its height bobs between 0.1 and 0.3 via 0.2 + 0.1·sin(2·angle).
     */
    private static void renderFloatingItems(PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay, int count, IntFunction<ItemStack> getItem, IntFunction<Double> getAngle) {
        for (int i = 0; i < count; i++) {
            poseStack.m_85836_();
            ItemStack item = getItem.apply(i);

            if (item.m_41619_()) {
                // The pose must be closed before skipping, so each iteration leaves the stack at
                // the depth it started with.
                poseStack.m_85849_();
                continue;
            }

            double angle = getAngle.apply(i);
            double z = Math.sin(angle) * 0.75D;
            double x = Math.cos(angle) * 0.75D;
            poseStack.m_85837_(x, 0.2D + Math.sin(angle * 2) * 0.1D, z);
            // Turns each item by angle + π/2 about f_122224_.
            poseStack.m_85845_(Vector3f.f_122224_.m_122270_((float) (angle + Math.PI / 2)));

            BakedModel bakedModel = RunePillarRenderer.mc.m_91291_().m_174264_(item, null, null, 0);
            RunePillarRenderer.mc.m_91291_().m_115143_(item, ItemTransforms.TransformType.GROUND, true, poseStack, buffer, combinedLight, combinedOverlay, bakedModel);
            poseStack.m_85849_();
        }
    }

    private void renderBoss(BossRunePillarTileEntity tile, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        // With no boss set, nothing is drawn.
        if (tile.getBoss() == null) return;

        ResourceLocation bossId = tile.getBoss().getId();
        EntityType<?> bossType = ForgeRegistries.ENTITIES.getValue(bossId);

        // Creates a fresh entity from the registry type in the pillar's level on every frame, and
        // skips drawing if m_20615_ returns null.
        Entity boss = bossType.m_20615_(tile.m_58904_());
        if (boss == null) return;
        EntityRenderer<? super Entity> entityRenderer = this.entityRendererDispatcher.m_114382_(boss);
        poseStack.m_85836_();
        poseStack.m_85837_(0.5, 1.5, 0.5);
        // The rotation is (π·ms/10000) mod 2π, a full turn every 20000 ms. It is applied before
        // the 0.25 scale.
        poseStack.m_85845_(Vector3f.f_122225_.m_122270_((float) (Math.PI * (System.currentTimeMillis() / 10000.0) % (2 * Math.PI))));
        poseStack.m_85841_(0.25f, 0.25f, 0.25f);
        entityRenderer.m_7392_(boss, 0.0f, 0.0f, poseStack, buffer, combinedLight);
        poseStack.m_85849_();
    }

    private void renderConsumedItem(BossRunePillarTileEntity tile, float partialTicks, @NotNull PoseStack matrixStack, @NotNull MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
        if (tile.getHeldItem().m_41619_()) return;

        // percentConsumed is 0 when the interpolated counter is 20 and 1 when it is 0; values
        // outside 0..20 are not clamped.
        float lerp = Mth.m_14179_(partialTicks, tile.ticksToConsumeOld, tile.ticksToConsume);
        float percentConsumed = 1.f - lerp / 20F;
        ItemStack itemStack = tile.getHeldItem();

        matrixStack.m_85836_();
        // At lerp 20 the item is at y=1.5 with scale 0.5. At lerp 10, p=0.5, giving y=1.375 and
        // scale 0.4. At lerp 0 it is at y=0.5 with scale 0.1.
        this.renderItem(matrixStack, buffer, combinedLight, combinedOverlay, 1.5F - percentConsumed * percentConsumed * percentConsumed, 0.1F + (1.0f - percentConsumed * percentConsumed) * 0.4F, itemStack, tile, partialTicks);
        matrixStack.m_85849_();
    }

    private void renderItem(PoseStack matrixStack, MultiBufferSource buffer, int lightLevel, int overlay, float yOffset, float scale, ItemStack itemStack, BossRunePillarTileEntity tile, float partialTicks) {
        Minecraft minecraft = Minecraft.m_91087_();
        matrixStack.m_85836_();
        matrixStack.m_85837_(0.5, yOffset, 0.5);
        matrixStack.m_85841_(scale, scale, scale);

        float lerp = Mth.m_14179_(partialTicks, tile.ticksToConsumeOld, tile.ticksToConsume);
        // The square grows from 0 at lerp 20 to 400 at lerp 0. Divided by 25, it adds up to 16 to
        // the seconds term, so the spin advances faster as consumption proceeds.
        float ticksToConsumedAnimated = (20F - lerp) * (20F - lerp);

        // Java's % keeps the sign of the negative product, so the angle stays within (-360, 0]
        // degrees before conversion to radians.
        double rotation = -10 * (System.currentTimeMillis() / 1000D + ticksToConsumedAnimated / 25F) % 360 * (Math.PI / 180);
        matrixStack.m_85845_(Quaternion.m_175228_(0, (float) rotation, 0F));

        BakedModel bakedModel = minecraft.m_91291_().m_174264_(itemStack, null, null, 0);
        // Uses the FIXED transform, unlike the GROUND transform used for the floating loot.
        minecraft.m_91291_().m_115143_(itemStack, ItemTransforms.TransformType.FIXED, true, matrixStack, buffer, lightLevel, overlay, bakedModel);
        matrixStack.m_85849_();
    }

    /**
     * Lines follow the order revive, wave blast, shield. A revive count of zero or below is
     * clamped to 0 and produces no line. The other two abilities always show one stack.
     */
    private List<Component> getAbilityTexts(BossRuneModifiers modifiers) {
        List<Component> abilityTexts = new ArrayList<>();

        modifiers.getReviveAbility().ifPresent(settings -> {
            int revives = Math.max(0, settings.reviveCount());
            if (revives > 0) {
                abilityTexts.add(createAbilityComponent(revives, "Revive", "Revives"));
            }
        });
        modifiers.getWaveBlastAbility().ifPresent(settings ->
            abilityTexts.add(createAbilityComponent(1, "Wave Blast", "Wave Blast"))
        );
        modifiers.getShieldAbility().ifPresent(settings ->
            abilityTexts.add(createAbilityComponent(1, "Shielded", "Shielded"))
        );

        return abilityTexts;
    }

    /**
     * One stack gives "+" followed by the singular label. Three stacks give "x3 " followed by the
     * plural label. The prefix is grey and the label aqua.
     */
    private Component createAbilityComponent(int stacks, String singular, String plural) {
        String label = stacks == 1 ? singular : plural;
        MutableComponent component = new TextComponent(stacks > 1 ? "x" + stacks + " " : "+").m_130940_(ChatFormatting.GRAY);
        component.m_7220_(new TextComponent(label).m_130940_(ChatFormatting.AQUA));
        return component;
    }
}
