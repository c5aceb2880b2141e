/*
 * Draws one prestige skill as a button in a radial layout around the screen centre. Its x and y
 * mark its centre rather than its corner. It counts as hovered when the mouse's direction from the
 * screen centre lies within an angular wedge, regardless of distance. Rendering first asks
 * m_142518_ and m_5953_ to pick a frame texture, then draws an optional icon looked up by skill id
 * in the prestige-powers GUI config, and finally a hover overlay.
 */
package selnenor.vault.client.gui.widget;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.client.atlas.ITextureAtlas;
import selnenor.vault.client.atlas.TextureAtlasRegion;
import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.config.PrestigePowersGUIConfig;
import selnenor.vault.config.entry.SkillStyle;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModTextureAtlases;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.core.ActivatePrestigePower;
import selnenor.vault.util.MathUtilities;

import java.awt.Rectangle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec2;

public class PrestigeSelectionWidget extends AbstractWidget {
   public static final ResourceLocation HUD_RESOURCE = VaultMod.id("textures/gui/vault_hud.png");
   private final TieredSkill prestige;
   /**
    * This is the half-width of the hover wedge in radians, compared against the acos result in
    * m_5953_.
    */
   private final double angleBoundary;

   public PrestigeSelectionWidget(int x, int y, TieredSkill prestige, double angleBoundary) {
      // The size is fixed at 24x24, and the skill id serves as the widget's message.
      super(x, y, 24, 24, new TextComponent(prestige.getId()));
      this.prestige = prestige;
      this.angleBoundary = angleBoundary;
   }

   public TieredSkill getPrestige() {
      return this.prestige;
   }

   public boolean m_142518_() {
      // The widget is active only when the child is an ActivatePrestigePower whose isActive is
      // true; any other child leaves it inactive.
      return this.prestige.getChild() instanceof ActivatePrestigePower power && power.isActive();
   }

   private Rectangle getBounds() {
      // Position is treated as the centre: with size 24 the box starts 12 pixels up and left, so
      // (100, 50) spans (88, 38) to (112, 62).
      return new Rectangle(this.f_93620_ - 12, this.f_93621_ - 12, this.f_93618_, this.f_93619_);
   }

   // Hovered when the mouse lies within angleBoundary of the direction from screen centre to this widget
   public boolean m_5953_(double mouseX, double mouseY) {
      Minecraft minecraft = Minecraft.m_91087_();
      float midX = minecraft.m_91268_().m_85445_() / 2.0F;
      float midY = minecraft.m_91268_().m_85446_() / 2.0F;
      Vec2 towardsWidget = new Vec2(this.f_93620_ - midX, this.f_93621_ - midY);
      Vec2 towardsMouse = new Vec2((float)mouseX - midX, (float)(mouseY - midY));
      double dot = towardsWidget.f_82470_ * towardsMouse.f_82470_ + towardsWidget.f_82471_ * towardsMouse.f_82471_;
      // The normalized dot product through acos gives an angle from 0 to π. For example, a widget
      // straight right of the centre with the mouse straight up gives dot 0 and angle π/2. With
      // the mouse exactly at the centre the division yields NaN, the comparison is false, and
      // nothing is hovered.
      double angleBetween = Math.acos(dot / (MathUtilities.length(towardsWidget) * MathUtilities.length(towardsMouse)));
      return angleBetween < this.angleBoundary;
   }

   public void m_6305_(PoseStack matrixStack, int mouseX, int mouseY, float partialTicks) {
      Rectangle bounds = this.getBounds();
      boolean active = this.m_142518_();
      boolean hovered = this.m_5953_(mouseX, mouseY);
      RenderSystem.m_69478_();
      RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
      // Hover takes precedence over active, so an active widget under the mouse shows the hovered
      // frame.
      TextureAtlasRegion texture = hovered
         ? ScreenTextures.PRESTIGE_HOVERED
         : (active ? ScreenTextures.PRESTIGE_UNLOCKED : ScreenTextures.PRESTIGE_EMPTY);
      RenderSystem.m_157456_(0, ((ITextureAtlas)texture.atlas().get()).getAtlasResourceLocation());
      ITextureAtlas frameAtlas = (ITextureAtlas)texture.atlas().get();
      GuiComponent.m_93200_(
         matrixStack, bounds.x, bounds.y, 0, texture.width(), texture.height(), frameAtlas.getSprite(texture.resourceLocation())
      );
      PrestigePowersGUIConfig guiConfig = ModConfigs.PRESTIGE_POWERS_GUI;
      SkillStyle style = guiConfig.getStyles().get(this.prestige.getId());
      ResourceLocation icon = null;
      if (style != null) {
         // The normal icon is used when the skill is active or no inactive icon is configured; a
         // skill with no style entry draws no icon.
         icon = !active && style.inactiveIcon != null ? style.inactiveIcon : style.icon;
      }

      if (icon != null) {
         RenderSystem.m_157456_(0, ModTextureAtlases.PRESTIGE.get().getAtlasResourceLocation());
         // The 16x16 icon is inset by 4 so it sits centred in the 24x24 frame.
         GuiComponent.m_93200_(matrixStack, bounds.x + 4, bounds.y + 4, 0, 16, 16, ModTextureAtlases.PRESTIGE.get().getSprite(icon));
      }

      if (hovered) {
         RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
         RenderSystem.m_157456_(0, HUD_RESOURCE);
         // The overlay is drawn last from the HUD texture at (64, 13) so it covers both frame and
         // icon.
         this.m_93228_(matrixStack, bounds.x, bounds.y, 64, 13, 24, 24);
      }
   }

   /**
    * No narration is added for this widget.
    */
   public void m_142291_(NarrationElementOutput narrationElementOutput) {
   }
}
