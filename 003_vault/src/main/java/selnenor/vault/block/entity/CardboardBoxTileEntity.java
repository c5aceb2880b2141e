/*
 * Builds a cardboard box's loot list on request by running a LootTableGenerator between the PRE
 * and POST phases of LOOTABLE_BLOCK_GENERATION_EVENT. Generation reads the loot table, version and
 * random back from the Data that the PRE call returns, so those values replace the ones passed in.
 * Inside a vault, the vault's version and seed drive the roll, and each item passes through
 * LootInitialization. Elsewhere, Version.latest() and a nano-time random are used.
 */
package selnenor.vault.block.entity;

import selnenor.vault.block.base.LootableTileEntity;
import selnenor.vault.core.Version;
import selnenor.vault.core.data.key.LootTableKey;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.LootableBlockGenerationEvent;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.world.loot.generator.LootTableGenerator;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.util.LootInitialization;
import selnenor.vault.util.calc.ItemQuantityHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class CardboardBoxTileEntity extends LootableTileEntity {

    public CardboardBoxTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.CARDBOARD_BOX_TILE_ENTITY, pos, state);
    }

    @Override
    public List<ItemStack> generateLoot(@Nullable ServerPlayer player) {
        // Without a level or a loot table, the result is an empty List.of() and no event fires.
        if (this.f_58857_ == null) {
            return List.of();
        }

        ResourceLocation lootTable = this.getLootTable();
        if (lootTable == null) {
            return List.of();
        }

        // A level that is not a ServerLevel yields no vault, so version and random fall back to
        // Version.latest() and JavaRandom.ofNanoTime().
        ServerLevel serverLevel = this.f_58857_ instanceof ServerLevel sl ? sl : null;
        Optional<Vault> vault = serverLevel == null ? Optional.empty() : VaultUtils.getVault(serverLevel);
        Version version = vault.map(v -> v.get(Vault.VERSION)).orElse(Version.latest());
        RandomSource random = vault.map(v -> JavaRandom.ofInternal(v.get(Vault.SEED))).orElse(JavaRandom.ofNanoTime());

        List<ItemStack> loot = new ArrayList<>();

        LootableBlockGenerationEvent.Data data = CommonEvents.LOOTABLE_BLOCK_GENERATION_EVENT.invoke(
                player,
                this.m_58900_(),
                this.m_58899_(),
                lootTable,
                this,
                loot,
                version,
                random,
                LootableBlockGenerationEvent.Phase.PRE
        );

        // Generate loot
        LootTableKey key = VaultRegistry.LOOT_TABLE.getKey(data.getLootTable());
        // A table with no registered LootTableKey skips generation, leaving the list as the PRE
        // call left it.
        if (key != null) {
            // The quantity argument is 0 without a player, otherwise 0.8 times
            // ItemQuantityHelper.getItemQuantity; for example, 0.5 gives 0.4.
            LootTableGenerator generator = new LootTableGenerator(
                    data.getVersion(),
                    key,
                    player == null ? 0 : ItemQuantityHelper.getItemQuantity(player) * 0.8f
            );
            generator.setSource(player);
            generator.generate(data.getRandom());
            generator.getItems().forEachRemaining(loot::add);
        }

        // Setup vault data on loot if generation is in a vault.
        vault.ifPresent(v -> loot.replaceAll(itemStack -> LootInitialization.initializeVaultLoot(itemStack, v, this.m_58899_(), data.getRandom())));

        // The POST return value is ignored, but the same list object is passed and returned, so
        // any changes a POST handler makes to it appear in the result.
        CommonEvents.LOOTABLE_BLOCK_GENERATION_EVENT.invoke(
                player,
                this.m_58900_(),
                this.m_58899_(),
                data.getLootTable(),
                this,
                loot,
                data.getVersion(),
                data.getRandom(),
                LootableBlockGenerationEvent.Phase.POST
        );

        return loot;
    }

}
