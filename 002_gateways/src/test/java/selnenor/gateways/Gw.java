package selnenor.gateways;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import selnenor.gateways.registry.ModItems;
import standin.Host;

/** Test helpers: start the mod once per JVM, build with blocks and act as the player. */
final class Gw {
    /** Lines GatewaysMod.LOGGER wrote, oldest first. */
    static final List<String> LOG = new ArrayList<>();

    private Gw() {
    }

    /** Starts the mod on a fresh game folder: no config file (the mod writes its defaults) and no saved world. */
    static Host start() {
        try (Stream<Path> files = Files.exists(Path.of("world")) ? Files.walk(Path.of("world")) : Stream.empty()) {
            for (Path file : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(file);
            Files.deleteIfExists(Path.of("config", "gateways.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Host host = Host.start(GatewaysMod.class.getName());
        AbstractAppender appender = new AbstractAppender("gw-test", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                LOG.add(event.getMessage().getFormattedMessage());
            }
        };
        appender.start();
        ((Logger) GatewaysMod.LOGGER).addAppender(appender);
        return host;
    }

    static ServerLevel level() {
        return Host.get().overworld();
    }

    static ServerPlayer player() {
        return Host.get().player();
    }

    /** Fills the box between the corners (both included). */
    static void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos pos : BlockPos.m_121940_(from, to)) level().m_7731_(pos, block.m_49966_(), 3);
    }

    static ItemStack wand() {
        return new ItemStack(ModItems.GATEWAY_WAND.get());
    }

    /** Fills the box with stone and selects it with a fresh wand (sneak-use on both corners); returns the wand. */
    static ItemStack select(BlockPos from, BlockPos to) {
        fill(from, to, Blocks.f_50069_);
        ItemStack wand = wand();
        use(wand, from, true);
        use(wand, to, true);
        return wand;
    }

    /** The player right-clicks the top of the block at pos holding the stack (sneaking or not); returns the last message. */
    static String use(ItemStack stack, BlockPos pos, boolean sneak) {
        ServerPlayer p = player();
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        p.m_20260_(sneak);
        p.f_8941_.m_7179_(p, p.m_9236_(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0.5, 0), Direction.UP, pos, false));
        return lastMessage();
    }

    /** The player left-clicks the block at pos holding the stack; returns the last message. */
    static String attack(ItemStack stack, BlockPos pos, boolean sneak) {
        ServerPlayer p = player();
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        p.m_20260_(sneak);
        p.f_8941_.leftClickBlock(pos);
        return lastMessage();
    }

    static String lastMessage() {
        List<Component> messages = player().messages();
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1).getString();
    }
}
