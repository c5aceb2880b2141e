/*
 * Wires the mod into Forge from its constructor. Some setup runs at once, in the order written.
 * The rest is handed to the mod event bus as listeners, which Forge calls when it posts the
 * matching registry or lifecycle event. The constants give ids the the_vault namespace and name
 * the damage dealt by the vault timer.
 */
package selnenor.vault;

import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.entity.entity.pet.PetModelType;
import selnenor.vault.gear.trinket.TrinketHelper;
import selnenor.vault.init.ModAttributes;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.init.ModItems;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.init.ModRecipes;
import selnenor.vault.init.ModKeybinds;
import selnenor.vault.init.ModEffects;
import selnenor.vault.init.ModEntities;
import selnenor.vault.init.ModNetwork;
import selnenor.vault.init.ModOptions;
import selnenor.vault.init.ModParticles;
import selnenor.vault.init.ModSlotIcons;
import selnenor.vault.skill.SkillTypes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import top.theillusivec4.curios.api.SlotTypeMessage;

/**
 * The Vault: loads its configs and network channel at construction, reads the client options
 * at client setup and registers its curio slots with Curios. Event subscribers register
 * themselves through {@code @Mod.EventBusSubscriber}.
 */
@Mod(VaultMod.MOD_ID)
public class VaultMod {
	public static final String MOD_ID = "the_vault";
	public static final Logger LOGGER = LogManager.getLogger(MOD_ID);
	/**
	 * A damage source with the message id "the_vault.timer", held as one shared instance.
	 */
	public static final DamageSource DMG_VAULT_TIMER = new DamageSource("the_vault.timer");

	public VaultMod() {
		// The direct calls below run during construction, before any mod-bus event is posted. Each
		// addGenericListener call receives only the registry event whose type matches its class
		// argument.
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
		SkillTypes.register();
		ModConfigs.register();
		ModNetwork.initialize();
		ModGearAttributes.init();
		modBus.addGenericListener(Item.class, ModItems::registerItems);
		ModGameRules.initialize();
		VaultRegistry.register();
		modBus.addGenericListener(RecipeSerializer.class, ModRecipes::registerSerializers);
		ModParticles.register(modBus);
		// Item configs are read at common setup, which Forge posts after its registry events.
		modBus.addListener((FMLCommonSetupEvent event) -> ModConfigs.registerItemConfigs());
		// These two run only on the client, the only side where Forge posts FMLClientSetupEvent.
		modBus.addListener((FMLClientSetupEvent event) -> ModOptions.load());
		modBus.addListener((FMLClientSetupEvent event) -> ModKeybinds.register());
		PetModelType.register();
		modBus.addGenericListener(EntityType.class, ModEntities::register);
		modBus.addGenericListener(MobEffect.class, ModEffects::register);
		modBus.addGenericListener(Attribute.class, ModAttributes::register);
		modBus.addListener(ModEntities::registerAttributes);
		modBus.addListener(ModEntities::registerRenderers);
		// InterModEnqueueEvent is the stage at which Forge lets mods send messages to other mods,
		// so the Curios slot messages go out from there.
		modBus.addListener(VaultMod::registerCurioSlots);
	}

	/**
	 * The curio slots its items are worn in: the charm, the card deck and the two trinkets.
	 */
	private static void registerCurioSlots(InterModEnqueueEvent event) {
		// Each message carries a supplier, so its slot type is built only when Curios reads the
		// message.
		InterModComms.sendTo("curios", SlotTypeMessage.REGISTER_TYPE, () -> new SlotTypeMessage.Builder("charm").build());
		InterModComms.sendTo("curios", SlotTypeMessage.REGISTER_TYPE, () -> new SlotTypeMessage.Builder("deck").icon(ModSlotIcons.CURIOS_CARD_DECK_SLOT).build());
		// The enhanced for gives each pass its own slot variable, so each lambda builds the slot
		// of its own name.
		for (String slot : TrinketHelper.SLOTS) {
			InterModComms.sendTo("curios", SlotTypeMessage.REGISTER_TYPE, () -> new SlotTypeMessage.Builder(slot).build());
		}
	}

	/**
	 * Builds an id in this mod's namespace; for example, id("timer") gives the_vault:timer.
	 */
	public static ResourceLocation id(String path) {
		return new ResourceLocation(MOD_ID, path);
	}
}
