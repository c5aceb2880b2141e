/*
 * Chest effect that tries to spawn up to attempts mobs through the opening player's spawner, which
 * it reaches through the vault's listeners.
 */
package selnenor.vault.world.vault.chest;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.vault.player.Runner;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

public class MobTrapEffect extends VaultChestEffect
{
    /**
     * Number of mobs the trap aims to spawn, not the number of tries.
     */
    @Expose
    private final int attempts;

    public MobTrapEffect(String name, int attempts)
    {
        super(name);
        this.attempts = attempts;
    }

    public int getAttempts()
    {
        return this.attempts;
    }

    @Override
    public void apply(VirtualWorld world, Vault vault, ServerPlayer player, BlockPos chestPos)
    {
        // Nothing happens unless the vault has listeners, this player has a listener, and that
        // listener has a spawner.
        vault.ifPresent(Vault.LISTENERS, listeners ->
        {
            Listener listener = listeners.get(player.m_142081_());
            if (listener == null) return;

            listener.ifPresent(Runner.SPAWNER, spawner ->
            {
                int spawned = 0;
                // Up to 200 spawn tries per requested mob
                for (int i = 0; i < this.attempts * 200; i++)
                {
                    // A non-null result counts as one spawned mob. With attempts = 3 the loop
                    // stops after the third success or after 600 tries, whichever comes first, and
                    // zero or negative attempts run no tries at all.
                    if (spawner.attemptSpawn(world, vault, player, new Random(), false) != null) spawned++;
                    if (spawned >= this.attempts) break;
                }
            });
        });
    }
}
