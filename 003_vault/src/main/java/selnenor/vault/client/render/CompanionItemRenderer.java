/*
 * Draws a companion item by creating a throwaway pet entity in the client level, loading the
 * stack's companion data into it, and drawing it through the entity render dispatcher. For the
 * LEGEND series, the stack's stored game profile drives the pet's skin. getPlayerProfileTexture
 * either returns a skin texture or starts a profile lookup through SkullBlockEntity, keeping
 * progress flags in the stack's tag so the skin shows on a later frame. Per-type scale corrections
 * are applied before the draw, and the pet's rotations are forced to a fixed pose around the draw
 * call.
 */
package selnenor.vault.client.render;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.VaultMod;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.init.ModEntities;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.item.CompanionSeries;

import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.SkullBlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class CompanionItemRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Shared instance, built from the client instance when the class first loads.
     */
    public static final CompanionItemRenderer INSTANCE = new CompanionItemRenderer(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    /**
     * getPlayerProfileTexture repeats both keys as string literals, so a change to either key must
     * be made there too.
     */
    private static final String UPDATING_SKIN_TAG = "updatingSkin";
    private static final String DEFAULT_SKIN_TAG = "defaultSkin";
    private final EntityRenderDispatcher dispatcher;

    public CompanionItemRenderer(BlockEntityRenderDispatcher pBlockEntityRenderDispatcher, EntityModelSet pEntityModelSet) {
        super(pBlockEntityRenderDispatcher, pEntityModelSet);
        this.dispatcher = Minecraft.m_91087_().m_91290_();
    }

    @Override
    public void m_108829_(ItemStack itemStack, ItemTransforms.TransformType transformType, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
        // The pet can only be created inside a level, so nothing is drawn on the menu or while no
        // client level exists.
        if (!(itemStack.m_41720_() instanceof CompanionItem) || Minecraft.m_91087_().f_91073_ == null) {
            return;
        }

        EntityType<? extends PetEntity> entityType = ModEntities.PET;
        CompanionSeries series = CompanionItem.getPetSeries(itemStack);

        // A fresh entity is created on every render call and is never added to the world.
        PetEntity pet = entityType.m_20615_(Minecraft.m_91087_().f_91073_);

        if (pet == null) {
            VaultMod.LOGGER.error("Failed to create pet entity for type {}", entityType);
            return;
        }

        pet.setCompanionData(itemStack);
        pet.f_19794_ = true;

        if (series == CompanionSeries.LEGEND) {
            Optional<GameProfile> profileOpt = CompanionItem.getUserProfile(itemStack);
            // If the stack has no stored profile, the LEGEND pet keeps whatever skin
            // setCompanionData gave it.
            profileOpt.ifPresent(profile -> {
                pet.setGameProfile(profile);
                Minecraft minecraft = Minecraft.m_91087_();
                // Empty while a lookup is pending or after the default flag is set. The skin is
                // slim when the model metadata is present and is not "default".
                getPlayerProfileTexture(minecraft, itemStack).ifPresent((texture) -> {
                    ResourceLocation skin = minecraft.m_91109_().m_118825_(texture, MinecraftProfileTexture.Type.SKIN);
                    String metadata = texture.getMetadata("model");
                    pet.setSkinLocation(skin);
                    pet.setSlimSkin(metadata != null && !metadata.equals("default"));
                });
                // Set by the lookup callback when even the fetched profile had no textures. Since
                // getPlayerProfileTexture then returns empty, this default, non-slim skin is the
                // only one applied.
                if (itemStack.m_41784_().m_128441_(DEFAULT_SKIN_TAG)) {
                    pet.setSkinLocation(DefaultPlayerSkin.m_118626_());
                    pet.setSlimSkin(false);
                }
            });
        }

        poseStack.m_85849_();
        poseStack.m_85836_();
        poseStack.m_85837_(0, -0.5, 0);

        // Net LEGEND scales: minion 2×0.5 = 1.0, antlion (1/0.1667)×0.5 ≈ 3.0, giant (1/1.5)×0.5 ≈
        // 0.33, and any other type 0.5.
        if (series == CompanionSeries.LEGEND) {
            if (pet.getPetType().equalsIgnoreCase("minion")) {
                poseStack.m_85841_(2, 2, 2);
            } else if (pet.getPetType().equalsIgnoreCase("antlion")) {
                float originalScale = 0.1667F;
                poseStack.m_85841_(1 / originalScale, 1 / originalScale, 1 / originalScale);
            } else if (pet.getPetType().equalsIgnoreCase("giant")) {
                float originalScale = 1.5F;
                poseStack.m_85841_(1 / originalScale, 1 / originalScale, 1 / originalScale);
            }
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
        } else if (series == CompanionSeries.PET && pet.getPetType().equalsIgnoreCase("baby_creeper_pog")) {
            // Only this PET type is shrunk, to 0.75. Other PET types and other series are drawn
            // unscaled.
            float ss = .75f;
            poseStack.m_85841_(ss, ss, ss);
        }

        // temporarily reset the rotations for rendering, then restore them
        {
            // All six values are written back after the draw.
            float yBodyRot = pet.f_20883_;
            float yBodyRotO = pet.f_20884_;
            float yRot = pet.m_146908_();
            float xRot = pet.m_146909_();
            float yHeadRotO = pet.f_20886_;
            float yHeadRot = pet.f_20885_;

            // Body yaw is set to 45 and pitch and yaw to 0, and the head yaw copies yaw, so it is
            // 0. Setting each previous value equal to its current one keeps partial-tick
            // interpolation from blending in another angle.
            pet.f_20883_ = 45;
            pet.f_20884_ = 45;
            pet.m_146922_(0);
            pet.m_146926_(0);
            pet.f_19860_ = 0;
            pet.f_20885_ = pet.m_146908_();
            pet.f_20886_ = pet.m_146908_();

            // A flag on the shared dispatcher is off only for this draw, and is set back to true
            // for other entity rendering.
            dispatcher.m_114468_(false);
            dispatcher.m_114384_(pet, 0, 0, 0, 0, Minecraft.m_91087_().m_91296_(), poseStack, buffer, light);
            dispatcher.m_114468_(true);

            pet.f_20883_ = yBodyRot;
            pet.f_20884_ = yBodyRotO;
            pet.m_146922_(yRot);
            pet.m_146926_(xRot);
            pet.f_20886_ = yHeadRotO;
            pet.f_20885_ = yHeadRot;
        }
    }

    /**
     * Returns empty when there is no profile, while "updatingSkin" or "defaultSkin" is set, or
     * when the skin manager's map has no SKIN entry. A profile without a "textures" property
     * starts one lookup. Its callback stores the returned profile on the stack, sets "defaultSkin"
     * if that profile still lacks textures, and clears "updatingSkin". Because "defaultSkin" is
     * never cleared here, a failed lookup is not retried.
     */
    private static Optional<MinecraftProfileTexture> getPlayerProfileTexture(Minecraft minecraft, ItemStack itemStack) {
        return CompanionItem.getUserProfile(itemStack).flatMap((gameProfile) -> {
            CompoundTag tag = itemStack.m_41784_();
            if (!tag.m_128441_("updatingSkin") && !tag.m_128441_("defaultSkin")) {
                if (!gameProfile.getProperties().containsKey("textures")) {
                    // Set before the lookup starts, so frames drawn meanwhile see the flag and do
                    // not start duplicate lookups.
                    tag.m_128379_("updatingSkin", true);
                    SkullBlockEntity.m_155738_(gameProfile, (gp) -> {
                        CompanionItem.setUserProfile(itemStack, gp);
                        CompoundTag t = itemStack.m_41784_();
                        if (!gp.getProperties().containsKey("textures")) {
                            t.m_128379_("defaultSkin", true);
                        }

                        t.m_128473_("updatingSkin");
                    });
                    return Optional.empty();
                } else {
                    SkinManager skinManager = minecraft.m_91109_();
                    Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> skinInfo = skinManager.m_118815_(gameProfile);
                    if (skinInfo.containsKey(MinecraftProfileTexture.Type.SKIN)) {
                        return Optional.of(skinInfo.get(MinecraftProfileTexture.Type.SKIN));
                    } else {
                        return Optional.empty();
                    }
                }
            } else {
                return Optional.empty();
            }
        });
    }
}
