/*
 * Counts damaging hits per player and, on the third, registers a damage multiplier sized by the
 * player's summed THIRD_ATTACK gear value. ATTACK_COUNTER, keyed by player UUID, is shared by all
 * handlers: the hurt handler advances it, and death and dimension change drop the entry. Gear
 * changes schedule a check one tick later, which clears both the counter and the multiplier when
 * the player lookup fails or the total is zero or less. The multiplier stays registered from the
 * third hit until the next counted hit removes it.
 */
package selnenor.vault.util;

import selnenor.vault.VaultMod;
import selnenor.vault.event.ActiveFlags;
import selnenor.vault.event.GearAttributeEvents;
import selnenor.vault.event.event.VaultGearEquipmentChangeEvent;
import selnenor.vault.gear.attribute.type.VaultGearAttributeTypeMerger;
import selnenor.vault.init.ModGearAttributes;
import selnenor.vault.snapshot.AttributeSnapshotHelper;
import selnenor.vault.util.damage.PlayerDamageHelper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public final class PlayerThirdAttackDamageHelper {
    /**
     * Holds the hits since the last triggered multiplier, from 0 to 2 between events; a missing
     * entry counts as 0.
     */
    private static final Map<UUID, Integer> ATTACK_COUNTER = new HashMap<>();
    /**
     * Because the UUID is name-based, the same value identifies this multiplier on every run and
     * in every handler.
     */
    private static final UUID damageMultiplerUUID = UUID
        .nameUUIDFromBytes(VaultMod.id("third_attack_damage").toString().getBytes(StandardCharsets.UTF_8));

    private PlayerThirdAttackDamageHelper() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void on(LivingHurtEvent event) {
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) {
            return;
        }

        // Hits raised while the chaining flag is set neither advance the count nor touch the
        // multiplier.
        if (ActiveFlags.IS_CHAINING_ATTACKING.isSet()) {
            return;
        }
		GearAttributeEvents.withSnapshot(player, true, (serverPlayer, snapshot) -> {
            float thirdAttackDamage = snapshot.getAttributeValue(ModGearAttributes.THIRD_ATTACK,
                VaultGearAttributeTypeMerger.floatSum()).floatValue();
            UUID playerId = player.m_142081_();
            // Every third hit applies the multiplier and resets the count
            int currentCount = ATTACK_COUNTER.getOrDefault(playerId, 0) + 1;
            // Trace from no entry: hit one stores 1 and hit two stores 2. Hit three reaches 3,
            // applies thirdAttackDamage and stores 0. Hit four stores 1 and removes the
            // multiplier.
            if (currentCount >= 3) {
				PlayerDamageHelper.applyMultiplier(damageMultiplerUUID, player, thirdAttackDamage,
					PlayerDamageHelper.Operation.ADDITIVE_MULTIPLY, true);
                currentCount = 0;
            } else if (PlayerDamageHelper.hasMultiplier(player, damageMultiplerUUID)) {
                PlayerDamageHelper.removeMultiplier(player, damageMultiplerUUID);
            }
            ATTACK_COUNTER.put(playerId, currentCount);
        });
    }

    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntityLiving() instanceof ServerPlayer player)) {
            return;
        }

        ATTACK_COUNTER.remove(player.m_142081_());
    }

    @SubscribeEvent
    public static void onDimensionChange(EntityTravelToDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ATTACK_COUNTER.remove(player.m_142081_());
    }
    
    @SubscribeEvent
    public static void onGearAttributeChange(VaultGearEquipmentChangeEvent event) {
        ServerPlayer player = event.getPlayer();
        UUID playerId = player.m_142081_();
        MinecraftServer server = player.m_20194_();

        // Without a server there is nothing to look the player up on later, so the state is
        // cleared at once.
        if (server == null) {
            clearThirdAttackEffects(player);
            return;
        }

        // Check again one tick later against the player's current snapshot
        ServerScheduler.INSTANCE.schedule(1, () -> {
            // The task captured only the server and the UUID, so it looks the player up afresh. If
            // that lookup returns null, the counter and multiplier are dropped by UUID alone
            // through the server-based removeMultiplier overload.
            ServerPlayer currentPlayer = server.m_6846_().m_11259_(playerId);
            if (currentPlayer == null) {
                ATTACK_COUNTER.remove(playerId);
				PlayerDamageHelper.removeMultiplier(server, playerId, damageMultiplerUUID);
                return;
            }

			float thirdAttackTotal = AttributeSnapshotHelper.getInstance().getSnapshot(currentPlayer)
				.getAttributeValue(ModGearAttributes.THIRD_ATTACK, VaultGearAttributeTypeMerger.floatSum()).floatValue();
            // A total of exactly 0 also clears, so taking off the last THIRD_ATTACK gear resets
            // the count. A positive total leaves the counter and the multiplier as they were.
            if (thirdAttackTotal <= 0) {
                clearThirdAttackEffects(currentPlayer);
            }
        });
    }

    private static void clearThirdAttackEffects(ServerPlayer player) {
        UUID playerId = player.m_142081_();
        ATTACK_COUNTER.remove(playerId);
        if (PlayerDamageHelper.hasMultiplier(player, damageMultiplerUUID)) {
			PlayerDamageHelper.removeMultiplier(player, damageMultiplerUUID);
        }
    }
}
