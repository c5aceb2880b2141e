// Stand-in for Minecraft 1.18.2 with Forge: the server: its levels (made on first request), players and commands.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class MinecraftServer implements java.util.concurrent.Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;
    private net.minecraft.world.level.GameRules gameRules;
    private final java.util.List<TickTask> tasks = new java.util.ArrayList<>();
    private final java.util.Queue<Runnable> submitted = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public MinecraftServer() {
        m_129880_(Level.f_46428_);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, d -> new ServerLevel(this, d));
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public net.minecraft.world.level.GameRules m_129900_() {
        if (gameRules == null) gameRules = new net.minecraft.world.level.GameRules();
        return gameRules;
    }

    /** The world folder ("world"), or a folder in it. */
    public java.nio.file.Path m_129843_(net.minecraft.world.level.storage.LevelResource resource) {
        return java.nio.file.Paths.get("world").resolve(resource.m_78187_());
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public int m_129921_() {
        return tickCount;
    }

    public void tickCount(int ticks) {
        this.tickCount = ticks;
    }

    /** Queues the task; it runs at the start of the first tick at or after its tick. */
    public void m_6937_(TickTask task) {
        tasks.add(task);
    }

    /** Runs the queued tasks that are due (standin.Host calls this each tick). */
    public void runTasks() {
        java.util.List<TickTask> due = new java.util.ArrayList<>();
        tasks.removeIf(t -> t.m_136254_() <= tickCount && due.add(t));
        due.forEach(TickTask::run);
        for (Runnable r; (r = submitted.poll()) != null; ) r.run();
    }

    /** Work handed to the server thread (from any thread) runs with the next tick's tasks. */
    @Override
    public void execute(Runnable task) {
        submitted.add(task);
    }

    /** Not a single-player world: players join this host's server, so permission checks apply. */
    public boolean m_129792_() {
        return false;
    }

    /** No player owns this host's world, since it is not a single-player one. */
    public boolean m_7779_(GameProfile profile) {
        return false;
    }

    public boolean m_6982_() {
        return false;
    }

    /** The server console: permission 4, output to the given sink. */
    public CommandSourceStack m_129893_(net.minecraft.commands.CommandSource output) {
        return new CommandSourceStack(output, Vec3.f_82478_, m_129783_(), 4, "Server", new TextComponent("Server"), this, null);
    }
}
