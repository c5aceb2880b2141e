/*
 * Activating this pandora action inside a vault rolls a configured loot table and drops the
 * resulting items at the activation position, one per tick, through the server scheduler. Its
 * Config holds the loot table identifier and serializes it to NBT, JSON and bit buffers after the
 * parent config's own fields.
 */
package selnenor.vault.core.vault.pandora;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.world.loot.generator.LootTableGenerator;
import selnenor.vault.util.LootInitialization;
import selnenor.vault.util.ServerScheduler;
import selnenor.vault.util.calc.ItemQuantityHelper;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public class LootTablePandoraAction extends PandoraAction<LootTablePandoraAction.Config> {

    public LootTablePandoraAction() {
        super(new Config());
    }

    public LootTablePandoraAction(Config config) {
        super(config);
    }

    @Override
    public boolean onMerge(PandoraAction<?> that) {
        // Always declines to merge with another action, whatever its type.
        return false;
    }

    @Override
    public void onActivate(ServerLevel world, @Nullable ServerPlayer player, BlockPos pos, RandomSource random) {
        // Does nothing when the level has no vault.
        VaultUtils.getVault(world).ifPresent(vault -> {
            NonNullList<ItemStack> loot = NonNullList.m_122779_();
            // Without a player the quantity bonus is 0.0F. The generator also takes the vault's
            // version and the registry key of the configured loot table.
            LootTableGenerator generator = new LootTableGenerator(
                    vault.get(Vault.VERSION),
                    VaultRegistry.LOOT_TABLE.getKey(this.getConfig().lootTable),
                    player == null ? 0.0F : ItemQuantityHelper.getItemQuantity(player));

            generator.generate(random);
            generator.getItems().forEachRemaining(loot::add);
            // getAndAdd returns the value before incrementing, so the first item is scheduled with
            // 0, the second with 1 and the third with 2.
            AtomicInteger tick = new AtomicInteger();

            // Drop one item per tick
            loot.forEach(item -> ServerScheduler.INSTANCE.schedule(tick.getAndAdd(1), () -> {
                // Loot initialization runs at drop time, inside the scheduled task, with the same
                // random source and position.
                Block.m_49840_(world, pos, LootInitialization.initializeVaultLoot(item, vault, pos, random));
            }));
        });
    }

    public static class Config extends PandoraAction.Config {

        /**
         * Null after the no-argument constructor until one of the read methods fills it.
         */
        private ResourceLocation lootTable;

        public Config(ResourceLocation lootTable) {
            this.lootTable = lootTable;
        }

        public Config() {

        }

        @Override
        public Optional<CompoundTag> writeNbt() {
            return super.writeNbt().map(tag -> {
                // The key is added only when the parent produced a tag and the adapter yields one.
                Adapters.IDENTIFIER.writeNbt(this.lootTable).ifPresent(lootTableTag -> tag.m_128365_("lootTable", lootTableTag));
                return tag;
            });
        }

        @Override
        public void readNbt(CompoundTag nbt) {
            super.readNbt(nbt);
            // A missing or unreadable entry makes orElseThrow throw rather than leave the field
            // unset.
            this.lootTable = Adapters.IDENTIFIER.readNbt(nbt.m_128423_("lootTable")).orElseThrow();
        }

        @Override
        public Optional<JsonObject> writeJson() {
            return super.writeJson().map(json -> {
                Adapters.IDENTIFIER.writeJson(this.lootTable).ifPresent(element -> json.add("lootTable", element));
                return json;
            });
        }

        @Override
        public void readJson(JsonObject json) {
            super.readJson(json);
            this.lootTable = Adapters.IDENTIFIER.readJson(json.get("lootTable")).orElseThrow();
        }

        @Override
        public void writeBits(BitBuffer buffer) {
            // Parent fields are written first and the identifier after, so readBits must read them
            // in the same order.
            super.writeBits(buffer);
            Adapters.IDENTIFIER.writeBits(this.lootTable, buffer);
        }

        @Override
        public void readBits(BitBuffer buffer) {
            super.readBits(buffer);
            this.lootTable = Adapters.IDENTIFIER.readBits(buffer).orElseThrow();
        }
    }
}
