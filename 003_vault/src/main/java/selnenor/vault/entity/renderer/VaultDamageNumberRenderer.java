/*
 * Draws a floating damage number as camera-facing text, sized with camera distance and moved by
 * the entity's interpolated dx, dy and fadeout values. m_5523_ returns false for any number that
 * canPlayerSee rejects for the local player and otherwise defers to the base class. m_7392_ checks
 * the DAMAGE_PARTICLES option, formats the number either floored or to two decimals, and draws it
 * in the colour ModOptions gives for the entity's color.
 */
package selnenor.vault.entity.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.client.render.healthbar.HealthbarDisplayOption;
import selnenor.vault.core.vault.ClientVaults;
import selnenor.vault.entity.entity.VaultDamageNumberEntity;
import selnenor.vault.init.ModOptions;

import java.text.DecimalFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class VaultDamageNumberRenderer extends EntityRenderer<VaultDamageNumberEntity> {
   /**
    * This formatter is shared across calls and shows at most two decimals with no trailing zeros:
    * 12.0 prints "12" and 3.456 prints "3.46".
    */
   private static final DecimalFormat df = new DecimalFormat("#.##");
   private static final boolean SHOW_HEARTHS = false;

   public VaultDamageNumberRenderer(EntityRendererProvider.Context context) {
      super(context);
   }

   public boolean m_5523_(VaultDamageNumberEntity numberEntity, Frustum pCamera, double pCamX, double pCamY, double pCamZ) {
      return numberEntity.canPlayerSee(Minecraft.m_91087_().f_91074_) ? super.m_5523_(numberEntity, pCamera, pCamX, pCamY, pCamZ) : false;
   }

   public void m_7392_(VaultDamageNumberEntity entityIn, float entityYaw, float partialTicks, PoseStack matrixStackIn, MultiBufferSource bufferIn, int packedLightIn) {
      HealthbarDisplayOption displayOption = ModOptions.DAMAGE_PARTICLES.getValue();
      // Nothing is drawn when the option is DISABLED; VAULT_ONLY also needs
      // ClientVaults.getActive() to be non-empty, and any other option draws everywhere.
      if (displayOption != HealthbarDisplayOption.DISABLED) {
         if (!ClientVaults.getActive().isEmpty() || displayOption != HealthbarDisplayOption.VAULT_ONLY) {
            Font fontRenderer = this.m_114481_();
            matrixStackIn.m_85836_();
            double distance = Math.sqrt(this.f_114476_.m_114378_(entityIn.m_20185_(), entityIn.m_20186_(), entityIn.m_20189_()));
            // inc grows as distance/32 and is kept between 0 and 5 by the bounds passed: 64 blocks
            // gives 2, and 200 blocks gives 5.
            double inc = Mth.m_14008_(distance / 32.0, 0.0, 5.0);
            // Far numbers drift up further: at 64 blocks the interpolated dy is multiplied by 1.5.
            matrixStackIn.m_85837_(0.0, (1.0 + inc / 4.0) * (double)Mth.m_14179_(partialTicks, entityIn.prevDy, entityIn.dy), 0.0);
            float fadeout = Mth.m_14179_(partialTicks, entityIn.prevFadeout, entityIn.fadeout);
            float defScale = 0.006F;
            // Scale grows in proportion to distance, so the text keeps a similar size on screen:
            // 10 blocks gives 0.06 and 50 blocks gives 0.3.
            float scale = (float)(defScale * distance);
            // The rotation comes before the dx shift, so that shift runs along the rotated x axis.
            matrixStackIn.m_85845_(this.f_114476_.m_114470_());
            matrixStackIn.m_85837_((1.0 + inc) * (double)Mth.m_14179_(partialTicks, entityIn.prevDx, entityIn.dx), 0.0, 0.0);
            // Negative x and y turn the font's downward-growing glyph coordinates upright in the
            // world.
            matrixStackIn.m_85841_(-scale, -scale, scale);
            // As fadeout falls from 1 to 0, the text rises by 4 × (1 − fadeout) and shrinks with
            // it; at 0.5 it rises 2 units and is drawn at half size.
            matrixStackIn.m_85837_(0.0, 4.0 * (1.0F - fadeout), 0.0);
            matrixStackIn.m_85841_(fadeout, fadeout, fadeout);
            matrixStackIn.m_85837_(0.0, -distance / 10.0, 0.0);
            float number = entityIn.getNumber();
            String text;
            if (ModOptions.FLOORED_DAMAGE_NUMBERS.getValue()) {
               // A fresh "#" format of the floor drops every fraction, so 7.9 prints "7".
               text = new DecimalFormat("#").format(Math.floor((double)number));
            } else {
               text = df.format(number);
            }

            // The shift is half the text's width to the left plus 0.5, which centres the string on
            // the entity's position.
            matrixStackIn.m_85837_((double)(-fontRenderer.m_92895_(text) / 2.0F + 0.5F), 0.0, 0.0);
            fontRenderer.m_92811_(text, 0.0F, 0.0F, ModOptions.getDamageTypeColor(entityIn.color).getRGB(), true, matrixStackIn.m_85850_().m_85861_(), bufferIn, false, 0, packedLightIn);
            matrixStackIn.m_85849_();
         }
      }
   }

   public ResourceLocation m_5478_(VaultDamageNumberEntity entity) {
      return null;
   }
}
