/*
 * Draws a player model inside a GUI container element, clipped to the element's bounds and shown
 * over an optional nine-slice background. The skin comes from a SkinProfile that is updated when
 * the supplied player name changes between frames. Each render picks the slim or default model and
 * clears its pose. It then draws the skin, armor for head, chest, legs and feet, and items in the
 * right and left hand, all into one buffer source that is flushed once at the end. Each armor
 * piece is first tried as a dynamic vault armor model found through its gear data, and otherwise
 * drawn as a vanilla ArmorItem.
 */
package selnenor.vault.client.gui.framework.element;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;

import selnenor.vault.client.gui.framework.ScreenTextures;
import selnenor.vault.client.gui.framework.render.NineSlice;
import selnenor.vault.client.gui.framework.render.spi.IElementRenderer;
import selnenor.vault.client.gui.framework.spatial.Spatials;
import selnenor.vault.client.gui.framework.spatial.spi.IPosition;
import selnenor.vault.client.gui.framework.spatial.spi.ISize;
import selnenor.vault.client.gui.framework.spatial.spi.ISpatial;
import selnenor.vault.dynamodel.model.armor.ArmorLayers;
import selnenor.vault.dynamodel.model.armor.ArmorPieceModel;
import selnenor.vault.dynamodel.registry.DynamicModelRegistry;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.renderer.VaultArmorRenderProperties;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.item.gear.VaultArmorItem;
import selnenor.vault.util.SkinProfile;
import selnenor.vault.util.function.ObservableSupplier;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The self-referential type parameter E lets every fluent setter return the concrete subclass, so
 * calls can be chained without casts.
 */
public class PlayerGearRenderElement<E extends PlayerGearRenderElement<E>> extends ElasticContainerElement<E> {

    /**
     * Light value passed to every skin, armor and held-item draw in this element.
     */
    private static final int DEFAULT_LIGHT = 0xF000F0;

    /**
     * Mutated only by onPlayerNameChanged; render reads its slim flag and skin location.
     */
    private final SkinProfile skinProfile = new SkinProfile();
    /**
     * render polls this every frame and runs onPlayerNameChanged through ifChanged, with a change
     * judged by Objects.equals on the name.
     */
    private final ObservableSupplier<String> playerNameObserver;

    /**
     * Both player models are built once in the constructor and reused every frame, which is why
     * render clears their pose fields before drawing.
     */
    private final PlayerModel<Player> defaultModel;
    private final PlayerModel<Player> slimModel;

    // For vanilla armor rendering
    private final HumanoidModel<LivingEntity> innerArmorModel;
    /**
     * LEGS armor is drawn with innerArmorModel; HEAD, CHEST and FEET use this one.
     */
    private final HumanoidModel<LivingEntity> outerArmorModel;

    /**
     * Read only for HEAD, CHEST, LEGS and FEET; hand items come from the two separate suppliers
     * below.
     */
    private final Map<EquipmentSlot, Supplier<ItemStack>> equipmentSuppliers;
    private Supplier<ItemStack> mainHandSupplier;
    private Supplier<ItemStack> offHandSupplier;
    /**
     * x and y shift the draw point in render, and z is used as the translation depth in
     * renderPlayer.
     */
    private Vector3f modelOffset;
    /**
     * Multiplied with the fixed scale of 30 in renderPlayer.
     */
    private float modelScale;

    /**
     * Uses the inset black background texture.
     */
    public PlayerGearRenderElement(IPosition position, ISize size, Supplier<String> playerName) {
        this(position, size, ScreenTextures.INSET_BLACK_BACKGROUND, playerName);
    }

    public PlayerGearRenderElement(IPosition position, ISize size, @Nullable NineSlice.TextureRegion background, Supplier<String> playerName) {
        super(Spatials.positionXYZ(position).size(size));

        this.playerNameObserver = ObservableSupplier.of(playerName, Objects::equals);

        // Initialize models
        EntityModelSet modelSet = Minecraft.m_91087_().m_167973_();
        // The boolean argument is false here and true for slimModel; render chooses between the
        // two by skinProfile.isSlim().
        this.defaultModel = new PlayerModel<>(modelSet.m_171103_(ModelLayers.f_171162_), false);
        this.slimModel = new PlayerModel<>(modelSet.m_171103_(ModelLayers.f_171166_), true);
        this.innerArmorModel = new HumanoidModel<>(modelSet.m_171103_(ModelLayers.f_171164_));
        this.outerArmorModel = new HumanoidModel<>(modelSet.m_171103_(ModelLayers.f_171165_));

        // Initialize equipment suppliers
        this.equipmentSuppliers = new EnumMap<>(EquipmentSlot.class);
        // Every slot starts with an empty-stack supplier, so an element with nothing set draws
        // only the bare skin.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.equipmentSuppliers.put(slot, () -> ItemStack.f_41583_);
        }
        this.mainHandSupplier = () -> ItemStack.f_41583_;
        this.offHandSupplier = () -> ItemStack.f_41583_;
        this.modelOffset = new Vector3f();
        this.modelScale = 1;

        // A null background adds no child; otherwise the nine-slice child is drawn by
        // super.render, beneath the model.
        if (background != null) {
            this.addElement(new NineSliceElement<>(Spatials.size(size), background));
        }
    }

    @SuppressWarnings("unchecked")
    private E self() {
        return (E) this;
    }

    public E setModelOffset(Vector3f offset) {
        // The components are copied into a new vector, so the element does not keep a reference to
        // the caller's Vector3f.
        this.modelOffset = new Vector3f(offset.m_122239_(), offset.m_122260_(), offset.m_122269_());
        return this.self();
    }

    public E setModelScale(float modelScale) {
        this.modelScale = modelScale;
        return this.self();
    }

    /**
     * Replaces the empty default for the slot; suppliers for hand slots are stored but never read,
     * since hand items use the setters below.
     */
    public E setEquipmentSupplier(EquipmentSlot slot, Supplier<ItemStack> supplier) {
        this.equipmentSuppliers.put(slot, supplier);
        return this.self();
    }

    public E setMainHandSupplier(Supplier<ItemStack> supplier) {
        this.mainHandSupplier = supplier;
        return this.self();
    }

    public E setOffHandSupplier(Supplier<ItemStack> supplier) {
        this.offHandSupplier = supplier;
        return this.self();
    }

    @Override
    public void render(IElementRenderer renderer, @NotNull PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        // Children such as the background are drawn first so the model appears on top of them.
        super.render(renderer, poseStack, mouseX, mouseY, partialTicks);
        // Runs before isSlim is read below, so a name change is passed to the skin profile before
        // the model is chosen.
        this.playerNameObserver.ifChanged(this::onPlayerNameChanged);

        // Clip region to keep model inside the bounds
        ISpatial bounds = Spatials.copy(this.getWorldSpatial())
                .add(Spatials.positionXY(1, 1).size(-2, -2));

        // The clip rectangle is the world bounds combined with a (1,1) position offset and a
        // (-2,-2) size; everything drawn before endClipRegion is cut to it.
        renderer.beginClipRegion(bounds);

        PlayerModel<Player> playerModel = this.skinProfile.isSlim() ? slimModel : defaultModel;
        // The shared model instance's pose fields are cleared each frame so leftover values cannot
        // change its pose.
        this.resetModelPose(playerModel);

        ISpatial worldSpatial = this.getWorldSpatial();
        // Horizontal centre plus offset x: an element at x=10 with width 100 and offset 0 gives 10
        // + 50 = 60.
        float renderX = worldSpatial.x() + (worldSpatial.width() / 2f) + this.modelOffset.m_122239_();
        // The feet sit 16 units above the bottom edge: y=20 with height 80 and offset 0 gives 20 +
        // 64 = 84.
        float renderY = worldSpatial.y() + (worldSpatial.height() - 16) + this.modelOffset.m_122260_();

        this.renderPlayer(playerModel, poseStack, renderX, renderY, mouseX, mouseY);

        renderer.endClipRegion();
    }

    private void resetModelPose(PlayerModel<Player> playerModel) {
        playerModel.f_102817_ = false;
        playerModel.f_102818_ = 0;
        playerModel.f_102609_ = false;
        playerModel.f_102610_ = false;
        playerModel.f_102608_ = 0;
    }

    /**
     * The model-view stack gets a (0,-50,350) translation and a -1 z scale. The pose stack is
     * moved to the draw point and scaled by modelScale times 30. After everything is drawn in one
     * callback, the buffer is flushed and both stacks are popped in reverse order.
     */
    private void renderPlayer(PlayerModel<Player> playerModel, PoseStack poseStack, float renderX, float renderY, float mouseX, float mouseY) {
        float yawOffset = (float) Math.atan((renderX - mouseX) / 40.0F);
        float pitchOffset = (float) Math.atan((renderY - mouseY) / 40.0F);

        PoseStack modelViewStack = RenderSystem.m_157191_();
        modelViewStack.m_85836_();
        modelViewStack.m_85837_(0.0D, -50D, 350D);
        modelViewStack.m_85841_(1.0F, 1.0F, -1.0F);
        // Called after each change to the model-view stack, here and again after its pop below.
        RenderSystem.m_157182_();

        poseStack.m_85836_();
        poseStack.m_85837_(renderX, renderY, modelOffset.m_122269_());
        poseStack.m_85841_(this.modelScale, this.modelScale, this.modelScale);
        // Combined with modelScale, e.g. modelScale 1.5 gives a scale of 45 on every axis.
        poseStack.m_85841_(30.0F, 30.0F, 30.0F);

        // Two fixed direction vectors, each passed through Vector3f::m_122278_ before being handed
        // to RenderSystem.
        RenderSystem.m_157450_(Util.m_137469_(new Vector3f(0.2F, -1.0F, -1.0F), Vector3f::m_122278_),
                Util.m_137469_(new Vector3f(0.0F, -0.5F, 1.0F), Vector3f::m_122278_));

        // One buffer source is shared by the skin, armor and item draws, so nothing appears until
        // the flush after the callback.
        MultiBufferSource.BufferSource buffer = Minecraft.m_91087_().m_91269_().m_110104_();
        // Draw order inside the callback is skin, then armor, then held items.
        RenderSystem.m_69890_(() -> {
            RenderType playerRenderType = playerModel.m_103119_(skinProfile.getLocationSkin());
            VertexConsumer skinConsumer = buffer.m_6299_(playerRenderType);

            playerModel.m_7695_(poseStack, skinConsumer, DEFAULT_LIGHT, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 1.0F);

            // Render armor layers
            this.renderArmorLayers(playerModel, poseStack, buffer);

            // Render held items if any
            this.renderHeldItems(playerModel, poseStack, buffer);
        });

        // The flush happens while the model-view transform pushed above is still applied, before
        // either stack is popped.
        buffer.m_109911_();
        poseStack.m_85849_();
        modelViewStack.m_85849_();
        RenderSystem.m_157182_();
        RenderSystem.m_69482_();
        Lighting.m_84931_();
    }

    /**
     * Slots are drawn in the fixed order head, chest, legs, feet into the same buffer.
     */
    private void renderArmorLayers(PlayerModel<Player> playerModel, PoseStack poseStack, MultiBufferSource.BufferSource buffer) {
        // Render armor for each equipment slot
        this.renderArmor(playerModel, poseStack, buffer, EquipmentSlot.HEAD);
        this.renderArmor(playerModel, poseStack, buffer, EquipmentSlot.CHEST);
        this.renderArmor(playerModel, poseStack, buffer, EquipmentSlot.LEGS);
        this.renderArmor(playerModel, poseStack, buffer, EquipmentSlot.FEET);
    }

    /**
     * The unchecked cast lets the player model's m_102872_ take both vanilla armor models and the
     * vault armor base layer.
     */
    @SuppressWarnings("unchecked")
    private void copyModelPose(PlayerModel<Player> playerModel, HumanoidModel<? extends LivingEntity> armorModel) {
        // Copy relevant pose information from player model to armor model
        playerModel.m_102872_((HumanoidModel<Player>) armorModel);
    }

    private void renderArmor(PlayerModel<Player> playerModel, PoseStack poseStack,
                            MultiBufferSource.BufferSource buffer, EquipmentSlot slot) {
        // getOrDefault yields an empty stack for a slot without a supplier.
        ItemStack stack = equipmentSuppliers.getOrDefault(slot, () -> ItemStack.f_41583_).get();
        if (stack.m_41619_()) {
            return;
        }

        // If this is a custom vault armor item, use that renderer
        if (this.renderVaultArmor(playerModel, poseStack, buffer, stack, slot)) {
            return;
        }

        // Otherwise, just use vanilla approach
        if (stack.m_41720_() instanceof ArmorItem armorItem && armorItem.m_40402_() == slot) {
            HumanoidModel<LivingEntity> armorModel = slot == EquipmentSlot.LEGS ? innerArmorModel : outerArmorModel;
            this.copyModelPose(playerModel, armorModel);
            // Visibility is set after the pose copy, so only the parts of this slot are drawn.
            this.setPartVisibility(armorModel, slot);

            boolean isDyeable = armorItem instanceof DyeableLeatherItem;
            // The texture is asked for with no entity. A null path falls back to the material's
            // default texture.
            String armorTexturePath = armorItem.getArmorTexture(stack, null, slot, null);
            if (armorTexturePath == null) {
                // Without an item-specific texture, the path is built from the material name by
                // defaultArmorTexture.
                armorTexturePath = defaultArmorTexture(armorItem, slot, null);
            }

            ResourceLocation armorTexture = ResourceLocation.parse(armorTexturePath);

            if (isDyeable) {
                // Get color from dyeable armor
                int color = ((DyeableLeatherItem) armorItem).m_41121_(stack);
                // The packed colour is split into bytes: 0xA06540 gives red 160/255 ≈ 0.627, green
                // 101/255 ≈ 0.396 and blue 64/255 ≈ 0.251.
                float red = ((color >> 16) & 0xFF) / 255.0F;
                float green = ((color >> 8) & 0xFF) / 255.0F;
                float blue = (color & 0xFF) / 255.0F;

                // Render base layer with color
                red = Mth.m_14036_(red, 0.0F, 1.0F);
                green = Mth.m_14036_(green, 0.0F, 1.0F);
                blue = Mth.m_14036_(blue, 0.0F, 1.0F);

                VertexConsumer dyeableVertexConsumer = buffer.m_6299_(RenderType.m_110431_(armorTexture));
                armorModel.m_7695_(poseStack, dyeableVertexConsumer, DEFAULT_LIGHT, OverlayTexture.f_118083_,
                        red, green, blue, 1.0F);

                // Render overlay without color
                String overlayTexturePath = armorItem.getArmorTexture(stack, null, slot, "overlay");
                if (overlayTexturePath != null) {
                    ResourceLocation overlayTexture = ResourceLocation.parse(overlayTexturePath);
                    VertexConsumer overlayVertexConsumer = buffer.m_6299_(RenderType.m_110431_(overlayTexture));
                    armorModel.m_7695_(poseStack, overlayVertexConsumer, DEFAULT_LIGHT, OverlayTexture.f_118083_,
                            1.0F, 1.0F, 1.0F, 1.0F);
                }
            } else {
                // Render regular armor texture
                VertexConsumer vertexConsumer = buffer.m_6299_(RenderType.m_110431_(armorTexture));
                armorModel.m_7695_(poseStack, vertexConsumer, DEFAULT_LIGHT, OverlayTexture.f_118083_,
                        1.0F, 1.0F, 1.0F, 1.0F);
            }
        }
    }

    /**
     * Returns false when the item has no dynamic model registry, when the gear data has no
     * GEAR_MODEL entry for an ArmorPieceModel, when the model's slot differs, or when no baked
     * layer factory exists for the model id. It returns true otherwise, even if both textures come
     * back null.
     */
    private boolean renderVaultArmor(PlayerModel<Player> playerModel, PoseStack poseStack,
                                     MultiBufferSource.BufferSource buffer, ItemStack stack, EquipmentSlot slot) {
        Optional<DynamicModelRegistry<?>> registryOptional = ModDynamicModels.REGISTRIES.getAssociatedRegistry(stack.m_41720_());
        if (registryOptional.isEmpty()) {
            return false;
        }

        VaultGearData data = VaultGearData.read(stack);
        // The GEAR_MODEL id is resolved in the item's registry and kept only when it resolves to
        // an ArmorPieceModel.
        ArmorPieceModel model = (ArmorPieceModel) data.getFirstValue(ModGearAttributes.GEAR_MODEL)
                .flatMap(((DynamicModelRegistry<?>) registryOptional.get())::get)
                .filter(m -> m instanceof ArmorPieceModel)
                .orElse(null);

        if (model == null || model.getEquipmentSlot() != slot) {
            return false;
        }

        // The armor item used for texture lookup is picked from the model's slot, not taken from
        // the stack's item.
        VaultArmorItem vaultArmorItem = VaultArmorItem.forSlot(model.getEquipmentSlot());
        VaultArmorRenderProperties.ArmorLayerFactory layerFactory = VaultArmorRenderProperties.BAKED_LAYERS.get(model.getId());

        if (layerFactory == null) {
            return false;
        }

        // The layer is created from the player model on each call, then takes its scale and pose
        // from it, so it follows the current frame's pose.
        ArmorLayers.BaseLayer outerLayer = layerFactory.createModel(playerModel);
        outerLayer.setScaleModel(playerModel);
        this.copyModelPose(playerModel, outerLayer);

        // Get textures from VaultArmorItem
        String baseTexture = vaultArmorItem.getArmorTexture(stack, null, model.getEquipmentSlot(), null);
        String overlayTexture = vaultArmorItem.getArmorTexture(stack, null, model.getEquipmentSlot(), "overlay");

        // Render the base layer
        if (baseTexture != null) {
            VertexConsumer baseVertexConsumer = buffer.m_6299_(
                    outerLayer.m_103119_(ResourceLocation.parse(baseTexture)));
            outerLayer.m_7695_(poseStack, baseVertexConsumer, DEFAULT_LIGHT, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }

        // Render the overlay layer
        if (overlayTexture != null) {
            VertexConsumer overlayVertexConsumer = buffer.m_6299_(
                    outerLayer.m_103119_(ResourceLocation.parse(overlayTexture)));
            outerLayer.m_7695_(poseStack, overlayVertexConsumer, DEFAULT_LIGHT, OverlayTexture.f_118083_,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }

        return true;
    }

    /**
     * Builds a texture path from the material name, for example "iron" with LEGS and null type
     * gives "minecraft:textures/models/armor/iron_layer_2.png". "mymod:steel" with HEAD and
     * "overlay" gives "mymod:textures/models/armor/steel_layer_1_overlay.png".
     */
    private static String defaultArmorTexture(ArmorItem armorItem, EquipmentSlot slot, @Nullable String type) {
        String name = armorItem.m_40401_().m_6082_();
        String domain = "minecraft";
        int idx = name.indexOf(':');
        if (idx != -1) {
            domain = name.substring(0, idx);
            name = name.substring(idx + 1);
        }
        return String.format(Locale.ROOT, "%s:textures/models/armor/%s_layer_%d%s.png", domain, name,
                slot == EquipmentSlot.LEGS ? 2 : 1, type == null ? "" : "_" + type);
    }

    private void setPartVisibility(HumanoidModel<LivingEntity> armorModel, EquipmentSlot slot) {
        // The whole model is first set with m_8009_(false), then f_104207_ is set on just the
        // parts of the slot: two for HEAD, three for CHEST, three for LEGS, two for FEET.
        armorModel.m_8009_(false);

        switch (slot) {
            case HEAD:
                armorModel.f_102808_.f_104207_ = true;
                armorModel.f_102809_.f_104207_ = true;
                break;
            case CHEST:
                armorModel.f_102810_.f_104207_ = true;
                armorModel.f_102811_.f_104207_ = true;
                armorModel.f_102812_.f_104207_ = true;
                break;
            case LEGS:
                armorModel.f_102810_.f_104207_ = true;
                armorModel.f_102813_.f_104207_ = true;
                armorModel.f_102814_.f_104207_ = true;
                break;
            case FEET:
                armorModel.f_102813_.f_104207_ = true;
                armorModel.f_102814_.f_104207_ = true;
                break;
        }
    }

    /**
     * The main hand item always goes to the right arm and the off hand item to the left arm.
     */
    private void renderHeldItems(PlayerModel<Player> playerModel, PoseStack poseStack, MultiBufferSource.BufferSource buffer) {
        // Render main hand
        this.renderArmWithItem(this.mainHandSupplier.get(), playerModel, poseStack, buffer, HumanoidArm.RIGHT);
        // Render off hand
        this.renderArmWithItem(this.offHandSupplier.get(), playerModel, poseStack, buffer, HumanoidArm.LEFT);
    }

    private void renderArmWithItem(ItemStack itemStack, PlayerModel<Player> model, PoseStack poseStack,
                                  MultiBufferSource buffer, HumanoidArm arm) {
        // An empty stack leaves the pose stack untouched.
        if (itemStack.m_41619_()) {
            return;
        }

        // The push here and the pop at the end keep this arm's transforms from reaching the other
        // hand's item.
        poseStack.m_85836_();

        // Apply arm transformations from the model
        model.m_6002_(arm, poseStack);
        // After the arm transform, the pose is turned -90 degrees, then 180 degrees about a second
        // axis, before the hand offset below.
        poseStack.m_85845_(Vector3f.f_122223_.m_122240_(-90.0F));
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F));

        boolean isLeft = arm == HumanoidArm.LEFT;
        // The x shift is -1/16 = -0.0625 for the left hand and +0.0625 for the right, with fixed y
        // 0.125 and z -0.625.
        poseStack.m_85837_((double)(isLeft ? -1 : 1) / 16.0D, 0.125D, -0.625D);

        // Render the item
        Minecraft minecraft = Minecraft.m_91087_();
        ItemTransforms.TransformType transformType = isLeft ?
                ItemTransforms.TransformType.THIRD_PERSON_LEFT_HAND :
                ItemTransforms.TransformType.THIRD_PERSON_RIGHT_HAND;

        // isLeft and the matching third-person transform go together, and the transform type's
        // ordinal is passed as the final int argument.
        minecraft.m_91291_().m_174242_(null, itemStack, transformType, isLeft,
                poseStack, buffer, null, DEFAULT_LIGHT, OverlayTexture.f_118083_, transformType.ordinal());

        poseStack.m_85849_();
    }

    private void onPlayerNameChanged(@Nullable String playerName) {
        // The name, possibly null, is passed to the skin profile unchanged.
        this.skinProfile.updateSkin(playerName);
    }

    public boolean hasMainHand() {
        // True only when the main hand stack is non-empty and its item is not Items.f_41852_; the
        // supplier is called twice, so each check sees its own call.
        return !this.mainHandSupplier.get().m_41619_() && this.mainHandSupplier.get().m_41720_() != Items.f_41852_;
    }
}
