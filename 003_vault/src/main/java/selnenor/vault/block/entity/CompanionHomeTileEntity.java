/*
 * Stores a companion item and a colour for a companion home block, builds a PetEntity for
 * rendering, and in tick turns the companion's cooldown into the block's COOLDOWN_PERCENT
 * property. tick skips levels where m_5776_ is true, recomputes the percent at most once per 200
 * game-time ticks, and writes the block state only when the value differs. Current and total
 * cooldowns are cached per companion UUID in two static caches shared by every home; entries
 * expire 10 seconds after writing. setCompanion invalidates both entries for the new stack's UUID.
 */
package selnenor.vault.block.entity;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.mojang.authlib.GameProfile;

import selnenor.vault.block.CompanionHomeBlock;
import selnenor.vault.entity.entity.PetEntity;
import selnenor.vault.init.ModBlocks;
import selnenor.vault.init.ModConfigs;
import selnenor.vault.init.ModEntities;
import selnenor.vault.item.CompanionItem;
import selnenor.vault.item.CompanionSeries;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CompanionHomeTileEntity extends BlockEntity {
   
    private static final String COMPANION_TAG = "companion";
    private static final String COLOUR_TAG = "Colour";

    private ItemStack companion = ItemStack.f_41583_;
    /**
     * Initial colour, kept until a saved "Colour" tag or setColour replaces it.
     */
    private int colour = 16777215;
    @Nullable
    private PetEntity renderPet;
    
    /**
     * Gap in m_46467_ ticks between recomputations; tick reuses cachedCooldownPercent in between.
     */
    private static final int COOLDOWN_CACHE_TICKS = 200;
    private int cachedCooldownPercent = 0;
    /**
     * Game time of the next recomputation; the starting value of 0 makes the first tick recompute.
     */
    private long nextCooldownUpdate = 0L;
    /**
     * Static and keyed by UUID, so homes holding the same companion share one computed value.
     */
    private static final Cache<UUID, Integer> CACHE_TOTAL_COOLDOWN = CacheBuilder
            .newBuilder()
            .expireAfterWrite(10L, TimeUnit.SECONDS)
            .build();

    private static final Cache<UUID, Integer> CACHE_CURRENT_COOLDOWN = CacheBuilder.newBuilder()
            .expireAfterWrite(10L, TimeUnit.SECONDS)
            .build();

    public CompanionHomeTileEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.COMPANION_HOME_TILE_ENTITY, pos, state);
    }

    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Builds the render pet only when the level's m_5776_ is true.
     */
    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            this.updateRenderPet();
        }
    }

    public ItemStack getCompanion() {
        return this.companion;
    }

    /**
     * When m_5776_ is true the render pet is rebuilt; otherwise m_6596_ and m_7260_ are called. In
     * every case the new stack's UUID is dropped from both caches, so the next recalculation reads
     * fresh cooldowns.
     */
    public void setCompanion(ItemStack stack) {
        this.companion = stack;

        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            this.updateRenderPet();
        } else if (this.f_58857_ != null) {
            this.m_6596_();
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }

        UUID uuid = CompanionItem.getCompanionUUID(stack);
        if (uuid != null) {
            CACHE_CURRENT_COOLDOWN.invalidate(uuid);
            CACHE_TOTAL_COOLDOWN.invalidate(uuid);
        }
    }

    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.companion = ItemStack.m_41712_(tag.m_128469_("companion"));
        // A tag without "Colour" keeps the current colour.
        if (tag.m_128441_("Colour")) {
            this.colour = tag.m_128451_("Colour");
        }

        // Runs on every load without the m_5776_ check that onLoad and setCompanion apply.
        this.updateRenderPet();
    }

    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("companion", this.companion.serializeNBT());
        tag.m_128405_("Colour", this.colour);
    }

    public int getColour() {
        return this.colour;
    }

    public void setColour(int colour) {
        this.colour = colour;
        if (this.f_58857_ != null) {
            this.m_6596_();
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Lazily builds the pet when it is missing and m_5776_ is true; each such call also adds 1.0
     * to the tick of the pet's animation data.
     */
    @Nullable
    public PetEntity getRenderPet() {
        if (this.renderPet == null && this.f_58857_ != null && this.f_58857_.m_5776_()) {
            this.updateRenderPet();
        }

        if (this.renderPet != null && this.f_58857_ != null && this.f_58857_.m_5776_()) {
            renderPet.getFactory().getOrCreateAnimationData(renderPet.m_142049_()).tick += 1.0;
        }
        return this.renderPet;
    }

    /**
     * Clears renderPet first, so a missing level, an m_41619_ stack or a non-CompanionItem leaves
     * it null. LEGEND pets get a GameProfile with a null id and the stored name when that name is
     * non-empty. Pets of other series are set sleeping unless m_5803_ already returns true.
     */
    private void updateRenderPet() {
        this.renderPet = null;
        Level level = this.m_58904_();
        if (level == null) {
            return;
        } else if (!this.companion.m_41619_() && this.companion.m_41720_() instanceof CompanionItem) {
            
            CompanionSeries series = CompanionItem.getPetSeries(this.companion);
            EntityType<PetEntity> entityType = ModEntities.PET;
            PetEntity pet = new PetEntity(entityType, level);
            pet.setCompanionData(this.companion);
            
            if (series == CompanionSeries.LEGEND) {
                String playerName = CompanionItem.getPetName(this.companion);
                if (playerName != null && !playerName.isEmpty()) {
                    pet.setGameProfile(new GameProfile(null, playerName));
                }
            } else {
                if (!pet.m_5803_()) {
                    pet.setSleeping(true);
                }
            }
            
            this.renderPet = pet;
        } else {
            return;
        }
    }
    
    /**
     * Ignores both arguments and returns ModEntities.PET.
     */
    private EntityType<PetEntity> getEntityTypeForCompanion(CompanionSeries series, String petType) {
        return ModEntities.PET;
    }
    
    /**
     * Example: at game time 1000 with nextCooldownUpdate 900, the percent is recomputed and the
     * next recomputation waits until 1200.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, CompanionHomeTileEntity tile) {
        if (level.m_5776_()) {
            return;
        }
        
        long time = level.m_46467_();
        int percent = tile.cachedCooldownPercent;
        
        if (time >= tile.nextCooldownUpdate) {
            tile.nextCooldownUpdate = time + COOLDOWN_CACHE_TICKS;
            percent = tile.cachedCooldownPercent = tile.calculateCooldownPercent();
        }

        // Writing only on a difference avoids an m_7731_ call on every tick.
        if (state.m_61143_(CompanionHomeBlock.COOLDOWN_PERCENT) != percent) {
            level.m_7731_(pos, state.m_61124_(CompanionHomeBlock.COOLDOWN_PERCENT, percent), 3);
        }
    }

    /**
     * Returns 10 with no companion item. Returns 0 when the item is not on cooldown or the total
     * is not positive. Otherwise current divided by total is scaled by 10, rounded, and passed to
     * m_14045_ with bounds 1 and 10. Example: 150 of 600 seconds gives 2.5, which rounds to 3.
     */
    private int calculateCooldownPercent() {
        int percent = 10;
        ItemStack stack = this.getCompanion();
        if (stack.m_41619_() || !(stack.m_41720_() instanceof CompanionItem)) {
            return percent;
        }
         if (!CompanionItem.isOnCooldown(stack)) {
             return 0;
         }

        int current = this.getCurrentCooldown(stack);
        int totalSeconds = this.getTotalCooldownSeconds(stack);
        if (totalSeconds > 0) {
            percent = Mth.m_14045_(Math.round((float)current / totalSeconds * 10.0F), 1, 10);
        } else {
            percent = 0;
        }
        return percent;
    }

    /**
     * Returns 0 without a UUID; otherwise returns the cached value, or reads
     * CompanionItem.getCurrentCooldown and caches it, so the value can lag by up to 10 seconds.
     */
    private int getCurrentCooldown(ItemStack stack) {
        UUID compId = CompanionItem.getCompanionUUID(stack);
        if (compId == null) {
            return 0;
        }
        
        Integer current = CACHE_CURRENT_COOLDOWN.getIfPresent(compId);
        if (current != null) {
            return current;
        }
        
        int currentSeconds = CompanionItem.getCurrentCooldown(stack);
        CACHE_CURRENT_COOLDOWN.put(compId, currentSeconds);
        return currentSeconds;
    }

    private int getTotalCooldownSeconds(ItemStack stack) {
        UUID compId = CompanionItem.getCompanionUUID(stack);
        if (compId == null) {
            return 0;
        }
        
        Integer total = CACHE_TOTAL_COOLDOWN.getIfPresent(compId);
        if (total != null) {
            return total;
        }
        
        // Minutes grow linearly with level: base plus the rounded base × multiplier × (level − 1).
        // Example: base 10, multiplier 0.5 and level 3 give 10 + 10 = 20 minutes, cached as 1200
        // seconds.
        int base = CompanionItem.getBaseCooldown(stack);
        float multiplier = ModConfigs.COMPANIONS.getCooldownMultiplier();
        int totalMinutes = base + Math.round(base * multiplier * (CompanionItem.getCompanionLevel(stack) - 1));
        int totalSeconds = totalMinutes * 60;
        CACHE_TOTAL_COOLDOWN.put(compId, totalSeconds);
        return totalSeconds;
    }

    @Nullable
    public Packet m_183216_() {
        return this.getUpdatePacket();
    }
}
