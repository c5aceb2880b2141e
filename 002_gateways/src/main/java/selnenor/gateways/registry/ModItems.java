/*
 * Holds the deferred item register for the gateways namespace, with one entry: the gateway_wand, a
 * GatewayWandItem.
 */
package selnenor.gateways.registry;

import selnenor.gateways.item.GatewayWandItem;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "gateways");

    /**
     * A new Item.Properties is built inside the supplier, with m_41491_ given
     * CreativeModeTab.f_40756_ and m_41487_ given 1.
     */
    public static final RegistryObject<Item> GATEWAY_WAND = ITEMS.register("gateway_wand",
            () -> new GatewayWandItem(new Item.Properties().m_41491_(CreativeModeTab.f_40756_).m_41487_(1))
    );
}
