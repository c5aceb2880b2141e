/*
 * Runs one rune boss encounter inside a zoned vault room and mirrors its state to clients for a
 * HUD bar. On the server, onAttach hooks onTick to the end of each server tick. onTick moves a
 * RuneBossAnimation from closing the room, through summoning the boss from its saved entity data
 * and the fight, to opening the room. Meanwhile refreshPlayers tracks who stands inside, and
 * updateHealth copies the live boss's health, shield, revive and wave blast state into fields.
 * writeBits and readBits carry those fields to the client in one fixed order,
 * appendClientSyncState hashes them, and render draws them as a bar with a status line.
 */
package selnenor.vault.core.vault.objective.rune;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;

import selnenor.vault.VaultMod;
import selnenor.vault.client.gui.helper.LightmapHelper;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.basic.EnumAdapter;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.challenge.raid.RaidChallengeManager;
import selnenor.vault.core.world.data.entity.PartialEntity;
import selnenor.vault.core.world.storage.BlockCuboid;
import selnenor.vault.core.world.storage.IZonedWorld;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.entity.boss.BossRuneModifiers;
import selnenor.vault.entity.boss.VaultBossEntity;
import selnenor.vault.util.AABBHelper;
import selnenor.vault.world.data.WorldZonesData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class RuneBossFight {

    /**
     * Block the boss is summoned on; the zone cuboid is relative to it and is shifted by it before
     * every containment test.
     */
    private BlockPos origin;
    private BlockCuboid zone;
    /**
     * Key the zone is removed under in WorldZonesData once the opening animation finishes.
     */
    private int zoneId;
    private RoomStyle roomStyle;
    private int runeCount = 0;
    /**
     * UUIDs of players inside the room; offline players stay in the set until they come back
     * outside it.
     */
    private final Set<UUID> players = new HashSet<>();

    /**
     * Saved entity template (type id plus NBT) that summonBoss spawns from.
     */
    private PartialEntity boss;
    private BossRuneModifiers modifiers;
    private List<ItemStack> loot;

    /**
     * UUID of the live boss; null before the summon and again once updateHealth no longer finds
     * the entity, which is what ends the FIGHT state.
     */
    private UUID bossId;
    private double currentHealth;
    /**
     * Largest max health seen for the boss so far; it never shrinks during a fight.
     */
    private double totalHealth;
    private final RuneBossAnimation animation = new RuneBossAnimation();
    private boolean completed;
    private boolean shieldActive;
    private int remainingRevives;
    /**
     * The four wave blast fields are copied from the boss each tick only to drive the HUD
     * countdown.
     */
    private boolean waveBlastWarningActive = false;
    private int waveBlastWarningTicks = 0;
    private int waveBlastWarningWindow = 0;
    private int waveBlastCooldownDuration = 0;

    /**
     * Empty instance for readBits to fill; modifiers and loot start non-null so the read paths can
     * replace or clear them.
     */
    public RuneBossFight() {
        this.modifiers = new BossRuneModifiers();
        this.loot = new ArrayList<>();
    }

    public RuneBossFight(BlockPos origin, BlockCuboid zone, int zoneId, RoomStyle roomStyle, PartialEntity boss, BossRuneModifiers modifiers, List<ItemStack> loot, int runeCount) {
        this.origin = origin;
        this.zone = zone;
        this.zoneId = zoneId;
        this.roomStyle = roomStyle;
        this.runeCount = runeCount;
        this.boss = boss;
        // A null modifiers argument becomes a default BossRuneModifiers, so writeBits can always
        // read its three values.
        this.modifiers = modifiers == null ? new BossRuneModifiers() : modifiers;
        this.loot = loot;
    }

    public Set<UUID> getPlayers() {
        return this.players;
    }

    public BlockPos getOrigin() {
        return this.origin;
    }

    public int getRuneCount() {
        return this.runeCount;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    /**
     * True only while the room is closing and no boss has been recorded yet, that is, before
     * summonBoss has run.
     */
    public boolean isCompleting() {
        return this.animation.getState().equals(RuneBossAnimation.State.CLOSE_ROOM) && this.bossId == null;
    }

    public void onAttach(VirtualWorld world, Vault vault) {
        // The listener is keyed by this instance, which is what onDetach releases; without
        // onDetach the fight keeps ticking.
        CommonEvents.SERVER_TICK.at(TickEvent.Phase.END).register(this, event -> this.onTick(world, vault));
    }

    public void onDetach() {
        CommonEvents.SERVER_TICK.release(this);
    }

    public void onTick(VirtualWorld world, Vault vault) {
        // Once completed is set, no further step runs, including the zone removal and the
        // animation tick below.
        if (this.completed) {
            return;
        }

        this.refreshPlayers(world);

        if (this.animation.getState() == RuneBossAnimation.State.IDLE) {
            this.animation.onStart(RuneBossAnimation.State.CLOSE_ROOM);
        }

        // The origin block is changed with the zone bypass on, so zone protection does not block
        // it; the boss is then summoned on that spot.
        if (this.animation.getState() == RuneBossAnimation.State.CLOSE_ROOM && this.animation.isCompleted()) {
            IZonedWorld.runWithBypass(world, true, () -> {
                world.m_7731_(origin, Blocks.f_50016_.m_49966_(), 3);
            });

            this.summonBoss(world);
            this.animation.onStart(RuneBossAnimation.State.FIGHT);
        }

        if (this.animation.getState() == RuneBossAnimation.State.FIGHT) {
            // bossId is cleared by updateHealth, which runs later in the tick, so a defeated boss
            // is noticed here one tick after it disappears.
            if (this.bossId == null) {
                this.animation.onStart(RuneBossAnimation.State.OPEN_ROOM);
                this.completed = true;
            }
        }

        if (this.animation.getState() == RuneBossAnimation.State.OPEN_ROOM) {
            if (this.animation.isCompleted()) {
                WorldZonesData.get(world.m_142572_())
                        .getOrCreate(world.m_46472_())
                        .remove(this.zoneId);
            }
        }

        // Runs after summonBoss in the same tick, so health is sampled as soon as the boss exists.
        this.updateHealth(world);

        this.animation.onTick(world, origin, this.roomStyle, vault);
    }

    public void summonBoss(ServerLevel world) {
        EntityType<?> type = ForgeRegistries.ENTITIES.getValue(this.boss.getId());
        // Creates the entity from the registered type of the saved template at origin, with the
        // spawner spawn reason.
        Entity entity = type.m_20600_(world, null, null, null, this.origin, MobSpawnType.SPAWNER, false, false);

        this.boss.getNbt().asWhole().ifPresent(nbt -> {
            // The saved UUID is dropped before loading the NBT so the new entity keeps its own
            // UUID instead of one copied from the template.
            nbt.m_128473_("UUID");
            entity.deserializeNBT(nbt);
        });

        // Centres the boss on the block horizontally, e.g. origin (10, 64, -3) gives (10.5, 64,
        // -2.5).
        entity.m_6034_(origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 0.5);

        if (entity instanceof VaultBossEntity boss) {
            boss.setLoot(loot);
            boss.addTraits(this.modifiers);
            boss.m_21530_();
        }

        world.m_7967_(entity);
        // Stored so updateHealth can find the boss again each tick and tell when it is gone.
        this.bossId = entity.m_142081_();
    }

    private void cleanupSummonedMinions(VirtualWorld world) {
        if (this.origin == null) {
            return;
        }

        ServerLevel serverLevel = world.m_6018_();
        Vec3 bossPos = new Vec3(this.origin.m_123341_() + 0.5, this.origin.m_123342_(), this.origin.m_123343_() + 0.5);
        // Searches a box built by AABBHelper with size 30 around the centre of the origin block.
        AABB searchBox = AABBHelper.create(bossPos, 30.0F);

        // Only living entities carrying the boss_summoned tag are hit; each takes 10000 damage and
        // is then killed, so none outlive the boss.
        serverLevel.m_6443_(LivingEntity.class, searchBox, finder -> finder.m_19880_().contains("boss_summoned"))
                .forEach(mob -> {
                    mob.m_6469_(DamageSource.f_19318_, 10000.0F);
                    mob.m_6074_();
                });
    }

    private void updateHealth(VirtualWorld world) {
        if (this.bossId == null) {
            return;
        }

        Entity entity = world.m_8791_(this.bossId);

        // A missing boss ends the fight: HUD state is zeroed and leftover summoned minions are
        // cleared.
        if (entity == null) {
            this.bossId = null;
            this.shieldActive = false;
            this.remainingRevives = 0;
            this.cleanupSummonedMinions(world);
            this.waveBlastWarningActive = false;
            this.waveBlastWarningTicks = 0;
            this.waveBlastWarningWindow = 0;
            this.waveBlastCooldownDuration = 0;
        } else {
            // Current health is rebuilt from zero each tick, so it always shows the boss's present
            // value rather than adding up across ticks.
            double total = 0.0;
            currentHealth = 0.0;

            if (entity instanceof LivingEntity living) {
                currentHealth += living.m_21223_();
                total += living.m_21233_();
            }

            // Defaults are set first, so a boss that is not a VaultBossEntity shows no shield,
            // revives or countdown.
            this.shieldActive = false;
            this.remainingRevives = 0;
            this.waveBlastWarningActive = false;
            this.waveBlastWarningTicks = 0;
            this.waveBlastWarningWindow = 0;
            this.waveBlastCooldownDuration = 0;
            if (entity instanceof VaultBossEntity bossEntity) {
                this.shieldActive = bossEntity.isRuneShieldActive();
                this.remainingRevives = bossEntity.getRuneReviveCount();
                bossEntity.getRuneWaveBlastWarning().ifPresentOrElse(warning -> {
                    this.waveBlastWarningActive = true;
                    this.waveBlastWarningTicks = warning.remainingTicks();
                    this.waveBlastWarningWindow = warning.windowTicks();
                }, () -> {
                    this.waveBlastWarningActive = false;
                    this.waveBlastWarningTicks = 0;
                    this.waveBlastWarningWindow = bossEntity.getRuneWaveBlastWarningDuration();
                });
                this.waveBlastCooldownDuration = bossEntity.getRuneWaveBlastCooldownDuration();
            }

            // Keeps the highest max health seen, e.g. a boss at 1000 max that drops to 800 max
            // still shows out of 1000.
            if (total > totalHealth) {
                totalHealth = total;
            }
        }
    }

    /**
     * The test area is the zone moved to origin and grown by -1 on each axis, so players on its
     * outer layer count as outside.
     */
    public void refreshPlayers(ServerLevel world) {
        Set<ServerPlayer> toRemove = new HashSet<>();

        for (UUID uuid : this.players) {
            ServerPlayer player = world.m_142572_().m_6846_().m_11259_(uuid);

            // Offline players are skipped rather than removed, so they keep their place in the
            // set.
            if (player == null) {
                continue;
            }

            if (player.f_19853_ == world && zone.offset(origin).grow(-1, -1, -1).contains(player.m_142538_())) {
                continue;
            }

            toRemove.add(player);
        }

        // Removal waits until the loop ends, since removing from players while iterating it would
        // break the iteration.
        for (ServerPlayer player : toRemove) {
            this.players.remove(player.m_142081_());
        }

        // Every player in this level inside the room is added; the set ignores players already
        // present.
        for (ServerPlayer player : world.m_6907_()) {
            if (zone.offset(origin).grow(-1, -1, -1).contains(player.m_142538_())) {
                this.players.add(player.m_142081_());
            }
        }
    }

    /**
     * The # pattern prints whole numbers only, e.g. 249.6 health shows as 250.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#");

    @OnlyIn(Dist.CLIENT)
    public void render(PoseStack matrixStack, Window window, float partialTicks) {
        // The total is at least 1, so the division below never divides by zero before any health
        // is known.
        double safeTotal = Math.max(1.0, this.totalHealth);
        double progress = safeTotal <= 0.0 ? 0.0 : Mth.m_14008_(this.currentHealth / safeTotal, 0.0, 1.0);
        // The countdown is shown only while a warning is active and has a positive window to
        // measure against.
        boolean countdownActive = this.waveBlastWarningActive && this.waveBlastWarningWindow > 0;
        float barProgress = (float) progress;

        if (countdownActive) {
            int countdownWindow = this.waveBlastWarningWindow;

            // The countdown is measured against the shorter of the warning window and the
            // cooldown, when the cooldown is known. Example: 30 ticks left, window 60, cooldown 40
            // gives 30/40 = 0.75.
            if (this.waveBlastCooldownDuration > 0) {
                countdownWindow = Math.min(countdownWindow, this.waveBlastCooldownDuration);
            }

            // During a countdown the bar shows time left instead of health.
            barProgress = Mth.m_14036_((float) this.waveBlastWarningTicks / countdownWindow, 0.0F, 1.0F);
        }

        MutableComponent txt = new TextComponent("");

        if (countdownActive) {
            // Ticks turn into seconds at 20 per second, e.g. 30 ticks shows as 1.5s.
            double secondsLeft = Math.max(0.0, this.waveBlastWarningTicks / 20.0);
            String secondsText = String.format(Locale.ROOT, "%.1f", secondsLeft);

            txt.m_7220_(new TextComponent("Wave Blast ").m_130940_(ChatFormatting.GOLD))
                    .m_7220_(new TextComponent(secondsText + "s").m_130940_(ChatFormatting.YELLOW));
            txt.m_7220_(new TextComponent(" • ").m_130940_(ChatFormatting.DARK_GRAY));
        }

        // Assembled line, e.g. Wave Blast 1.5s • 250 / 1000 • Shielded • Revives: 2.
        txt.m_7220_(new TextComponent(DECIMAL_FORMAT.format(this.currentHealth) + " / " + DECIMAL_FORMAT.format(safeTotal)).m_130940_(ChatFormatting.WHITE));

        if (this.shieldActive) {
            txt.m_7220_(new TextComponent(" • ").m_130940_(ChatFormatting.DARK_GRAY));
            txt.m_7220_(new TextComponent("Shielded").m_130940_(ChatFormatting.AQUA));
        }

        if (this.remainingRevives > 0) {
            txt.m_7220_(new TextComponent(" • ").m_130940_(ChatFormatting.DARK_GRAY));
            txt.m_7220_(new TextComponent("Revives: " + this.remainingRevives).m_130940_(ChatFormatting.WHITE));
        }

        matrixStack.m_85836_();

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        // The value read for slot 0 is put back into slot 0 after drawing, so the HUD texture does
        // not stay bound for later rendering.
        int previousTexture = RenderSystem.m_157203_(0);
        RenderSystem.m_157456_(0, RaidChallengeManager.HUD);

        // Fill width starts at 15 and adds up to 130 for the bar's share, e.g. progress 0.25 gives
        // 15 + 32 = 47 and 0.75 gives 15 + 97 = 112.
        int fillWidth = 15 + (int) (130.0F * barProgress);

        matrixStack.m_85837_(-80.0, 0.0, 0.0);
        // Draws the 200 by 26 frame from the top of a 200 by 50 sheet, shifted 80 left.
        GuiComponent.m_93133_(matrixStack, 0, 0, 0, 0, 200, 26, 200, 50);

        if (fillWidth > 0) {
            // Draws the fill strip from row 28 of the same sheet, cropped to fillWidth.
            GuiComponent.m_93133_(matrixStack, 0, 8, 0, 28, fillWidth, 10, 200, 50);

            // Tint the filled part of the bar: orange while a wave blast is charging, blue while shielded
            if (countdownActive) {
                GuiComponent.m_93172_(matrixStack, 15, 8, fillWidth, 18, 0xC0FFB347);
            } else if (this.shieldActive) {
                GuiComponent.m_93172_(matrixStack, 15, 8, fillWidth, 18, 0xC099D8FF);
            }
        }

        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.m_157453_(0, previousTexture);
        matrixStack.m_85849_();

        Font font = Minecraft.m_91087_().f_91062_;
        MultiBufferSource.BufferSource buffer = MultiBufferSource.m_109898_(Tesselator.m_85913_().m_85915_());

        matrixStack.m_85836_();
        // The status text is drawn at 0.6 scale and centred on x = 0 by shifting it left by half
        // its measured width.
        matrixStack.m_85841_(0.6F, 0.6F, 0.6F);

        float textWidth = font.m_92852_(txt);
        FormattedCharSequence sequence = txt.m_7532_();

        Objects.requireNonNull(font);
        // Drawn with full-bright light and a shadow into a separate buffer, which is flushed just
        // after so the text appears this frame.
        font.m_92733_(sequence, -(textWidth / 2), 9 + 9, 0xFFFFFFFF, true, matrixStack.m_85850_().m_85861_(), buffer, false, 0, LightmapHelper.getPackedFullbrightCoords());

        buffer.m_109911_();
        matrixStack.m_85849_();
    }

    /**
     * Fields are written in a fixed order that readBits must read back in exactly the same order.
     * Any field added here must be added at the same spot there.
     */
    public void writeBits(BitBuffer buffer, SyncContext context) {
        Adapters.BLOCK_POS.writeBits(this.origin, buffer);
        Adapters.BLOCK_CUBOID.writeBits(this.zone, buffer);
        Adapters.INT_SEGMENTED_7.writeBits(this.zoneId, buffer);
        Adapters.ofEnum(RoomStyle.class, EnumAdapter.Mode.NAME).writeBits(this.roomStyle, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.runeCount, buffer);

        // The player count comes before the UUIDs so the reader knows how many to read.
        Adapters.INT_SEGMENTED_3.writeBits(this.players.size(), buffer);

        for (UUID player : this.players) {
            Adapters.UUID.writeBits(player, buffer);
        }

        Adapters.PARTIAL_ENTITY.writeBits(this.boss, buffer);

        Adapters.DOUBLE.writeBits(this.currentHealth, buffer);
        Adapters.DOUBLE.writeBits(this.totalHealth, buffer);
        this.animation.writeBits(buffer, context);
        Adapters.BOOLEAN.writeBits(this.completed, buffer);
        Adapters.BOOLEAN.writeBits(this.shieldActive, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.remainingRevives, buffer);

        // Only the three modifier values are sent; readBits rebuilds a BossRuneModifiers from
        // them.
        Adapters.DOUBLE.writeBits(this.modifiers.getHealthPercent(), buffer);
        Adapters.DOUBLE.writeBits(this.modifiers.getDamagePercent(), buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.modifiers.getAbilityHaste(), buffer);

        Adapters.INT_SEGMENTED_3.writeBits(this.loot.size(), buffer);

        for (ItemStack stack : this.loot) {
            Adapters.ITEM_STACK.writeBits(stack, buffer);
        }
        Adapters.BOOLEAN.writeBits(this.waveBlastWarningActive, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.waveBlastWarningTicks, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.waveBlastWarningWindow, buffer);
        Adapters.INT_SEGMENTED_3.writeBits(this.waveBlastCooldownDuration, buffer);
    }

    public void readBits(BitBuffer buffer, SyncContext context) {
        this.origin = Adapters.BLOCK_POS.readBits(buffer).orElseThrow();
        this.zone = Adapters.BLOCK_CUBOID.readBits(buffer).orElse(null);
        this.zoneId = Adapters.INT_SEGMENTED_7.readBits(buffer).orElseThrow();
        this.roomStyle = Adapters.ofEnum(RoomStyle.class, EnumAdapter.Mode.NAME).readBits(buffer).orElseThrow();
        this.runeCount = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);

        // A missing count throws, while a missing single UUID is skipped, which leaves the set
        // smaller than the count.
        int size = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.players.clear();

        for (int i = 0; i < size; i++) {
            Adapters.UUID.readBits(buffer).ifPresent(uuid -> this.players.add(uuid));
        }

        this.boss = Adapters.PARTIAL_ENTITY.readBits(buffer).orElse(null);

        this.currentHealth = Adapters.DOUBLE.readBits(buffer).orElseThrow();
        this.totalHealth = Adapters.DOUBLE.readBits(buffer).orElseThrow();
        this.animation.readBits(buffer, context);
        // Required fields use orElseThrow; fields with a plain default use orElse so that a
        // missing value falls back to false or zero.
        this.completed = Adapters.BOOLEAN.readBits(buffer).orElseThrow();
        this.shieldActive = Adapters.BOOLEAN.readBits(buffer).orElse(false);
        this.remainingRevives = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);

        double healthPercent = Adapters.DOUBLE.readBits(buffer).orElse(0.0);
        double damagePercent = Adapters.DOUBLE.readBits(buffer).orElse(0.0);
        int abilityHaste = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);

        this.modifiers = new BossRuneModifiers(healthPercent, damagePercent, abilityHaste);

        // Loot is cleared before refilling, so stacks from an earlier read do not pile up.
        size = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.loot.clear();

        for (int i = 0; i < size; i++) {
            Adapters.ITEM_STACK.readBits(buffer).ifPresent(stack -> this.loot.add(stack));
        }

        this.waveBlastWarningActive = Adapters.BOOLEAN.readBits(buffer).orElse(false);
        this.waveBlastWarningTicks = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
        this.waveBlastWarningWindow = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
        this.waveBlastCooldownDuration = Adapters.INT_SEGMENTED_3.readBits(buffer).orElse(0);
    }

    /**
     * Folds the synced fields into a running hash through RuneBossFights helpers, so a change in
     * the hash shows that the client state has changed. Doubles enter as their raw bits, and loot
     * adds only its size, so changing stacks without changing the count leaves the hash unchanged.
     */
    long appendClientSyncState(long hash) {
        hash = RuneBossFights.appendBlockPos(hash, this.origin);
        hash = RuneBossFights.mix(hash, this.zoneId);
        hash = RuneBossFights.appendString(hash, String.valueOf(this.roomStyle));
        hash = RuneBossFights.mix(hash, this.runeCount);
        hash = RuneBossFights.appendUuidSet(hash, this.players);
        // Only the boss's type id enters the hash; a null boss is passed on as a null string.
        hash = RuneBossFights.appendString(hash, this.boss == null ? null : String.valueOf(this.boss.getId()));
        hash = RuneBossFights.mix(hash, Double.doubleToLongBits(this.currentHealth));
        hash = RuneBossFights.mix(hash, Double.doubleToLongBits(this.totalHealth));
        hash = this.animation.appendClientSyncState(hash);
        hash = RuneBossFights.mix(hash, this.completed ? 1L : 0L);
        hash = RuneBossFights.mix(hash, this.shieldActive ? 1L : 0L);
        hash = RuneBossFights.mix(hash, this.remainingRevives);
        if (this.modifiers == null) {
            hash = RuneBossFights.mix(hash, 0L);
        } else {
            hash = RuneBossFights.mix(hash, Double.doubleToLongBits(this.modifiers.getHealthPercent()));
            hash = RuneBossFights.mix(hash, Double.doubleToLongBits(this.modifiers.getDamagePercent()));
            hash = RuneBossFights.mix(hash, this.modifiers.getAbilityHaste());
        }
        hash = RuneBossFights.mix(hash, this.loot == null ? 0L : (long) this.loot.size());
        hash = RuneBossFights.mix(hash, this.waveBlastWarningActive ? 1L : 0L);
        hash = RuneBossFights.mix(hash, this.waveBlastWarningTicks);
        hash = RuneBossFights.mix(hash, this.waveBlastWarningWindow);
        hash = RuneBossFights.mix(hash, this.waveBlastCooldownDuration);
        return hash;
    }

    /**
     * Room styles paired with gate animation frames for the opening and closing animations.
     */
    public enum RoomStyle {
        BOSS_1((frame) -> VaultMod.id("vault/animations/boss1/gate" + frame)),
        BOSS_2((frame) -> VaultMod.id("vault/animations/boss1/gate" + frame));

        private final IntFunction<ResourceLocation> gate;

        RoomStyle(IntFunction<ResourceLocation> gate) {
            this.gate = gate;
        }

        public ResourceLocation getGateFrame(int frame) {
            // Builds the id by appending the frame number to a fixed path, e.g. frame 3 gives
            // vault/animations/boss1/gate3, whatever the style.
            return VaultMod.id("vault/animations/boss1/gate" + frame);
        }
    }

}
