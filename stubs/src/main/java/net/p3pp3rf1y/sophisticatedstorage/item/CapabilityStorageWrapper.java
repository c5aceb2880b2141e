// Stand-in for the Sophisticated Storage API: the capability a storage item stack has.
package net.p3pp3rf1y.sophisticatedstorage.item;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.p3pp3rf1y.sophisticatedcore.api.IStorageWrapper;

public class CapabilityStorageWrapper {
    private static final Capability<IStorageWrapper> STORAGE_WRAPPER = CapabilityManager.get(new CapabilityToken<>() {
    });

    public static Capability<IStorageWrapper> getCapabilityInstance() {
        return STORAGE_WRAPPER;
    }
}
