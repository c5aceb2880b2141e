package selnenor.creeperpower;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import standin.Host;

/** Test helpers: start the mod with a config file, and act as the player. */
final class Game {
    static final Path CONFIG = Path.of("config", "creeperpower.json");

    private Game() {
    }

    /** Writes the config file (null: none, so the mod writes its defaults), then starts the mod and the extra mods. */
    static Host start(String configJson, String... extraMods) {
        writeConfig(configJson);
        String[] mods = new String[extraMods.length + 1];
        mods[0] = CreeperPowerMod.class.getName();
        System.arraycopy(extraMods, 0, mods, 1, extraMods.length);
        return Host.start(mods);
    }

    static void writeConfig(String json) {
        try {
            Files.deleteIfExists(CONFIG);
            if (json != null) {
                Files.createDirectories(CONFIG.getParent());
                Files.writeString(CONFIG, json);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static String readConfig() {
        try {
            return Files.readString(CONFIG);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player right-clicks the face of the block at pos holding the stack. */
    static InteractionResult useOn(BlockPos pos, Direction face, ItemStack stack) {
        ServerPlayer p = Host.get().player();
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        Vec3 at = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        return p.f_8941_.m_7179_(p, p.m_9236_(), stack, InteractionHand.MAIN_HAND, new BlockHitResult(at, face, pos, false));
    }

    /** The player right-clicks in the air holding the stack. */
    static InteractionResult use(ItemStack stack) {
        ServerPlayer p = Host.get().player();
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        return p.f_8941_.m_6261_(p, p.m_9236_(), stack, InteractionHand.MAIN_HAND);
    }

    static ItemStack held() {
        return Host.get().player().m_21120_(InteractionHand.MAIN_HAND);
    }

    static <T extends Entity> List<T> entities(Class<T> type) {
        return Host.get().overworld().entities().stream().filter(type::isInstance).map(type::cast).filter(Entity::m_6084_).toList();
    }
}
