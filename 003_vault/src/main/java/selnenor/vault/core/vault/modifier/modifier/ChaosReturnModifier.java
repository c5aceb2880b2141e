/*
 * Watches the chaos objectives of a vault on every server tick and, each time a ChaosTask's
 * completed count goes above the last value seen, teleports every Runner listener to the player
 * start position and plays a sound for each. The first count seen is stored only as a baseline, so
 * a count that is already above zero when the vault starts does not cause a teleport. The teleport
 * needs the vault's portal logic to be ClassicPortalLogic and to supply a start position;
 * otherwise nothing happens.
 */
package selnenor.vault.core.vault.modifier.modifier;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.vault.ClassicPortalLogic;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.WorldManager;
import selnenor.vault.core.vault.modifier.spi.ModifierContext;
import selnenor.vault.core.vault.modifier.spi.VaultModifier;
import selnenor.vault.core.vault.objective.ChaosObjective;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.task.ChaosTask;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;

public class ChaosReturnModifier extends VaultModifier<ChaosReturnModifier.Properties> {
    /**
     * -1 means no count has been seen yet; this one value is shared by every ChaosObjective
     * checked by this instance.
     */
    private int lastCompletedCount = -1;

    public ChaosReturnModifier(ResourceLocation id, ChaosReturnModifier.Properties properties, Display display) {
        super(id, properties, display);
    }

    @Override
    public void initServer(VirtualWorld world, Vault vault, ModifierContext context) {
        // When disabled, no tick handler is registered at all.
        if (!this.properties.isEnabled()) {
            return;
        }
        CommonEvents.SERVER_TICK.at(TickEvent.Phase.END).register(context.getUUID(), event -> {
            vault.get(Vault.OBJECTIVES).forEach(ChaosObjective.class, objective -> {
                // Objectives whose task is not a ChaosTask are skipped; every branch of this
                // callback returns false.
                if (!(objective.get(ChaosObjective.TASK) instanceof ChaosTask chaos)) {
                    return false;
                }
                int completed = chaos.getCompletedCount();
                // The first observed count is only taken as the baseline
                if (lastCompletedCount == -1) {
                    lastCompletedCount = completed;
                    return false;
                }
                if (completed > lastCompletedCount) {
                    lastCompletedCount = completed;
                    teleportPlayersToStart(world, vault);
                }
                return false;
            });
        });
    }

    private void teleportPlayersToStart(VirtualWorld world, Vault vault) {
        vault.ifPresent(Vault.WORLD, manager -> {
            // Only ClassicPortalLogic can give the start position, so other portal logic ends the
            // teleport quietly.
            if (!(manager.get(WorldManager.PORTAL_LOGIC) instanceof ClassicPortalLogic logic)) {
                return;
            }
            logic.getPlayerStartPos(vault).ifPresent(startPos -> {
                Direction facing = vault.get(Vault.WORLD).get(WorldManager.FACING);
                for (Listener listener : vault.get(Vault.LISTENERS).getAll()) {
                    // Only Runner listeners are moved; other listeners stay where they are.
                    if (!(listener instanceof Runner)) {
                        continue;
                    }
                    listener.getPlayer().ifPresent(player -> {
                        // Adds 0.5 to two of the start coordinates, uses a rotation taken from the
                        // vault's facing, and sets the second angle to 0.
                        player.m_8999_(world, startPos.m_123341_() + 0.5, startPos.m_123342_(),
                                startPos.m_123343_() + 0.5, facing.m_122435_(), 0.0F);
                        // Plays the sound for each teleported player, with volume and pitch both
                        // set to 1.0.
                        world.m_6269_(null, player, SoundEvents.f_11852_,
                                SoundSource.MASTER, 1.0F, 1.0F);
                    });
                }
            });
        });
    }

    public static class Properties {
        @Expose
        private final boolean enabled;

        public Properties(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }
}
