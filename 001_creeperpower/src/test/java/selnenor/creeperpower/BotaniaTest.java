/*
 * Checks that one detonation in an experimental chamber gives mana to a single flower: the empty
 * one 6 blocks east gets it, while the one already holding 100 mana 5 blocks east and the empty
 * one 13 blocks east get nothing. Botania is started as an extra mod, and both experimental
 * chances are set to 0.0 so those random rolls play no part in the result.
 */
package selnenor.creeperpower;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import botania.Botania;
import botania.EntropinnyumBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import selnenor.creeperpower.item.CreeperCapsuleItem;
import selnenor.creeperpower.registry.ModItems;
import standin.Host;

class BotaniaTest {
    /**
     * Places the flower at pos and seeds it with mana; the cast fails if the block entity there is
     * of another type.
     */
    static EntropinnyumBlockEntity flower(ServerLevel level, BlockPos pos, int mana) {
        level.m_7731_(pos, Botania.ENTROPINNYUM.get().m_49966_(), 3);
        EntropinnyumBlockEntity flower = (EntropinnyumBlockEntity) level.m_7702_(pos);
        flower.receiveMana(mana);
        return flower;
    }

    @Test
    void anExperimentalDetonationFeedsTheFirstEmptyEntropinnyumInRange() {
        Host host = Game.start("{\"experimentalDamageStageOneChance\": 0.0, \"experimentalFinalExplosionChance\": 0.0}", Botania.class.getName());
        ServerLevel level = host.overworld();
        BlockPos chamber = new BlockPos(0, 64, 3);
        Game.useOn(chamber, Direction.UP, new ItemStack(ModItems.EXPERIMENTAL_BLAST_CHAMBER.get()));
        EntropinnyumBlockEntity full = flower(level, chamber.m_142082_(5, 0, 0), 100);
        EntropinnyumBlockEntity empty = flower(level, chamber.m_142082_(6, 0, 0), 0);
        EntropinnyumBlockEntity far = flower(level, chamber.m_142082_(13, 0, 0), 0);
        Game.useOn(chamber, Direction.NORTH, CreeperCapsuleItem.filledCopy(new ItemStack(ModItems.BASIC_CREEPER_CAPSULE.get()), new CompoundTag(), false, null));
        // 200 ticks matches ChamberTest, where a loaded chamber still holds its creeper after 199
        // ticks and fires on the 200th.
        host.tick(200);
        assertEquals(6500, empty.getCurrentMana());
        assertEquals(100, full.getCurrentMana());
        assertEquals(0, far.getCurrentMana());
    }
}
