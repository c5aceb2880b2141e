/*
 * Maps gear items to the model registries their models come from, and resolves a model id to a
 * model plus the item that draws it. Building REGISTRIES touches Armor.PIECE_REGISTRY, which runs
 * Armor's static init and so registers the four armour pieces first. The client layer event calls
 * Armor.registerLayers to set up a layer and a render factory for each piece.
 */
package selnenor.vault.init;

import selnenor.vault.VaultMod;
import selnenor.vault.core.vault.influence.VaultGod;
import selnenor.vault.gear.VaultGearRarity;

import selnenor.vault.dynamodel.model.armor.ArmorLayers;
import selnenor.vault.dynamodel.model.armor.ArmorPieceModel;
import selnenor.vault.dynamodel.registry.DynamicModelRegistry;
import selnenor.vault.dynamodel.DynamicModel;
import selnenor.vault.gear.renderer.VaultArmorRenderProperties;
import selnenor.vault.item.gear.VaultArmorItem;

import com.mojang.datafixers.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.client.event.EntityRenderersEvent;

/**
 * The models gear items pick by id.
 */
public class ModDynamicModels {
	/** Each gear item with the registry its models come from. */
	public static final Registries REGISTRIES = new Registries()
			.add(ModItems.HELMET, Armor.PIECE_REGISTRY).add(ModItems.CHESTPLATE, Armor.PIECE_REGISTRY)
			.add(ModItems.LEGGINGS, Armor.PIECE_REGISTRY).add(ModItems.BOOTS, Armor.PIECE_REGISTRY);

	public static class Registries {
		/**
		 * A LinkedHashMap keeps insertion order, so lookups walk the items in the order add() was
		 * called; adding an item again replaces its registry but keeps its place.
		 */
		private final Map<Item, DynamicModelRegistry<?>> byItem = new LinkedHashMap<>();

		/**
		 * Returns this so the REGISTRIES initialiser can chain calls; being private, it leaves the
		 * set of items fixed by this class.
		 */
		private Registries add(Item item, DynamicModelRegistry<?> registry) {
			this.byItem.put(item, registry);
			return this;
		}

		public Optional<DynamicModelRegistry<?>> getAssociatedRegistry(Item item) {
			return Optional.ofNullable(this.byItem.get(item));
		}

		/** The model with this id and the item it is drawn on; an armour piece only on the armour item of its slot. */
		public Optional<Pair<? extends DynamicModel<?>, Item>> getModelAndAssociatedItem(ResourceLocation id) {
			// All four armour items share one registry, so an armour id is found under every
			// entry; the slot test then picks the first item that is a VaultArmorItem with the
			// piece's slot, while any other model pairs with the first item whose registry holds
			// it.
			for (Map.Entry<Item, DynamicModelRegistry<?>> entry : this.byItem.entrySet()) {
				Optional<? extends DynamicModel<?>> model = entry.getValue().get(id);
				if (model.isPresent() && (!(model.get() instanceof ArmorPieceModel piece)
						|| entry.getKey() instanceof VaultArmorItem armor && armor.getSlot() == piece.getEquipmentSlot())) {
					return Optional.of(Pair.of(model.get(), entry.getKey()));
				}
			}
			return Optional.empty();
		}
	}

	/**
	 * One god charm model per god and rarity.
	 */
	public static class VaultGodCharms {
		public static Model getModel(VaultGod god, VaultGearRarity rarity) {
			// Builds the id from the god's m_7912_() value and the rarity's enum name in lower
			// case, joined by an underscore under gear/charm/.
			return new Model(VaultMod.id("gear/charm/" + god.m_7912_() + "_" + rarity.name().toLowerCase()));
		}
	}

	public record Model(ResourceLocation id) {
		public ResourceLocation getId() {
			return this.id;
		}
	}

	/** The armour piece models, each baked on its own layer at client layer registration. */
	public static class Armor {
		public static final DynamicModelRegistry<ArmorPieceModel> PIECE_REGISTRY = new DynamicModelRegistry<>();
		public static final ArmorPieceModel GREED_HELMET = PIECE_REGISTRY.register(new ArmorPieceModel(VaultMod.id("gear/armor/greed/helmet"), "Greed Helmet", EquipmentSlot.HEAD));
		public static final ArmorPieceModel GREED_CHESTPLATE = PIECE_REGISTRY.register(new ArmorPieceModel(VaultMod.id("gear/armor/greed/chestplate"), "Greed Chestplate", EquipmentSlot.CHEST));
		public static final ArmorPieceModel GREED_LEGGINGS = PIECE_REGISTRY.register(new ArmorPieceModel(VaultMod.id("gear/armor/greed/leggings"), "Greed Leggings", EquipmentSlot.LEGS));
		public static final ArmorPieceModel GREED_BOOTS = PIECE_REGISTRY.register(new ArmorPieceModel(VaultMod.id("gear/armor/greed/boots"), "Greed Boots", EquipmentSlot.FEET));

		public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
			for (ArmorPieceModel piece : PIECE_REGISTRY.getModels()) {
				// The supplier runs when the event bakes the layer, not here; BAKED_LAYERS is
				// keyed by piece id, so two pieces sharing an id would leave only the last
				// factory.
				event.registerLayerDefinition(piece.getLayerLocation(), () -> ArmorLayers.createLayer(piece.getEquipmentSlot()));
				VaultArmorRenderProperties.BAKED_LAYERS.put(piece.getId(), new VaultArmorRenderProperties.ArmorLayerFactory(piece, ArmorLayers.MainLayer::new));
			}
		}
	}
}
