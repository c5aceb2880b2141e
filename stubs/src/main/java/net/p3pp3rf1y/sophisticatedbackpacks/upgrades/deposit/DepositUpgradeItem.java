// Stand-in for the Sophisticated Backpacks API: the deposit upgrade item and its upgrade kind.
package net.p3pp3rf1y.sophisticatedbackpacks.upgrades.deposit;

import net.minecraft.world.item.Item;
import net.p3pp3rf1y.sophisticatedcore.upgrades.UpgradeType;

public class DepositUpgradeItem extends Item {
    private final UpgradeType<?> type = new UpgradeType<>();

    public DepositUpgradeItem(Item.Properties properties) {
        super(properties);
    }

    public UpgradeType<?> getType() {
        return type;
    }
}
