/*
 * Checks how vault armour items choose their worn model. The helmet's client init hands over one
 * shared render properties object. That object reads the stack's gear model attribute and gives
 * null when it is missing or names no armour piece; otherwise it builds a fresh main layer scaled
 * to the wearer's model. A separate factory for each model id keeps one cached layer per wearer
 * and swaps its scale model when it is called with a new one.
 */
package selnenor.vault.gear;

import static org.junit.jupiter.api.Assertions.*;

import selnenor.vault.dynamodel.model.armor.ArmorLayers;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.gear.renderer.VaultArmorRenderProperties;
import selnenor.vault.init.ModDynamicModels;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.item.gear.VaultArmorItem;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.IItemRenderProperties;

import org.junit.jupiter.api.Test;

import standin.Host;

class ArmorRenderPropertiesTest {
	@Test
	void aWornPieceIsDrawnWithTheLayerOfItsGearModelAndOthersWithTheDefault() {
		Host host = Host.start("selnenor.vault.VaultMod");
		ServerPlayer player = host.player();
		// A one-element array captures what the consumer receives, since a lambda cannot assign a
		// local variable.
		IItemRenderProperties[] properties = new IItemRenderProperties[1];
		((VaultArmorItem) ModItems.HELMET).initializeClient(p -> properties[0] = p);
		assertSame(VaultArmorRenderProperties.INSTANCE, properties[0]);
		assertSame(ModItems.LEGGINGS, VaultArmorItem.forSlot(EquipmentSlot.LEGS));
		HumanoidModel<?> worn = new HumanoidModel<>(new ModelPart());

		ItemStack helmet = new ItemStack(ModItems.HELMET);
		assertNull(properties[0].getArmorModel(player, helmet, EquipmentSlot.HEAD, worn), "no gear model yet");
		VaultGearData data = VaultGearData.read(helmet);
		data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_MODEL, ModDynamicModels.Armor.GREED_HELMET.getId());
		data.write(helmet);
		// Writing the greed helmet model id into the gear data makes the next lookup return a main
		// layer.
		ArmorLayers.BaseLayer layer = assertInstanceOf(ArmorLayers.MainLayer.class, properties[0].getArmorModel(player, helmet, EquipmentSlot.HEAD, worn));
		assertSame(ModDynamicModels.Armor.GREED_HELMET, layer.getDefinition());
		assertSame(worn, layer.getScaleModel(), "posed like the wearer");
		// Each lookup through the properties builds a new layer, unlike the factory's cached one
		// below.
		assertNotSame(layer, properties[0].getArmorModel(player, helmet, EquipmentSlot.HEAD, worn), "baked anew");

		// One layer per wearer, rescaled when a new wearer model comes.
		VaultArmorRenderProperties.ArmorLayerFactory factory = VaultArmorRenderProperties.BAKED_LAYERS.get(ModDynamicModels.Armor.GREED_HELMET.getId());
		// When first called with no wearer model, the cached layer has no scale model; for the
		// same player the same layer comes back and takes the new wearer model.
		ArmorLayers.BaseLayer cached = factory.getOrCreateModel(player, null);
		assertNull(cached.getScaleModel());
		assertSame(cached, factory.getOrCreateModel(player, worn));
		assertSame(worn, cached.getScaleModel());

		// An id in the mod's namespace that names no armour piece makes the lookup give null
		// again.
		data.createOrReplaceAttributeValue(ModGearAttributes.GEAR_MODEL, new ResourceLocation("the_vault", "gear/armor/unknown"));
		data.write(helmet);
		assertNull(properties[0].getArmorModel(player, helmet, EquipmentSlot.HEAD, worn), "a model that is not an armour piece");
	}
}
