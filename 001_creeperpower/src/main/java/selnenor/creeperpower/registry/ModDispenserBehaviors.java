/*
 * Lets dispensers fire both capsule items as CreeperCapsuleProjectile entities. register reads the
 * items with get(), so it can only run after the item registry has been filled.
 */
package selnenor.creeperpower.registry;

import selnenor.creeperpower.entity.CreeperCapsuleProjectile;

import net.minecraft.core.Position;
import net.minecraft.core.dispenser.AbstractProjectileDispenseBehavior;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;

public class ModDispenserBehaviors {
    public static void register() {
        registerCapsule(ModItems.BASIC_CREEPER_CAPSULE.get());
        registerCapsule(ModItems.STABLE_CREEPER_CAPSULE.get());
    }

    private static void registerCapsule(Item item) {
        DispenserBlock.m_52672_(item, new AbstractProjectileDispenseBehavior() {
            @Override
            protected Projectile m_6895_(Level level, Position position, ItemStack stack) {
                // The projectile starts at the dispense position's three coordinates and receives
                // the dispensed stack as given.
                return new CreeperCapsuleProjectile(level, position.m_7096_(), position.m_7098_(), position.m_7094_(), stack);
            }
        });
    }
}
