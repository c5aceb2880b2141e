/*
 * Keeps a worn cloak's SHADOW_CLOAK effect on a player and suspends it for a while whenever they
 * act. The static cloakCooldowns map is the shared state. Clicking blocks, interacting with
 * entities, being hurt, dealing damage and casting abilities all reach breakInvisibility, which
 * starts a countdown from the first usable cloak's config and strips the effect. onWornTick counts
 * the entry down and reapplies the effect once it is gone. isInvisible and shouldTarget read the
 * same map and drive a targeting override registered at class load.
 */
package selnenor.vault.gear.trinket.effects;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.world.data.entity.EntityPredicate;
import selnenor.vault.entity.Targeting;
import selnenor.vault.gear.trinket.TrinketEffect;
import selnenor.vault.gear.trinket.TrinketHelper;
import selnenor.vault.init.ModEffects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ShadowCloakTrinket extends TrinketEffect<ShadowCloakTrinket.Config> {
    /**
     * Player UUID to remaining worn ticks; a player's cloak is off exactly while their key exists.
     * Entries only count down in onWornTick, so an unequipped player keeps theirs frozen.
     */
    private static final Map<UUID, Integer> cloakCooldowns = new HashMap<>();

    static {
        // Runs once at class initialization. The override yields true only for a living target
        // with a usable, off-cooldown cloak (isInvisible with no source) for which shouldTarget is
        // also true.
        Targeting.addIgnoredTargetOverride((living, target) -> {
            return (target instanceof LivingEntity t
                    && (ShadowCloakTrinket.isInvisible(t, null)
                    && ShadowCloakTrinket.shouldTarget(living, t)));
        });
    }

    /**
     * Only feeds getDefaultConfig; runtime reads in this class use getConfig() instead.
     */
    private final int disableLength;
    private final List<EntityPredicate> dontShadowMobs;

    public ShadowCloakTrinket(ResourceLocation name, int disableLength, List<EntityPredicate> dontShadowMobs) {
        super(name);
        this.disableLength = disableLength;
        this.dontShadowMobs = dontShadowMobs;
    }

    @Override
    public Class<Config> getConfigClass() {
        return Config.class;
    }

    @Override
    public ShadowCloakTrinket.Config getDefaultConfig() {
        return new Config(disableLength, dontShadowMobs);
    }

    @Override
    public void onWornTick(LivingEntity living, ItemStack trinket) {
        super.onWornTick(living, trinket);

        if (!(living instanceof ServerPlayer player)) {
            return;
        }

        UUID playerUUID = player.m_142081_();
        // While a countdown exists the effect is stripped on each worn tick, so one applied
        // meanwhile, as onEquip does, lasts at most a tick.
        if (cloakCooldowns.containsKey(playerUUID)) {
            // Immediately remove the status effect if its on cooldown
            MobEffectInstance invisibility = player.m_21124_(ModEffects.SHADOW_CLOAK);
            if (invisibility != null) player.m_21195_(invisibility.m_19544_());

            // If on cooldown, count down and then remove when it hits 0
            int tick = cloakCooldowns.get(playerUUID);
            // The entry survives a tick at 0: a length of 3 drops to 2, 1 and 0 over three ticks,
            // is removed on the fourth, and the effect returns on the fifth.
            if (tick > 0) {
                cloakCooldowns.put(playerUUID, tick - 1);
            } else {
                cloakCooldowns.remove(playerUUID);
            }
        } else {
            // Otherwise, make sure the status effect is present
            MobEffectInstance invisibility = player.m_21124_(ModEffects.SHADOW_CLOAK);
            // Added only when absent, so the running instance is not replaced every tick; the
            // Integer.MAX_VALUE duration keeps it until code here removes it.
            if (invisibility == null) {
                invisibility = new MobEffectInstance(ModEffects.SHADOW_CLOAK, Integer.MAX_VALUE, 0, false, false, true);
                player.m_7292_(invisibility);
            }
        }

    }

    @Override
    public void onEquip(LivingEntity living, ItemStack stack) {
        super.onEquip(living, stack);

        MobEffectInstance instance = new MobEffectInstance(ModEffects.SHADOW_CLOAK, Integer.MAX_VALUE, 0, false, false, true);
        living.m_7292_(instance);

        // Remove shadow cloak when using abilities
        CommonEvents.ABILITY_CAST.register(living, abilityCastData -> {
            // Acts on the caster taken from the cast data, not on the equipping entity captured
            // above, and ignores non-players.
            Entity entity = abilityCastData.getEntity();
            if (entity instanceof Player player) {
                breakInvisibility(player);
            }
        });
    }

    @Override
    public void onUnEquip(LivingEntity living, ItemStack stack) {
        super.onUnEquip(living, stack);
        if (!(living instanceof Player player)) {
            return;
        }
        MobEffectInstance invisibility = player.m_21124_(ModEffects.SHADOW_CLOAK);
        // The cooldown entry is kept, so it resumes counting when a cloak is worn again.
        if (invisibility != null) player.m_21195_(invisibility.m_19544_());
    }

    /**
     * Accepts any Player, unlike the overload that requires a ServerPlayer, and ignores damage
     * sources.
     */
    public static boolean isInvisible(Player player) {
        if (player == null) {
            return false;
        }
        var trinkets = TrinketHelper.getTrinkets(player, ShadowCloakTrinket.class);
        return trinkets.stream()
                .anyMatch(trinket -> trinket.isUsable(player) && !cloakCooldowns.containsKey(player.m_142081_()));
    }

    public static void forceDisableCloak(Player player) {
        if (player == null) {
            return;
        }
        // The countdown then lasts Integer.MAX_VALUE worn ticks unless breakInvisibility
        // overwrites it with the configured length.
        cloakCooldowns.put(player.m_142081_(), Integer.MAX_VALUE);
        MobEffectInstance invisibility = player.m_21124_(ModEffects.SHADOW_CLOAK);
        if (invisibility != null) player.m_21195_(invisibility.m_19544_());
    }

    private static void breakInvisibility(Player player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.m_142081_();
        var trinkets = TrinketHelper.getTrinkets(player, ShadowCloakTrinket.class);

        // Only the first usable cloak's disableLength counts; with no usable cloak nothing
        // changes, so events from players without one have no effect.
        trinkets.stream()
                .filter(trinket -> trinket.isUsable(player))
                .findFirst()
                .ifPresent(trinket -> {
                    int disableLength = ((ShadowCloakTrinket) trinket.trinket()).getConfig().getDisableLength();
                    // put restarts the full countdown on each action instead of adding to what
                    // remains.
                    cloakCooldowns.put(uuid, disableLength);

                    // Immediately remove the status effect
                    MobEffectInstance invisibility = player.m_21124_(ModEffects.SHADOW_CLOAK);
                    if (invisibility != null)
                        player.m_21195_(invisibility.m_19544_());
                });
    }

    public static boolean isInvisible(@Nullable LivingEntity entity, @Nullable DamageSource source) {
        if (entity instanceof ServerPlayer player) {
            var trinket = TrinketHelper.getTrinkets(player, ShadowCloakTrinket.class);
            boolean result = trinket.stream().anyMatch(t -> t.isUsable(player));

            if (result && !cloakCooldowns.containsKey(player.m_142081_())) {
                // With no source only the cloak matters; a source for which m_19378_() is true
                // leaves the player visible.
                return source == null || !source.m_19378_();
            }
        }
        return false;
    }

    public static boolean shouldTarget(@Nullable LivingEntity attacker, @Nullable LivingEntity target) {
        if (attacker == null || target == null) {
            return true;
        }

        // False only when this player has a usable, off-cooldown cloak and some dontShadowMobs
        // predicate on any of their cloaks, usable or not, matches the attacker; null arguments,
        // other targets and empty lists give true.
        if (target instanceof ServerPlayer player) {
            var trinket = TrinketHelper.getTrinkets(player, ShadowCloakTrinket.class);
            boolean result = trinket.stream().anyMatch(t -> t.isUsable(player));

            if (!result || cloakCooldowns.containsKey(player.m_142081_()))
                return true;

            // Check whether any shadow cloaks don't shadow from this mob
            return trinket.stream()
                    .noneMatch(t ->
                        ((ShadowCloakTrinket) t.trinket()).getConfig().getDontShadowMobs()
                            .stream().anyMatch(predicate -> predicate.test(attacker))
                    );
        }
        return true;
    }

    @SubscribeEvent
    public static void onBlockInteract(final PlayerInteractEvent.RightClickBlock event) {
        breakInvisibility(event.getPlayer());
    }

    @SubscribeEvent
    public static void onBlockInteract(final PlayerInteractEvent.LeftClickBlock event) {
        breakInvisibility(event.getPlayer());
    }

    @SubscribeEvent
    public static void onHurtEvent(final LivingHurtEvent event) {
        // Both the hurt player and a player returned by the source's m_7639_() lose the cloak, so
        // hitting and being hit each break it.
        if (event.getEntityLiving() instanceof Player player) {
            breakInvisibility(player);
        }

        if (event.getSource().m_7639_() instanceof Player player) {
            breakInvisibility(player);
        }
    }

    @SubscribeEvent
    public static void onEntityInteract(final PlayerInteractEvent.EntityInteract event) {
        breakInvisibility(event.getPlayer());
    }

    public static final class Config extends TrinketEffect.Config {
        @Expose
        private int disableLength;
        @Expose
        private List<EntityPredicate> dontShadowMobs;

        public Config(int disableLength, List<EntityPredicate> dontShadowMobs) {
            this.disableLength = disableLength;
            this.dontShadowMobs = dontShadowMobs;
        }

        public int getDisableLength() {
            return disableLength;
        }

        public List<EntityPredicate> getDontShadowMobs() {
            return dontShadowMobs;
        }
    }
}
