/*
 * Implements a throwable capsule item that stores a captured creeper in its stack tag. Captures
 * are written by saveCreeper and then filledCopy, and read back by isFilled,
 * capturedCreeperPowered and capturedCreeperData; all of them use the same four tag-key constants.
 * An empty capsule in hand is thrown as a CreeperCapsuleProjectile that carries the stack, while a
 * filled one returns early. The stable flag picks the capture chance and the translation keys for
 * the name and tooltip.
 */
package selnenor.creeperpower.item;

import selnenor.creeperpower.config.CreeperPowerConfig;
import selnenor.creeperpower.entity.CreeperCapsuleProjectile;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

public class CreeperCapsuleItem extends Item {
    /**
     * These keys are shared by the writer filledCopy and every reader below, so renaming one
     * leaves data already stored under the old key unread.
     */
    private static final String TAG_CAPTURED = "Captured";
    private static final String TAG_POWERED = "Powered";
    private static final String TAG_CUSTOM_NAME = "CustomName";
    private static final String TAG_CREEPER_DATA = "CreeperData";

    private final boolean stable;

    public CreeperCapsuleItem(Properties properties, boolean stable) {
        super(properties);
        this.stable = stable;
    }

    /**
     * A stack counts as filled only when all three hold: it holds a CreeperCapsuleItem, a tag is
     * present, and that tag's Captured flag reads true. The null check keeps a tagless stack from
     * throwing.
     */
    public static boolean isFilled(ItemStack stack) {
        return stack.m_41720_() instanceof CreeperCapsuleItem && stack.m_41783_() != null
                && stack.m_41783_().m_128471_(TAG_CAPTURED);
    }

    /**
     * Returns false for any unfilled stack, so a stray Powered flag on an empty capsule is
     * ignored.
     */
    public static boolean capturedCreeperPowered(ItemStack stack) {
        return isFilled(stack) && stack.m_41784_().m_128471_(TAG_POWERED);
    }

    /**
     * Builds a fresh stack of the same item from scratch, so none of the source's tag and none of
     * its count carry over.
     */
    public static ItemStack emptyCopy(ItemStack stack) {
        return new ItemStack(stack.m_41720_());
    }

    public static ItemStack filledCopy(ItemStack stack, CompoundTag creeperData, boolean powered,
                                       @Nullable Component customName) {
        ItemStack capsule = new ItemStack(stack.m_41720_());
        CompoundTag tag = capsule.m_41784_();
        tag.m_128379_(TAG_CAPTURED, true);
        tag.m_128379_(TAG_POWERED, powered);
        tag.m_128365_(TAG_CREEPER_DATA, creeperData.m_6426_());
        // With no name the key is left out entirely, and the tooltip's presence check relies on
        // that.
        if (customName != null) {
            tag.m_128359_(TAG_CUSTOM_NAME, Component.Serializer.m_130703_(customName));
        }
        return capsule;
    }

    public static CompoundTag capturedCreeperData(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Callers always get a tag back, because a missing tag or missing key yields a new empty
        // one. Captured is not checked here.
        if (tag == null || !tag.m_128441_(TAG_CREEPER_DATA)) {
            return new CompoundTag();
        }
        return tag.m_128469_(TAG_CREEPER_DATA);
    }

    public boolean isStable() {
        return this.stable;
    }

    public double getCaptureChance() {
        // Example: a stable capsule returns 1.0 whatever the config says, while a basic one
        // returns the config value, such as 0.25.
        return this.stable ? 1.0D : CreeperPowerConfig.basicCapsuleCaptureChance();
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // A filled capsule ends here with no sound, no projectile and no stat, and its stack is
        // left unchanged.
        if (isFilled(stack)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), SoundEvents.f_12473_,
                SoundSource.NEUTRAL, 0.5F, 0.75F);
        // The projectile is created and added only when level.f_46443_ is false, but the sound,
        // the stat and the count change below run either way.
        if (!level.f_46443_) {
            // The stack is handed to the projectile before its count is reduced below.
            CreeperCapsuleProjectile projectile = new CreeperCapsuleProjectile(level, player, stack);
            projectile.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(projectile);
        }

        player.m_36246_(Stats.f_12982_.m_12902_(this));
        // The count drops by one unless the player's f_35937_ flag is set.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        if (isFilled(stack)) {
            return new TranslatableComponent(stable ? "item.creeperpower.stable_creeper_capsule.filled"
                    : "item.creeperpower.basic_creeper_capsule.filled");
        }
        return super.m_7626_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Filled capsules get a green line, plus an aqua one when powered; empty ones get a gray
        // line chosen by tier.
        if (isFilled(stack)) {
            tooltip.add(new TranslatableComponent("tooltip.creeperpower.creeper_capsule.filled")
                    .m_130940_(ChatFormatting.GREEN));
            if (capturedCreeperPowered(stack)) {
                tooltip.add(new TranslatableComponent("tooltip.creeperpower.creeper_capsule.charged")
                        .m_130940_(ChatFormatting.AQUA));
            }
        } else {
            tooltip.add(new TranslatableComponent(stable ? "tooltip.creeperpower.stable_creeper_capsule.empty"
                    : "tooltip.creeperpower.basic_creeper_capsule.empty").m_130940_(ChatFormatting.GRAY));
        }

        CompoundTag tag = stack.m_41783_();
        // The custom name is shown for any stack holding the key, filled or not.
        if (tag != null && tag.m_128441_(TAG_CUSTOM_NAME)) {
            // Falls back to the raw string when the stored name is not valid JSON
            Component customName = Component.Serializer.m_130701_(tag.m_128461_(TAG_CUSTOM_NAME));
            tooltip.add((customName == null ? new TextComponent(tag.m_128461_(TAG_CUSTOM_NAME)) : customName)
                    .m_6881_().m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Writes the creeper into a new tag through m_20240_; the result is what filledCopy takes as
     * creeperData.
     */
    public static CompoundTag saveCreeper(Creeper creeper) {
        CompoundTag creeperData = new CompoundTag();
        creeper.m_20240_(creeperData);
        return creeperData;
    }
}
