/*
 * Draws a 48-pixel wardrobe cell for a unique item, showing either a cached icon texture, an armor
 * model built from the stack's gear data, or the stack's item model scaled up. setUniqueKey
 * resolves the icon once and stores it in resolvedIcon, reading the disabled supplier only at that
 * moment, so a later change to disabled does not alter the icon until the key is set again. render
 * draws the slot texture first, then the icon or the item fallback, then a dim overlay when
 * disabled without an icon, and last the selection frame. The layers are stacked by depth offsets
 * of 340, 350, 380 and 400 above the element's z.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Quaternion;

import selnenor.vault.VaultMod;
import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.client.gui.helper.LightmapHelper;
import selnenor.vault.dynamodel.model.armor.ArmorLayers;
import selnenor.vault.dynamodel.model.armor.ArmorPieceModel;
import selnenor.vault.dynamodel.registry.DynamicModelRegistry;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.renderer.VaultArmorRenderProperties;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.item.gear.VaultArmorItem;

import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class LargeUniqueSlotElement<E extends LargeUniqueSlotElement<E>> extends SelectableFakeItemSlotElement<E> {
   /**
    * The constructor forces the cell to this size, and render uses it to find the cell centre and
    * the dim overlay's extent.
    */
   public static final int CELL_SIZE = 48;
   /**
    * ICON_SIZE plus two ICON_PADDING margins is 40 + 2*4 = 48, so the icon and the fallback
    * background fill the cell with a 4-pixel border.
    */
   private static final int ICON_SIZE = 40;
   private static final int ICON_PADDING = 4;
   private static final String ICON_BASE_PATH = "textures/gui/screen/unique_wardrobe/icons/";
   /**
    * Stays null when no key was given or neither icon file was found, which sends render down the
    * item-model path.
    */
   @Nullable
   private ResourceLocation resolvedIcon;

   public LargeUniqueSlotElement(ISpatial spatial, Supplier<ItemStack> itemStack, TextureAtlasRegion slotTexture, TextureAtlasRegion disabledSlotTexture, Supplier<Boolean> disabled) {
      // The size call is applied to the result of Spatials.copy(spatial), so the cell is CELL_SIZE
      // square whatever size the given spatial had.
      super(Spatials.copy(spatial).size(CELL_SIZE, CELL_SIZE), itemStack, slotTexture, disabledSlotTexture, disabled);
   }

   /**
    * The disabled state is sampled here, not per frame; call this again after disabled changes if
    * the icon should switch variant.
    */
   public LargeUniqueSlotElement<E> setUniqueKey(@Nullable ResourceLocation uniqueKey) {
      this.resolvedIcon = resolveIconForKey(uniqueKey, this.disabled);
      return this;
   }

   // Prefers the "_discovered" icon when enabled, falling back to the base icon if the variant is missing.
   private static ResourceLocation resolveIconForKey(@Nullable ResourceLocation uniqueKey, Supplier<Boolean> disabled) {
      // A null key yields a null icon without any resource lookup.
      if (uniqueKey == null) {
         return null;
      } else {
         // Example: with an m_135815_ value of "sword", an enabled cell first tries
         // icons/sword_discovered.png and a disabled one tries icons/sword.png.
         String variantName = disabled.get() ? uniqueKey.m_135815_() : uniqueKey.m_135815_() + "_discovered";
         ResourceLocation variantLocation = new ResourceLocation(uniqueKey.m_135827_(), "textures/gui/screen/unique_wardrobe/icons/" + variantName + ".png");
         if (resourceExists(variantLocation)) {
            return variantLocation;
         } else {
            // When disabled, this rebuilds the location already tried above, so that file is
            // checked twice before returning null.
            ResourceLocation baseFallback = new ResourceLocation(uniqueKey.m_135827_(), "textures/gui/screen/unique_wardrobe/icons/" + uniqueKey.m_135815_() + ".png");
            return resourceExists(baseFallback) ? baseFallback : null;
         }
      }
   }

   /**
    * Existence is tested by opening and closing the resource; any exception counts as missing and
    * is logged at debug level, so nothing propagates to the caller.
    */
   private static boolean resourceExists(ResourceLocation location) {
      try {
         Minecraft.m_91087_().m_91098_().m_142591_(location).close();
         return true;
      } catch (Exception e) {
         VaultMod.LOGGER.debug("Unique wardrobe icon not found: {}", location);
         return false;
      }
   }

   @Override
   public void render(IElementRenderer renderer, @Nonnull PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
      // The slot texture goes down first so every later layer draws over it.
      renderer.render(this.getSlotTexture(), poseStack, this.worldSpatial);
      int x = this.worldSpatial.x();
      int y = this.worldSpatial.y();
      int z = this.worldSpatial.z();
      ResourceLocation icon = this.resolvedIcon;
      // When an icon exists, no item model and no dim overlay are drawn; the icon's variant
      // already reflects the disabled state.
      if (icon != null) {
         this.renderIconTexture(poseStack, x, y, z, icon);
      } else {
         ItemStack stack = this.getDisplayStack();
         if (!stack.m_41619_()) {
            this.renderFallbackBackground(x, y, z);
            // Example: for x = 10 the centre is 34; armor is anchored 8 pixels below the vertical
            // centre, other items at the centre.
            int centerX = x + CELL_SIZE / 2;
            int centerY = y + CELL_SIZE / 2;
            if (stack.m_41720_() instanceof VaultArmorItem) {
               this.renderArmorPiece(stack, centerX, centerY + 8);
            } else {
               this.renderLargeItem(stack, centerX, centerY);
            }
         }
      }

      // The dim overlay appears only on the item fallback, because icon cells pick their variant
      // by the disabled state instead.
      if (this.isDisabled() && icon == null) {
         this.renderDimOverlay(x, y, z);
      }

      // The frame is drawn at z + 400, above the overlay at z + 380, and only for enabled,
      // selected cells with a selected texture set.
      if (!this.isDisabled() && this.isSelected() && this.selectedTexture != null) {
         renderer.render(this.selectedTexture, poseStack, this.worldSpatial.copy().translateXYZ(0, 0, 400));
      }
   }

   /**
    * Fills the 40-pixel inner square, from x+4 to x+44, with a dark translucent colour (20, 20,
    * 20, alpha 200) at z + 340, below the item drawn at depth 350.
    */
   private void renderFallbackBackground(int x, int y, int z) {
      RenderSystem.m_69478_();
      RenderSystem.m_69472_();
      RenderSystem.m_69453_();
      RenderSystem.m_157427_(GameRenderer::m_172811_);
      Tesselator tesselator = Tesselator.m_85913_();
      BufferBuilder builder = tesselator.m_85915_();
      builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
      float depth = z + 340;
      // The four corners are emitted bottom-left, bottom-right, top-right, top-left, the same
      // winding the other quads here use.
      builder.m_5483_(x + ICON_PADDING, y + ICON_PADDING + ICON_SIZE, depth).m_6122_(20, 20, 20, 200).m_5752_();
      builder.m_5483_(x + ICON_PADDING + ICON_SIZE, y + ICON_PADDING + ICON_SIZE, depth).m_6122_(20, 20, 20, 200).m_5752_();
      builder.m_5483_(x + ICON_PADDING + ICON_SIZE, y + ICON_PADDING, depth).m_6122_(20, 20, 20, 200).m_5752_();
      builder.m_5483_(x + ICON_PADDING, y + ICON_PADDING, depth).m_6122_(20, 20, 20, 200).m_5752_();
      tesselator.m_85914_();
      RenderSystem.m_69493_();
      RenderSystem.m_69461_();
   }

   private void renderIconTexture(PoseStack poseStack, int x, int y, int z, ResourceLocation iconTexture) {
      // The white colour set below keeps the icon from being tinted by a colour left over from an
      // earlier draw.
      RenderSystem.m_157427_(GameRenderer::m_172817_);
      RenderSystem.m_157456_(0, iconTexture);
      RenderSystem.m_69478_();
      RenderSystem.m_69453_();
      RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
      int iconX = x + ICON_PADDING;
      int iconY = y + ICON_PADDING;
      float depth = z + 350;
      Tesselator tesselator = Tesselator.m_85913_();
      BufferBuilder builder = tesselator.m_85915_();
      builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
      // UVs run 0 to 1 on both axes, so the whole icon texture is stretched over the 40-by-40
      // square.
      builder.m_5483_(iconX, iconY + ICON_SIZE, depth).m_7421_(0.0F, 1.0F).m_5752_();
      builder.m_5483_(iconX + ICON_SIZE, iconY + ICON_SIZE, depth).m_7421_(1.0F, 1.0F).m_5752_();
      builder.m_5483_(iconX + ICON_SIZE, iconY, depth).m_7421_(1.0F, 0.0F).m_5752_();
      builder.m_5483_(iconX, iconY, depth).m_7421_(0.0F, 0.0F).m_5752_();
      tesselator.m_85914_();
      RenderSystem.m_69461_();
   }

   /**
    * Unlike the background, this covers the full 48-pixel cell, in black with alpha 160 at z +
    * 380.
    */
   private void renderDimOverlay(int x, int y, int z) {
      RenderSystem.m_69478_();
      RenderSystem.m_69472_();
      RenderSystem.m_69453_();
      RenderSystem.m_157427_(GameRenderer::m_172811_);
      Tesselator tesselator = Tesselator.m_85913_();
      BufferBuilder builder = tesselator.m_85915_();
      builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
      float depth = z + 380;
      builder.m_5483_(x, y + CELL_SIZE, depth).m_6122_(0, 0, 0, 160).m_5752_();
      builder.m_5483_(x + CELL_SIZE, y + CELL_SIZE, depth).m_6122_(0, 0, 0, 160).m_5752_();
      builder.m_5483_(x + CELL_SIZE, y, depth).m_6122_(0, 0, 0, 160).m_5752_();
      builder.m_5483_(x, y, depth).m_6122_(0, 0, 0, 160).m_5752_();
      tesselator.m_85914_();
      RenderSystem.m_69493_();
      RenderSystem.m_69461_();
   }

   /**
    * Pushes onto the shared model-view stack, moves to the cell centre at depth 350 and scales by
    * 32 with y negated, then applies the stack before drawing into a fresh PoseStack.
    */
   private void renderLargeItem(ItemStack itemStack, float centerX, float centerY) {
      Minecraft minecraft = Minecraft.m_91087_();
      BakedModel bakedModel = minecraft.m_91291_().m_174264_(itemStack, null, null, 0);
      RenderSystem.m_157456_(0, TextureAtlas.f_118259_);
      RenderSystem.m_69478_();
      RenderSystem.m_69408_(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
      RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
      PoseStack modelViewStack = RenderSystem.m_157191_();
      modelViewStack.m_85836_();
      modelViewStack.m_85837_(centerX, centerY, 350.0);
      modelViewStack.m_85841_(32.0F, -32.0F, 32.0F);
      RenderSystem.m_157182_();
      MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
      PoseStack itemPoseStack = new PoseStack();
      Lighting.m_84930_();
      minecraft.m_91291_()
         .m_115143_(itemStack, ItemTransforms.TransformType.GUI, false, itemPoseStack, bufferSource, LightmapHelper.getPackedFullbrightCoords(), OverlayTexture.f_118083_, bakedModel);
      // The buffer is flushed while the pushed transform is still applied, so the vertices use it.
      bufferSource.m_109911_();
      RenderSystem.m_69482_();
      // Popping and re-applying the stack restores the transform for later GUI draws; the push and
      // pop must stay paired.
      modelViewStack.m_85849_();
      RenderSystem.m_157182_();
      RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
      Lighting.m_84931_();
   }

   /**
    * Uses the same push, apply, flush and pop sequence as renderLargeItem, but scales by 16
    * without flipping y and tilts the model with a quaternion built from the two angles.
    */
   private void renderArmorPiece(ItemStack armorStack, int centerX, int bottomY) {
      Minecraft minecraft = Minecraft.m_91087_();
      MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
      RenderSystem.m_157456_(0, TextureAtlas.f_118259_);
      RenderSystem.m_69478_();
      RenderSystem.m_69408_(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
      RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
      PoseStack modelViewStack = RenderSystem.m_157191_();
      modelViewStack.m_85836_();
      modelViewStack.m_85837_(centerX, bottomY, 350.0);
      modelViewStack.m_85841_(16.0F, 16.0F, 16.0F);
      RenderSystem.m_157182_();
      PoseStack armorPoseStack = new PoseStack();
      Quaternion pose = Quaternion.m_175228_(-0.3926991F, (float)Math.toRadians(-30.0), 0.0F);
      armorPoseStack.m_85845_(pose);
      // The model is drawn only when the item has an associated registry, its gear model id
      // resolves to an ArmorPieceModel and a baked layer factory exists for that id; otherwise the
      // cell shows just its background.
      Optional<DynamicModelRegistry<?>> modelRegistry = ModDynamicModels.REGISTRIES.getAssociatedRegistry(armorStack.m_41720_());
      if (modelRegistry.isPresent()) {
         VaultGearData gearData = VaultGearData.read(armorStack);
         ArmorPieceModel armorPiece = (ArmorPieceModel) gearData.getFirstValue(ModGearAttributes.GEAR_MODEL)
            .flatMap(modelId -> modelRegistry.get().get(modelId))
            .filter(gearModel -> gearModel instanceof ArmorPieceModel)
            .orElse(null);
         if (armorPiece != null) {
            // The armor item is picked by the model's equipment slot, which supplies the texture
            // strings below.
            VaultArmorItem vaultArmorItem = VaultArmorItem.forSlot(armorPiece.getEquipmentSlot());
            VaultArmorRenderProperties.ArmorLayerFactory layerFactory = VaultArmorRenderProperties.BAKED_LAYERS.get(armorPiece.getId());
            if (layerFactory != null) {
               ArmorLayers.BaseLayer baseLayer = layerFactory.createModel(null);
               String baseTexture = vaultArmorItem.getArmorTexture(armorStack, null, armorPiece.getEquipmentSlot(), null);
               String overlayTexture = vaultArmorItem.getArmorTexture(armorStack, null, armorPiece.getEquipmentSlot(), "overlay");
               // After a shared shift and a 1.5 scale, the offset depends on the stack's own gear
               // type: head up 0.65, legs down 0.3, feet down 0.9, and any other slot unshifted.
               armorPoseStack.m_85837_(0.0, -2.0, 0.0);
               armorPoseStack.m_85841_(1.5F, 1.5F, 1.5F);
               EquipmentSlot intendedSlot = vaultArmorItem.getGearType(armorStack).getEquipmentSlot();
               if (intendedSlot == EquipmentSlot.HEAD) {
                  armorPoseStack.m_85837_(0.0, 0.65, 0.0);
               } else if (intendedSlot == EquipmentSlot.LEGS) {
                  armorPoseStack.m_85837_(0.0, -0.3, 0.0);
               } else if (intendedSlot == EquipmentSlot.FEET) {
                  armorPoseStack.m_85837_(0.0, -0.9, 0.0);
               }

               if (baseTexture != null) {
                  // Base and overlay passes use the same packed light value and white colour; each
                  // pass is skipped when its texture string is null.
                  VertexConsumer baseVertexConsumer = bufferSource.m_6299_(baseLayer.m_103119_(ResourceLocation.parse(baseTexture)));
                  baseLayer.m_7695_(armorPoseStack, baseVertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
               }

               if (overlayTexture != null) {
                  VertexConsumer overlayVertexConsumer = bufferSource.m_6299_(baseLayer.m_103119_(ResourceLocation.parse(overlayTexture)));
                  baseLayer.m_7695_(armorPoseStack, overlayVertexConsumer, 15728880, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
               }
            }
         }
      }

      // This flush and pop run even when nothing was drawn, keeping the push made above balanced.
      bufferSource.m_109911_();
      RenderSystem.m_69482_();
      modelViewStack.m_85849_();
      RenderSystem.m_157182_();
   }
}
