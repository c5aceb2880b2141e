/*
 * Applies the magnet mastery prestige power through two player stat hooks, registered in a static
 * block when the class is initialized. Each hook returns early for non-player entities and when
 * prestige powers are disabled for the player. It then runs once for each power that getAll
 * returns for this class under the isLearned filter. One hook adds the copiously attribute rolled
 * on the player's magnet, and the other scales pickup range.
 */
package selnenor.vault.skill.prestige;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.gear.data.VaultGearData;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.item.MagnetItem;
import selnenor.vault.skill.base.TieredSkill;
import selnenor.vault.skill.prestige.core.PrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;
import selnenor.vault.skill.tree.PrestigeTree;
import selnenor.vault.util.calc.PlayerStat;

import net.minecraft.world.entity.player.Player;

public class MagnetMasteryPrestigePower extends PrestigePower {
    static {
        // Adds the magnet's summed copiously value once per matching power. For example, a magnet
        // value of 0.1 with two powers adds 0.2, and with no magnet present nothing is added.
        CommonEvents.PLAYER_STAT.of(PlayerStat.COPIOUSLY).register(MagnetMasteryPrestigePower.class, data -> {
            if (!(data.getEntity() instanceof Player player)) return;
            if (PrestigeHelper.arePrestigePowersDisabled(player)) return;

            PrestigeTree powers = PrestigeHelper.getPrestige(player);

            for (MagnetMasteryPrestigePower power : powers.getAll(MagnetMasteryPrestigePower.class, MagnetMasteryPrestigePower::isLearned)) {
                MagnetItem.getMagnet(player).ifPresent(stack -> {
                    VaultGearData gear = VaultGearData.read(stack);
                    float val = gear.get(ModGearAttributes.COPIOUSLY, VaultGearAttributeTypeMerger.floatSum()).floatValue();

                    data.setValue(data.getValue() + val);
                });
            }
        });

        CommonEvents.PLAYER_STAT.of(PlayerStat.PICKUP_RANGE).register(MagnetMasteryPrestigePower.class, data -> {
            if (!(data.getEntity() instanceof Player player)) return;
            if (PrestigeHelper.arePrestigePowersDisabled(player)) return;

            PrestigeTree powers = PrestigeHelper.getPrestige(player);

            for (MagnetMasteryPrestigePower power : powers.getAll(MagnetMasteryPrestigePower.class, MagnetMasteryPrestigePower::isLearned)) {
                // Multiplies once per matching power, so two powers give 1.5 × 1.5 = 2.25 times
                // the base range.
                data.setValue(data.getValue() * 1.5F);
            }
        });
    }

    /** A copy (tier) counts once learned: up to the tier reached, not only the acting one. */
    private static boolean isLearned(MagnetMasteryPrestigePower power) {
        return power.getParent() instanceof TieredSkill tiered ? tiered.isLearned(power) : power.isUnlocked();
    }
}
