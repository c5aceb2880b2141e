package selnenor.vault.core.vault;

import selnenor.vault.core.Version;
import selnenor.vault.core.random.JavaRandom;
import selnenor.vault.core.random.RandomSource;
import selnenor.vault.core.vault.objective.Objectives;
import selnenor.vault.core.vault.player.Listeners;
import selnenor.vault.core.vault.stat.StatsCollector;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.init.ModGameRules;
import selnenor.vault.item.crystal.CrystalData;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Makes the vault a crystal opens: a new id and seed, the player as owner, empty parts and a clock
 * of the vaultTimer rule's minutes, then what each part of the crystal says.
 */
public class VaultFactory {
	public static Vault create(Version version, CrystalData crystal, ServerPlayer player) {
		RandomSource random = JavaRandom.ofNanoTime();
		Vault vault = new Vault().set(Vault.ID, UUID.randomUUID()).set(Vault.OWNER, player.m_142081_()).set(Vault.VERSION, version)
				.set(Vault.SEED, random.nextLong()).set(Vault.WORLD, new WorldManager()).set(Vault.MODIFIERS, new Modifiers())
				.set(Vault.LISTENERS, new Listeners()).set(Vault.OBJECTIVES, new Objectives()).set(Vault.CLOCK, TickClock.of(player.f_8924_.m_129783_().m_46469_().m_46215_(ModGameRules.VAULT_TIMER) * 1200))
				.set(Vault.STATS, new StatsCollector());
		crystal.configure(vault, random);
		return vault;
	}
}
