// Stand-in for the Sophisticated Core API: the upgrades installed in a storage.
package net.p3pp3rf1y.sophisticatedcore.upgrades;

import java.util.HashSet;
import java.util.Set;

public class UpgradeHandler {
    private final Set<UpgradeType<?>> installed = new HashSet<>();

    public boolean hasUpgrade(UpgradeType<?> type) {
        return installed.contains(type);
    }

    /** Installs an upgrade of the type (stand-in: no upgrade item is kept). */
    public void addUpgrade(UpgradeType<?> type) {
        installed.add(type);
    }
}
