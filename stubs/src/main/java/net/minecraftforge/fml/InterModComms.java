// Stand-in for Minecraft 1.18.2 with Forge: messages one mod sends another at start, kept for the mod they are sent to until it takes them.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class InterModComms {
    private static final Map<String, List<IMCMessage>> QUEUES = new HashMap<>();

    public record IMCMessage(String method, Supplier<?> messageSupplier) {
    }

    public static void sendTo(String modId, String method, Supplier<?> thing) {
        QUEUES.computeIfAbsent(modId, id -> new ArrayList<>()).add(new IMCMessage(method, thing));
    }

    /** Takes the messages sent to the mod so far, in the order they were sent. */
    public static Stream<IMCMessage> getMessages(String modId) {
        List<IMCMessage> messages = QUEUES.remove(modId);
        return messages == null ? Stream.empty() : messages.stream();
    }
}
