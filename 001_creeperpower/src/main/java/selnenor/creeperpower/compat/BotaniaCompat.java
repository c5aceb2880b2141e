/*
 * Gives a configured amount of mana to the first empty Entropinnyum block entity found in a cube
 * around a point, reaching it only through reflection by method name.
 * tryFeedExperimentalEntropinnyum scans the cube, isEntropinnyum and isEmptyManaReceiver filter
 * the candidates, and addMana tries receiveMana and then addMana through callVoidInt. Reflective
 * failures are swallowed and turned into null or false, so a block whose methods are missing or
 * throw is left untouched apart from a debug log line.
 */
package selnenor.creeperpower.compat;

import selnenor.creeperpower.CreeperPowerMod;
import selnenor.creeperpower.config.CreeperPowerConfig;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

public class BotaniaCompat {
    private static final String BOTANIA_MOD_ID = "botania";

    public static void tryFeedExperimentalEntropinnyum(ServerLevel level, BlockPos origin) {
        // Returns before any scan when the compat flag is off, the mana amount is zero or
        // negative, or the botania mod is not loaded.
        if (!CreeperPowerConfig.botaniaExperimentalEntropinnyumCompat() || CreeperPowerConfig.botaniaEntropinnyumMana() <= 0 || !ModList.get().isLoaded(BOTANIA_MOD_ID)) {
            return;
        }

        // sanitize keeps the range in 1..32; at the default of 12 the cube spans 25 blocks per
        // side, 15,625 positions, and findFirst stops at the first match.
        int range = CreeperPowerConfig.botaniaEntropinnyumRange();
        BlockPos.m_121990_(origin.m_142082_(-range, -range, -range), origin.m_142082_(range, range, range))
                .map(level::m_7702_)
                .filter(blockEntity -> blockEntity != null && isEntropinnyum(blockEntity))
                .filter(BotaniaCompat::isEmptyManaReceiver)
                .findFirst()
                .ifPresent(blockEntity -> addMana(blockEntity, CreeperPowerConfig.botaniaEntropinnyumMana()));
    }

    private static boolean isEntropinnyum(BlockEntity blockEntity) {
        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(blockEntity.m_58900_().m_60734_());
        // Checks the registry namespace and path first; the class-name test below is a fallback
        // for block entities whose block id lacks the word.
        if (blockId != null && BOTANIA_MOD_ID.equals(blockId.m_135827_()) && blockId.m_135815_().contains("entropinnyum")) {
            return true;
        }
        return blockEntity.getClass().getName().toLowerCase(Locale.ROOT).contains("entropinnyum");
    }

    private static boolean isEmptyManaReceiver(BlockEntity blockEntity) {
        Integer currentMana = callInt(blockEntity, "getCurrentMana");
        // A null count, from a missing getCurrentMana or a failed call, counts as empty, so such a
        // block is still fed.
        return currentMana == null || currentMana <= 0;
    }

    private static void addMana(BlockEntity blockEntity, int mana) {
        // The || tries addMana only when receiveMana is absent or its call throws; m_6596_ runs
        // only after one of them succeeds.
        if (callVoidInt(blockEntity, "receiveMana", mana) || callVoidInt(blockEntity, "addMana", mana)) {
            blockEntity.m_6596_();
            return;
        }

        CreeperPowerMod.LOGGER.debug("Could not feed Botania Entropinnyum at {}", blockEntity.m_58899_());
    }

    private static Integer callInt(Object target, String methodName) {
        try {
            Method method = findMethod(target.getClass(), methodName);
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            Object result = method.invoke(target);
            // A non-Number result, including the null that invoke returns for a void method, maps
            // to null.
            return result instanceof Number number ? number.intValue() : null;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            return null;
        }
    }

    private static boolean callVoidInt(Object target, String methodName, int value) {
        try {
            Method method = findMethod(target.getClass(), methodName, int.class);
            if (method == null) {
                return false;
            }
            method.setAccessible(true);
            // The return value is ignored; success means only that invoke did not throw.
            method.invoke(target, value);
            return true;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            return false;
        }
    }

    // Walks up the class hierarchy for declared methods, then falls back to public ones.
    private static Method findMethod(Class<?> type, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException {
        Class<?> current = type;
        while (current != null) {
            try {
                return current.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                current = current.getSuperclass();
            }
        }
        // Reached only when no class in the chain declares the method; getMethod also searches
        // public interface methods, and its NoSuchMethodException is caught by the callers.
        return type.getMethod(methodName, parameterTypes);
    }
}
