/*
 * Supplies custom armor models for vault gear. getArmorModel reads the gear's model attribute,
 * resolves it through the armor piece registry to a model id, and looks that id up in BAKED_LAYERS
 * to find a factory that bakes a fresh layer. Any missing step makes it return null.
 * ArmorLayerFactory can also keep one baked layer per entity UUID, re-applying the current scale
 * model on every request.
 */
package selnenor.vault.gear.renderer;

import selnenor.vault.dynamodel.DynamicModel;
import selnenor.vault.dynamodel.model.armor.ArmorLayers.BaseLayer;
import selnenor.vault.dynamodel.model.armor.ArmorLayers.VaultArmorLayerSupplier;
import selnenor.vault.dynamodel.model.armor.ArmorPieceModel;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemRenderProperties;

import org.jetbrains.annotations.Nullable;

public class VaultArmorRenderProperties implements IItemRenderProperties {
    public static final VaultArmorRenderProperties INSTANCE = new VaultArmorRenderProperties();
    /**
     * Must hold a factory for a model id before getArmorModel can return anything for gear using
     * that model.
     */
    public static final Map<ResourceLocation, ArmorLayerFactory> BAKED_LAYERS = new HashMap<>();

    private VaultArmorRenderProperties() {

    }

    @Nullable
    @Override
    public HumanoidModel<?> getArmorModel(LivingEntity entityLiving, ItemStack itemStack, EquipmentSlot equipmentSlot, HumanoidModel<?> _default) {
        VaultGearData gearData = VaultGearData.read(itemStack);

        // Each lookup step is optional-mapped, so an unset attribute, an unregistered piece or an
        // id without a factory all end in orElse(null).
        return gearData.getFirstValue(ModGearAttributes.GEAR_MODEL)
                .flatMap(ModDynamicModels.Armor.PIECE_REGISTRY::get)
                .map(DynamicModel::getId)
                .map(BAKED_LAYERS::get)
                .map(factory -> factory.createModel(_default))
                .orElse(null);
    }

    public static class ArmorLayerFactory {
        private final ArmorPieceModel definition;
        private final VaultArmorLayerSupplier<? extends BaseLayer> supplier;
        /**
         * Weak keys let entries disappear once a UUID key is no longer referenced elsewhere.
         */
        private final Map<UUID, BaseLayer> entityCache;

        public ArmorLayerFactory(ArmorPieceModel definition, VaultArmorLayerSupplier<? extends BaseLayer> supplier) {
            this.entityCache = new WeakHashMap<>();

            this.definition = definition;
            this.supplier = supplier;
        }

        public BaseLayer createModel(@Nullable HumanoidModel<?> scaleModel) {
            // Bakes a new layer on every call; no caching happens here.
            return bakeLayer(scaleModel);
        }

        public BaseLayer getOrCreateModel(LivingEntity entity, @Nullable HumanoidModel<?> scaleModel) {
            // The UUID from m_142081_ keys the cache, so a given entity gets one layer baked on
            // first request and reused afterwards.
            BaseLayer model = entityCache.computeIfAbsent(entity.m_142081_(), notUsed -> bakeLayer(scaleModel));

            if (scaleModel != null) {
                // The cached layer may have been baked against an older model, so the current
                // scale model is set again on each call.
                model.setScaleModel(scaleModel);
            }

            return model;
        }

        private BaseLayer bakeLayer(@Nullable HumanoidModel<?> scaleModel) {
            // Throws NullPointerException if m_91087_ returns null.
            EntityModelSet modelSet = Objects.requireNonNull(Minecraft.m_91087_()).m_167973_();

            ModelPart root = modelSet.m_171103_(definition.getLayerLocation());
            // The definition's layer location picks the root part, and the supplier builds the
            // concrete layer type from both.
            BaseLayer model = supplier.supply(definition, root);

            if (scaleModel != null) {
                model.setScaleModel(scaleModel);
            }

            return model;
        }
    }
}
