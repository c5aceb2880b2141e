/*
 * Holds the gateway rules read from gateways.json in the config directory: allowed dimensions,
 * blacklisted blocks, whether bedrock may be gated, and a cluster size cap. loadOrCreate writes a
 * default file if none exists, parses the file with Gson and normalizes the result. Only then does
 * it replace the static instance, so callers of get() never see a half-built config. normalize
 * derives transient lookup sets from the public string lists, and the query methods read those
 * sets plus the plain fields.
 */
package selnenor.gateways.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import selnenor.gateways.GatewaysMod;
import selnenor.gateways.registry.ModBlocks;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

public class GatewayConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("gateways.json");
    private static final List<String> DEFAULT_DIMENSIONS = List.of(
            "minecraft:overworld",
            "minecraft:the_nether",
            "minecraft:the_end"
    );

    /**
     * Starts as a normalized default, so get() returns usable sets before any file has been
     * loaded.
     */
    private static GatewayConfig instance = createDefault();

    /**
     * A value of 0 means no limit in allowsClusterSize, and normalize clamps negative values up to
     * 0.
     */
    public int maxCluster = 24;
    public boolean gateBedrock = false;
    public List<String> allowDimensions = new ArrayList<>(DEFAULT_DIMENSIONS);
    public List<String> blacklistBlocks = new ArrayList<>();

    /**
     * Marked transient so Gson neither writes nor reads them. They stay empty until normalize
     * rebuilds them from the string lists.
     */
    private transient Set<ResourceLocation> allowedDimensions = Set.of();
    private transient Set<ResourceLocation> blacklistedBlocks = Set.of();

    public static GatewayConfig get() {
        return instance;
    }

    public static Path getPath() {
        return CONFIG_PATH;
    }

    /**
     * Any exception, such as an I/O error or malformed JSON, is logged and returns false without
     * touching instance. When Gson yields null, as it does for an empty file, the defaults are
     * used.
     */
    public static boolean loadOrCreate() {
        try {
            if (Files.notExists(CONFIG_PATH)) {
                writeDefault();
            }

            GatewayConfig loaded;
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                loaded = GSON.fromJson(reader, GatewayConfig.class);
            }

            if (loaded == null) {
                loaded = createDefault();
            }

            loaded.normalize();
            instance = loaded;
            GatewaysMod.LOGGER.info("Loaded Gateways config from {}", CONFIG_PATH);
            return true;
        } catch (Exception e) {
            GatewaysMod.LOGGER.error("Failed to load Gateways config from {}", CONFIG_PATH, e);
            return false;
        }
    }

    public boolean isDimensionAllowed(ServerLevel level) {
        return allowedDimensions.contains(level.m_46472_().m_135782_());
    }

    /**
     * The first three checks reject the mod's own gateway air block and states matched by the
     * other two checks. Bedrock is rejected unless gateBedrock is set, and then the blacklist is
     * consulted.
     */
    public boolean canGateState(BlockState state) {
        if (state.m_60795_() || state.m_60713_(ModBlocks.GATEWAY_AIR.get()) || state.m_155947_()) {
            return false;
        }

        if (!gateBedrock && state.m_60713_(Blocks.f_50752_)) {
            return false;
        }

        ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        // A block with no registry key is allowed rather than rejected.
        return blockId == null || !blacklistedBlocks.contains(blockId);
    }

    public boolean canGateBlock(ServerLevel level, BlockPos pos) {
        return isDimensionAllowed(level) && canGateState(level.m_8055_(pos));
    }

    /**
     * With maxCluster 24, a size of 24 passes and 25 fails; with maxCluster 0, every size passes.
     */
    public boolean allowsClusterSize(int clusterSize) {
        return maxCluster <= 0 || clusterSize <= maxCluster;
    }

    public int getMaxCluster() {
        return maxCluster;
    }

    private static GatewayConfig createDefault() {
        GatewayConfig config = new GatewayConfig();
        config.normalize();
        return config;
    }

    private static void writeDefault() throws IOException {
        // The parent directories are created first so that writing into a fresh config directory
        // does not fail.
        Files.createDirectories(CONFIG_PATH.getParent());
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(createDefault(), writer);
        }
    }

    /**
     * Gson leaves the field initializers in place for keys that are missing. A list written
     * explicitly as null in the JSON falls back here to the default dimensions or to an empty
     * blacklist.
     */
    private void normalize() {
        this.maxCluster = Math.max(0, this.maxCluster);
        this.allowDimensions = normalizeResourceList(this.allowDimensions == null ? DEFAULT_DIMENSIONS : this.allowDimensions, "dimension");
        this.blacklistBlocks = normalizeResourceList(this.blacklistBlocks == null ? List.of() : this.blacklistBlocks, "block");
        this.allowedDimensions = Collections.unmodifiableSet(toResourceSet(this.allowDimensions));
        this.blacklistedBlocks = Collections.unmodifiableSet(toResourceSet(this.blacklistBlocks));
    }

    /**
     * Drops null entries, and drops unparseable ones with a warning. Each kept entry is stored as
     * its parsed id's string form, so the lists written back match the ids in the sets.
     */
    private static List<String> normalizeResourceList(List<String> values, String label) {
        List<String> normalized = new ArrayList<>();
        for (String value : values) {
            if (value == null) {
                continue;
            }

            ResourceLocation id = ResourceLocation.m_135820_(value);
            if (id == null) {
                GatewaysMod.LOGGER.warn("Ignoring invalid Gateways config {} id '{}'", label, value);
                continue;
            }

            normalized.add(id.toString());
        }
        return normalized;
    }

    /**
     * Only normalized lists reach this method, so every entry parses. The HashSet collapses
     * duplicate ids.
     */
    private static Set<ResourceLocation> toResourceSet(List<String> values) {
        Set<ResourceLocation> resources = new HashSet<>();
        for (String value : values) {
            ResourceLocation id = ResourceLocation.m_135820_(value);
            if (id != null) {
                resources.add(id);
            }
        }
        return resources;
    }
}
