// Stand-in for Minecraft 1.18.2 with Forge: starts the named mods as Forge would, runs a server with one joined player and its client side.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderLevelLastEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;
import top.theillusivec4.curios.api.CuriosApi;

public final class Host {
    private static Host running;
    private final List<IEventBus> modBuses;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new HashMap<>();

    private Host(List<IEventBus> modBuses, MinecraftServer server, ServerPlayer player) {
        this.modBuses = modBuses;
        this.server = server;
        this.player = player;
    }

    /** Starts the mods (once per JVM): construct them, post the registry and setup events and the one at which they message other mods (Curios then takes its messages), start the server, join a player. */
    public static Host start(String... modClassNames) {
        if (running != null) throw new IllegalStateException("standin.Host was already started in this JVM");
        AccessorMixins.install(Host.class.getClassLoader());
        Object[] vanilla = {Blocks.f_50016_, Items.f_41852_, EntityType.f_20558_, DispenserBlockEntity.TYPE};
        List<IEventBus> buses = new ArrayList<>();
        for (String name : modClassNames) buses.add(construct(name));
        FMLJavaModLoadingContext.set(null);

        List<IForgeRegistry<?>> registries = new ArrayList<>(List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS));
        for (ForgeRegistry<?> r : ForgeRegistry.ALL) if (!registries.contains(r)) registries.add(r);
        for (IForgeRegistry<?> r : registries) postAll(buses, new RegistryEvent.Register<>(r));
        postAll(buses, new net.minecraftforge.event.entity.EntityAttributeCreationEvent());
        // Setup events go to each mod bus in turn on the calling thread; Forge dispatches them to
        // mods in parallel and also posts FMLConstructModEvent, InterModProcessEvent and
        // FMLLoadCompleteEvent, none of which are posted here.
        postAll(buses, new FMLCommonSetupEvent());
        ParallelDispatchEvent.runEnqueuedWork();
        postAll(buses, new FMLClientSetupEvent());
        ParallelDispatchEvent.runEnqueuedWork();
        postAll(buses, new InterModEnqueueEvent());
        ParallelDispatchEvent.runEnqueuedWork();
        CuriosApi.processMessages();
        postAll(buses, new EntityRenderersEvent.RegisterLayerDefinitions());
        postAll(buses, new EntityRenderersEvent.RegisterRenderers());
        postAll(buses, new net.minecraftforge.client.event.ModelRegistryEvent());
        postAll(buses, new net.minecraftforge.client.event.ParticleFactoryRegisterEvent());

        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), Commands.CommandSelection.ALL));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        ServerLevel overworld = server.m_129783_();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
        ServerPlayer player = new ServerPlayer(server, overworld, profile);
        // The player is put at fixed coordinates, where Minecraft places a joining player at the
        // level's spawn point.
        player.m_7678_(0.5, 64, 0.5, 0, 0);
        server.m_6846_().m_11314_().add(player);
        overworld.m_7967_(player);
        ClientLevel clientLevel = new ClientLevel(Level.f_46428_);
        overworld.setClientMirror(clientLevel);
        LocalPlayer localPlayer = new LocalPlayer(clientLevel, profile);
        clientLevel.m_7967_(localPlayer);
        Minecraft.m_91087_().f_91073_ = clientLevel;
        Minecraft.m_91087_().f_91074_ = localPlayer;
        running = new Host(buses, server, player);
        running.syncClient();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return running;
    }

    private static IEventBus construct(String className) {
        try {
            Class<?> cls = Class.forName(className);
            Mod mod = cls.getAnnotation(Mod.class);
            if (mod == null) throw new IllegalArgumentException(className + " has no @Mod");
            EventBus bus = new EventBus();
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(mod.value(), bus));
            ModList.get().add(mod.value());
            cls.getDeclaredConstructor().newInstance();
            for (Class<?> sub : subscribers(cls, mod.value())) {
                // The dist of the annotation is ignored, so client-only subscribers are registered
                // too; FML registers a subscriber only when its dist includes the running side.
                Mod.EventBusSubscriber ann = sub.getAnnotation(Mod.EventBusSubscriber.class);
                Class.forName(sub.getName(), true, sub.getClassLoader()); // loaded (static blocks run) as FML loads subscribers
                (ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(sub);
            }
            return bus;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + className, e);
        }
    }

    /** The classes of the mod's code source annotated @Mod.EventBusSubscriber with its mod id (or none). */
    private static List<Class<?>> subscribers(Class<?> modClass, String modId) {
        byte[] marker = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
        List<Class<?>> out = new ArrayList<>();
        try {
            Path root = Paths.get(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
            List<String> names = new ArrayList<>();
            if (Files.isDirectory(root)) {
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                        if (contains(Files.readAllBytes(p), marker)) names.add(root.relativize(p).toString());
                    }
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (JarEntry e : (Iterable<JarEntry>) jar.stream()::iterator) {
                        if (!e.getName().endsWith(".class")) continue;
                        try (InputStream in = jar.getInputStream(e)) {
                            if (contains(in.readAllBytes(), marker)) names.add(e.getName());
                        }
                    }
                }
            }
            for (String n : names) {
                Class<?> c = Class.forName(n.replace('\\', '/').replace('/', '.').replaceAll("\\.class$", ""), false, modClass.getClassLoader());
                Mod.EventBusSubscriber ann = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (ann != null && (ann.modid().isEmpty() || ann.modid().equals(modId))) out.add(c);
            }
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not scan the classes of " + modClass.getName(), e);
        }
        return out;
    }

    private static boolean contains(byte[] data, byte[] marker) {
        outer:
        for (int i = 0; i <= data.length - marker.length; i++) {
            for (int j = 0; j < marker.length; j++) if (data[i + j] != marker[j]) continue outer;
            return true;
        }
        return false;
    }

    private static void postAll(List<IEventBus> buses, Event event) {
        for (IEventBus bus : buses) bus.post(event);
    }

    public static Host get() {
        return running;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    public ServerLevel level(ResourceKey<Level> dimension) {
        return server.m_129880_(dimension);
    }

    public ServerPlayer player() {
        return player;
    }

    /** Another player joins the overworld at (x, 64, z) (no client of its own: messages to it are dropped); posts PlayerLoggedInEvent. */
    public ServerPlayer join(String name, double x, double z) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer other = new ServerPlayer(server, overworld(), profile);
        other.m_7678_(x, 64, z, 0, 0);
        server.m_6846_().m_11314_().add(other);
        overworld().m_7967_(other);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(other));
        return other;
    }

    /** The mod event buses, in start order. */
    public List<IEventBus> modBuses() {
        return modBuses;
    }

    /** n game ticks: server tick events, each level (scheduled ticks, entities and players, block entities), then the client tick and a frame. */
    public void tick(int n) {
        // Each server tick is followed at once by one client tick and one frame on the same
        // thread; in Minecraft the client runs on its own thread and draws frames at its own rate.
        for (int i = 0; i < n; i++) {
            server.runTasks();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
            for (ServerLevel level : List.copyOf((java.util.Collection<ServerLevel>) server.m_129785_())) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level));
                level.tick();
                MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level));
            }
            server.tickCount(server.m_129921_() + 1);
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
            clientTick();
        }
    }

    private void syncClient() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        if (player.f_19853_.m_46472_() != local.f_19853_.m_46472_()) {
            // The player changed dimension: the client gets a fresh level of the new one.
            ClientLevel level = new ClientLevel(player.f_19853_.m_46472_());
            ((ServerLevel) player.f_19853_).setClientMirror(level);
            local.f_19853_ = level;
            level.m_7967_(local);
            Minecraft.m_91087_().f_91073_ = level;
        }
        // Position, rotation and game time are copied straight from the server, with no packets
        // and no interpolation as in Minecraft.
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        Minecraft.m_91087_().f_91073_.setGameTime(overworld().m_46467_());
    }

    private void clientTick() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        mc.f_91073_.tick();
        mc.f_91061_.m_107388_();
        syncClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        frame();
    }

    /** One frame: block entity renderers within 64 blocks of the player, then RenderLevelLastEvent (nothing is drawn). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void frame() {
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91062_.beginFrame();
        mc.f_91063_.m_109153_().setPosition(mc.f_91074_.m_146892_());
        mc.f_91063_.m_109153_().setRotation(mc.f_91074_.m_146909_(), mc.f_91074_.m_146908_());
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        for (BlockEntity be : mc.f_91073_.blockEntities()) {
            BlockEntityRenderer renderer = renderers.computeIfAbsent(be.m_58903_(), t -> BlockEntityRenderers.create((BlockEntityType) t));
            // A fixed 64-block distance is used for every renderer and nothing is culled by the
            // view; Minecraft asks each renderer for its view distance and skips block entities
            // outside the frustum.
            if (renderer != null && be.m_58899_().m_123331_(mc.f_91074_.m_142538_()) <= 64 * 64) {
                renderer.m_6922_(be, 0.0F, new PoseStack(), buffers, 15728880, OverlayTexture.f_118083_);
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderLevelLastEvent(new PoseStack(), 0.0F));
        // Only the Post event is posted here; Forge also posts a Pre event before the overlay is
        // drawn.
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.RenderGameOverlayEvent.Post(new PoseStack(), net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType.ALL));
    }

    /** Runs the command as the server console (permission 4); returns the feedback and errors, one per line. */
    public String command(String command) {
        List<String> out = new ArrayList<>();
        server.m_129892_().m_82117_(server.m_129893_((message, sender) -> out.add(message.getString())), command);
        return String.join("\n", out);
    }

    /** Runs the command as the player, with its permission level; the feedback also reaches the player. */
    public String commandAs(ServerPlayer who, String command) {
        List<String> out = new ArrayList<>();
        CommandSource sink = (message, sender) -> {
            out.add(message.getString());
            who.m_6352_(message, sender);
        };
        CommandSourceStack source = new CommandSourceStack(sink, who.m_20182_(), who.m_9236_(), who.permissionLevel(),
                who.m_36316_().getName(), who.m_7755_(), server, who);
        server.m_129892_().m_82117_(source, command);
        return String.join("\n", out);
    }

    /** Stops the server: stopping event, players leave, saved data is written, stopped event. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : List.copyOf(server.m_6846_().m_11314_())) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        // Only each level's saved data is written here; a Minecraft server also saves chunks and
        // player data as it stops.
        for (ServerLevel level : server.m_129785_()) level.m_8895_().m_78151_();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Starts the mods, then runs each line of standard input as a console command and prints its feedback; end of input stops the server. */
    public static void main(String... modClassNames) throws IOException {
        Host host = start(modClassNames);
        System.out.println("Started " + String.join(", ", modClassNames) + "; reading commands from standard input");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            String out = host.command(line.trim());
            if (!out.isEmpty()) System.out.println(out);
        }
        host.stop();
    }
}
