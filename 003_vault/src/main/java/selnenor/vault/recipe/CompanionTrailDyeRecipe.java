/*
 * Crafting-grid recipe that recolours a companion particle trail with dyes. matches accepts a grid
 * holding exactly one CompanionParticleTrailItem, one to eight DyeItems and nothing else. assemble
 * averages the trail's current colour with each dye's RGB, then stretches the average so its
 * strongest channel equals the strongest channel among all inputs. m_5818_ and m_5874_ only
 * forward to matches and assemble.
 */
package selnenor.vault.recipe;

import selnenor.vault.init.ModRecipes;
import selnenor.vault.item.CompanionParticleTrailItem;
import selnenor.vault.item.PlayerParticleTrailItem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public class CompanionTrailDyeRecipe extends CustomRecipe {

    public CompanionTrailDyeRecipe(ResourceLocation id) {
        super(id);
    }

    public boolean matches(CraftingContainer inv, Level level) {
        int trails = 0;
        int dyes = 0;
        int other = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            if (s.m_41720_() instanceof CompanionParticleTrailItem) trails++;
            else if (s.m_41720_() instanceof DyeItem) dyes++;
            else other++;
        }
        // Rejects a grid with a second trail, no dye, more than eight dyes or any other item,
        // whatever slots they sit in.
        return trails == 1 && dyes >= 1 && dyes <= 8 && other == 0;
    }

    public ItemStack assemble(CraftingContainer inv) {
        ItemStack trail = ItemStack.f_41583_;
        // One entry per dye stack, not per item count in the stack, so each stack weighs equally
        // in the average.
        List<DyeItem> dyeList = new ArrayList<>();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            if (s.m_41720_() instanceof CompanionParticleTrailItem) trail = s.m_41777_();
            else if (s.m_41720_() instanceof DyeItem d) dyeList.add(d);
        }
        if (trail.m_41619_() || dyeList.isEmpty()) return ItemStack.f_41583_;

        // The trail's present colour counts as one sample, so count starts at 1, and it also seeds
        // referenceMax.
        int c = CompanionParticleTrailItem.getColour(trail);
        int rSum = (c >> 16) & 0xFF;
        int gSum = (c >> 8) & 0xFF;
        int bSum = c & 0xFF;
        int count = 1;
        float referenceMax = Math.max(rSum, Math.max(gSum, bSum));
        for (DyeItem d : dyeList) {
            int dc = PlayerParticleTrailItem.dyeColourToRgb(d.m_41089_());
            int r = (dc >> 16) & 0xFF;
            int g = (dc >> 8) & 0xFF;
            int b = dc & 0xFF;
            rSum += r;
            gSum += g;
            bSum += b;
            count++;
            referenceMax = Math.max(referenceMax, Math.max(r, Math.max(g, b)));
        }
        // Integer division truncates. Example: trail 0x808080 plus a dye giving 0xFF0000 sums to
        // 383, 128, 128 over count 2, giving 191, 64, 64.
        int finalR = rSum / count;
        int finalG = gSum / count;
        int finalB = bSum / count;
        // finalMax is zero only when every averaged channel is zero, and then the scaling below is
        // skipped rather than dividing by zero.
        float finalMax = Math.max(finalR, Math.max(finalG, finalB));
        // rescale the averaged colour so its brightest channel matches the brightest input channel
        if (finalMax > 0) {
            // Continuing the example: referenceMax 255 over finalMax 191 gives a scale of about
            // 1.335, so channels become 255, 85, 85 and the result is 0xFF5555. An average never
            // exceeds the largest input, so min(255) only caps rounding.
            float scale = referenceMax / finalMax;
            finalR = Math.min(255, Math.round(finalR * scale));
            finalG = Math.min(255, Math.round(finalG * scale));
            finalB = Math.min(255, Math.round(finalB * scale));
        }
        int out = (finalR << 16) | (finalG << 8) | finalB;
        CompanionParticleTrailItem.setColour(trail, out);
        return trail;
    }

    @Override
    public boolean m_8004_(int x, int y) {
        // Any grid with at least two cells can hold the trail and one dye.
        return x * y >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.Serializer.COMPANION_TRAIL_DYE;
    }

    /**
     * The recipe interface's methods, taking the crafting grid.
     */
    public ItemStack m_5874_(CraftingContainer container) {
        return assemble(container);
    }

    public boolean m_5818_(CraftingContainer container, Level level) {
        return matches(container, level);
    }
}
