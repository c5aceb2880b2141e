// Stand-in for Minecraft 1.18.2 with Forge: a broken block's drops from data/<namespace>/loot_tables/blocks/<path>.json (item entries, copy_nbt from the block entity).
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockLoot {
    private BlockLoot() {
    }

    /** Drops at pos what the block's loot table gives (nothing without a table): each item entry, once per roll of its pool. */
    public static void drop(Level level, BlockPos pos, BlockState state, @Nullable BlockEntity be) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return;
        String name = "data/" + id.m_135827_() + "/loot_tables/blocks/" + id.m_135815_() + ".json";
        try (InputStream in = BlockLoot.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) return;
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                // Only a plain number of rolls is read here, and bonus_rolls and every condition
                // are ignored; Minecraft also takes number providers such as uniform ranges and
                // checks conditions like survives_explosion.
                int rolls = pool.getAsJsonObject().has("rolls") ? pool.getAsJsonObject().get("rolls").getAsInt() : 1;
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    if (!"minecraft:item".equals(e.get("type").getAsString())) continue;
                    for (int i = 0; i < rolls; i++) {
                        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.get("name").getAsString())));
                        // Only copy_nbt is applied and each op replaces its target; Minecraft also
                        // runs functions such as set_count and honours the merge and append ops.
                        if (e.has("functions")) for (JsonElement f : e.getAsJsonArray("functions")) copyNbt(f.getAsJsonObject(), be, stack);
                        Block.m_49840_(level, pos, stack);
                    }
                }
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** minecraft:copy_nbt from the block entity: each op puts the saved value under its dotted target path in the item's tag. */
    private static void copyNbt(JsonObject function, @Nullable BlockEntity be, ItemStack stack) {
        if (be == null || !"minecraft:copy_nbt".equals(function.get("function").getAsString())) return;
        CompoundTag saved = be.m_187482_();
        for (JsonElement o : function.getAsJsonArray("ops")) {
            Tag value = saved.m_128423_(o.getAsJsonObject().get("source").getAsString());
            if (value == null) continue;
            String[] path = o.getAsJsonObject().get("target").getAsString().split("\\.");
            CompoundTag into = stack.m_41784_();
            for (int i = 0; i < path.length - 1; i++) {
                if (!into.m_128441_(path[i])) into.m_128365_(path[i], new CompoundTag());
                into = into.m_128469_(path[i]);
            }
            into.m_128365_(path[path.length - 1], value.m_6426_());
        }
    }
}
