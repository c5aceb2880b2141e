/*
 * Queues damage-over-time entries and drains them on the server tick. applyDamageOverTime splits
 * the total into equal hits, and onServerTick advances every entry's own tick counter, dealing a
 * hit at each multiple of 20. An entry leaves the shared list when its hits run out, when its
 * target's m_6084_ is false, or when invalidateAll drops it.
 */
package selnenor.vault.util.damage;

import selnenor.vault.VaultMod;
import selnenor.vault.event.ActiveFlags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Damage spread over time: the total is dealt in equal parts once a second (at least once), each
 * part with the given attack flag set.
 */
@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class DamageOverTimeHelper {
	private static final int INTERVAL = 20;
	private static final List<Entry> ENTRIES = new ArrayList<>();

	public static void applyDamageOverTime(LivingEntity target, DamageSource source, float damage, int ticks, ActiveFlags flag) {
		// Durations under 20 ticks still give one hit. For example, 100 damage over 50 ticks gives
		// 2 hits of 50, and the spare 10 ticks are dropped.
		int hits = Math.max(1, ticks / INTERVAL);
		ENTRIES.add(new Entry(target, source, damage / hits, hits, flag));
	}

	/** Drops every damage over time running on the target. */
	public static void invalidateAll(LivingEntity target) {
		// Compares by identity, so only entries for this exact entity object go.
		ENTRIES.removeIf(entry -> entry.target == target);
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Only the END phase counts, so each entry advances once per server tick.
		if (event.phase != TickEvent.Phase.END) return;
		// Loops over a copy, so entries can be removed from ENTRIES inside the loop.
		for (Entry entry : new ArrayList<>(ENTRIES)) {
			if (!entry.target.m_6084_()) {
				ENTRIES.remove(entry);
			} else if (++entry.ticks % INTERVAL == 0) {
				entry.flag.runIfNotSet(() -> entry.target.m_6469_(entry.source, entry.damagePerHit));
				// The first hit lands 20 ticks after queuing, so a 2-hit entry ends at tick 40.
				if (--entry.hitsLeft <= 0) ENTRIES.remove(entry);
			}
		}
	}

	private static class Entry {
		private final LivingEntity target;
		private final DamageSource source;
		private final float damagePerHit;
		private final ActiveFlags flag;
		private int hitsLeft;
		private int ticks;

		private Entry(LivingEntity target, DamageSource source, float damagePerHit, int hitsLeft, ActiveFlags flag) {
			this.target = target;
			this.source = source;
			this.damagePerHit = damagePerHit;
			this.hitsLeft = hitsLeft;
			this.flag = flag;
		}
	}
}
