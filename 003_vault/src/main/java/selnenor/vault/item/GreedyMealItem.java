/*
 * Defines a single-stack food item that pays out Vault XP. When a server player finishes eating
 * it, the item reads the integer stored under "GreedXpBurger" in the stack's tag and grants that
 * much Vault XP. The client shows the same amount as a green tooltip line. A missing key reads as
 * 0, which grants nothing and hides the tooltip.
 */
package selnenor.vault.item;

import selnenor.vault.event.ActiveFlags;
import selnenor.vault.init.ModItems;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

public class GreedyMealItem extends Item {
    private static final FoodProperties FOOD = new FoodProperties.Builder().m_38758_(0.0F).m_38760_(0).m_38766_().m_38765_().m_38767_();

    public GreedyMealItem(ResourceLocation id) {
        super(new Properties().m_41491_(ModItems.VAULT_MOD_GROUP).m_41487_(1).m_41489_(FOOD));

        this.setRegistryName(id);
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.f_46443_ && entity instanceof ServerPlayer player) {
            int xpAmount = stack.m_41784_().m_128451_("GreedXpBurger");
            if (xpAmount > 0) {
                // The award is wrapped in IS_BURGER_XP.runIfNotSet, so it only runs when that flag
                // is not already set.
                ActiveFlags.IS_BURGER_XP.runIfNotSet(() -> PlayerVaultStatsData.get(player.m_183503_()).addVaultExp(player, xpAmount));
            }
        }

        // Delegating afterwards keeps normal food consumption, so the stack is used up after the
        // XP is granted.
        return super.m_5922_(stack, level, entity);
    }

    @OnlyIn(Dist.CLIENT)
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Checks for a tag first instead of using the creating accessor, so rendering a tooltip
        // never adds an empty tag. With grouping, 12345 shows as "12,345" in an English locale.
        int xpAmount = stack.m_41782_() ? stack.m_41783_().m_128451_("GreedXpBurger") : 0;
        if (xpAmount > 0) {
            tooltip.add(new TextComponent("Grants " + String.format("%,d", xpAmount) + " Vault XP").m_130940_(ChatFormatting.GREEN));
        }
    }
}
