package selnenor.vault.skill.prestige;

import selnenor.vault.item.bottle.BottleItem;
import selnenor.vault.skill.prestige.core.ActivatePrestigePower;
import selnenor.vault.skill.prestige.helper.PrestigeHelper;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class InstantItemUsePrestigePower extends ActivatePrestigePower {
    @SubscribeEvent
    public static void onItemUse(final LivingEntityUseItemEvent.Tick event) {
        if (!(event.getEntityLiving() instanceof Player player)) return;

        if (!PrestigeHelper.getPrestige(player).hasActive(InstantItemUsePrestigePower.class)) return;

        ItemStack inUse = event.getItem();

        // Stacks where m_41614_() is true, or that use the eating animation, finish on the next
        // tick because their remaining duration is forced to 1.
        if (inUse.m_41614_() || inUse.m_41780_() == UseAnim.EAT) {
            event.setDuration(1);
        }

        // This runs every tick, so the remaining duration is quartered again each tick with
        // integer division (32, 8, 2, 1), never going below 1. If the check above also matched, it stays at 1.
        if (inUse.m_41720_() instanceof BottleItem && inUse.m_41780_() == UseAnim.DRINK) {
            event.setDuration(Math.max(1, event.getDuration() / 4));
        }
    }
}
