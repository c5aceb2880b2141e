// Stand-in for the Sophisticated Backpacks API: the capability a backpack stack has.
package net.p3pp3rf1y.sophisticatedbackpacks.api;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

public class CapabilityBackpackWrapper {
    private static final Capability<IBackpackWrapper> BACKPACK_WRAPPER = CapabilityManager.get(new CapabilityToken<>() {
    });

    public static Capability<IBackpackWrapper> getCapabilityInstance() {
        return BACKPACK_WRAPPER;
    }
}
