/*
 * Cancels an attack when the victim belongs to the attacker's vault party, unless the server level
 * holds a PvP vault. Attacks whose source entity is not a LivingEntity, and attacks in levels that
 * are not ServerLevels, are left alone.
 */
package selnenor.vault.event;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.world.data.VaultPartyData;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class PartyEvents {
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        Entity source = event.getSource().m_7639_();
        if (source instanceof LivingEntity attacker) {
            LivingEntity attacked = event.getEntityLiving();
            Level world = attacked.m_20193_();
            if (world instanceof ServerLevel sWorld) {
                UUID attackerUUID = attacker.m_142081_();
                UUID attackedUUID = attacked.m_142081_();
                // Only the attacker's party is looked up, so the check depends on the victim being
                // listed in that party. An attacker with no party gives null, and the attack goes
                // ahead.
                VaultPartyData.Party attackerParty = VaultPartyData.get(sWorld).getParty(attackerUUID).orElse(null);
                if (attackerParty != null && attackerParty.hasMember(attackedUUID)) {
                    // Party members may only hurt each other inside PvP vaults
                    Optional<Vault> optVault = VaultUtils.getVault(sWorld);
                    if (optVault.isPresent() && VaultUtils.isPvPVault(optVault.get())) {
                        return;
                    }

                    // Cancelling the attack event blocks the hit for party members outside a PvP
                    // vault.
                    event.setCanceled(true);
                }
            }
        }
    }
}
