/*
 * Keeps the boss fights of a vault in two lists. Fights passed to add wait in scheduledFights
 * until the next onTick attaches them and moves them into fights, where they stay whether or not
 * they are completed. While any moved fight is unfinished, onTick pauses and hides the vault
 * clock; once all are finished it resumes and shows the clock again, raising low display time
 * once. writeBits and readBits carry both lists in the same order, and getClientSyncState folds
 * the same state into one long through the static append helpers and mix.
 */
package selnenor.vault.core.vault.objective.rune;

import selnenor.vault.VaultMod;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.sync.context.SyncContext;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.time.TickClock;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;

public class RuneBossFights {
    private static final int MIN_RESUME_TIME = 5 * 60;
    /**
     * OFFSET is the starting value for getClientSyncState, and each mix step multiplies by PRIME,
     * letting the long wrap silently on overflow.
     */
    private static final long OFFSET = -3750763034362895579L;
    private static final long PRIME = 1099511628211L;

    /**
     * Fights that have been attached; nothing here removes entries (only readBits clears the
     * list), so completed fights remain and still count for getFight, getCompletedFightsSize and
     * the sync hash.
     */
    private final List<RuneBossFight> fights = new ArrayList<>();
    /**
     * Fights added since the last onTick and not yet attached; they count as pending whatever
     * their completion state.
     */
    private final List<RuneBossFight> scheduledFights = new ArrayList<>();

    /**
     * Completed attached fights alone give false; any scheduled fight gives true.
     */
    public boolean hasPendingFight() {
        return !this.scheduledFights.isEmpty() || this.fights.stream().anyMatch(f -> !f.isCompleted());
    }

    public boolean hasPendingFight(UUID player) {
        return this.scheduledFights.stream().anyMatch(fight -> fight.getPlayers().contains(player)) || this.fights.stream()
                .anyMatch(fight -> !fight.isCompleted() && fight.getPlayers().contains(player));
    }

    public void add(RuneBossFight fight) {
        this.scheduledFights.add(fight);
    }

    /**
     * Scheduled fights match on origin alone, attached ones only while unfinished, so a spot whose
     * fight has finished reports false; a null origin never matches.
     */
    public boolean hasFightAt(BlockPos origin) {
        if (origin == null) return false;
        return this.scheduledFights.stream().anyMatch(fight -> origin.equals(fight.getOrigin())) || this.fights.stream()
                .anyMatch(fight -> origin.equals(fight.getOrigin()) && !fight.isCompleted());
    }

    /**
     * Returns the first attached fight listing the player, finished or not; scheduled fights are
     * not searched, so a player in a just-added fight gets empty until the next onTick.
     */
    public Optional<RuneBossFight> getFight(UUID player) {
        for (RuneBossFight fight : this.fights) {
            if (fight.getPlayers().contains(player)) {
                return Optional.of(fight);
            }
        }

        return Optional.empty();
    }

    /**
     * Reattaches only unfinished fights; scheduled ones are left for onTick, which attaches them
     * itself.
     */
    public void onAttach(VirtualWorld world, Vault vault) {
        for (RuneBossFight fight : this.fights) {
            if (!fight.isCompleted()) {
                fight.onAttach(world, vault);
            }
        }
    }

    /**
     * Scheduled fights are moved in first so that a fight added since the last tick already pauses
     * the clock below.
     */
    public void onTick(VirtualWorld world, Vault vault) {
        for (RuneBossFight fight : this.scheduledFights) {
            fight.onAttach(world, vault);
            this.fights.add(fight);
        }
        // The list is cleared after the loop rather than emptied inside it, since removing from an
        // ArrayList during a for-each throws ConcurrentModificationException.
        this.scheduledFights.clear();

        boolean hasActiveFights = this.fights.stream().anyMatch(fight -> !fight.isCompleted());

        // True once any fight has been moved in, so a vault that never had a fight leaves the
        // clock alone.
        boolean hasHadFight = !this.fights.isEmpty();

        if (hasActiveFights) {
            // Pause timer during fights (if not already paused)
            if (!vault.get(Vault.CLOCK).has(TickClock.PAUSED)) {
                vault.get(Vault.CLOCK).set(TickClock.PAUSED);
            }
            // Hide timer during fights
            if (vault.get(Vault.CLOCK).has(TickClock.VISIBLE)) {
                vault.get(Vault.CLOCK).remove(TickClock.VISIBLE);
            }
        } else if (hasHadFight) {
            // All fights completed
            TickClock clock = vault.get(Vault.CLOCK);

            // The PAUSED check limits the extension to the first tick after the last fight ends;
            // later ticks find the clock unpaused and only keep it visible, and a time of 320 is
            // left as it is.
            if (clock.has(TickClock.PAUSED)) {
                // Once, as play resumes: display time below 300 is raised to 400 so players get
                // time after a fight ends.
                if (clock.get(TickClock.DISPLAY_TIME) < MIN_RESUME_TIME) {
                    clock.set(TickClock.DISPLAY_TIME, MIN_RESUME_TIME + 100);
                    VaultMod.LOGGER.debug("Extending vault timer to {} ticks because time was low", MIN_RESUME_TIME + 100);
                }
                clock.remove(TickClock.PAUSED);
            }
            if (!clock.has(TickClock.VISIBLE)) {
                clock.set(TickClock.VISIBLE);
            }
        }

        // Completed fights are never removed from fights, so onDetach is called on each of them on
        // every tick after it finishes.
        for (RuneBossFight fight : this.fights) {
            if (fight.isCompleted()) {
                fight.onDetach();
            }
        }
    }

    /**
     * Detaches every attached fight, finished or not; scheduled ones were never attached.
     */
    public void onDetach() {
        for (RuneBossFight fight : this.fights) {
            fight.onDetach();
        }
    }

    /**
     * Layout is fight count, each fight, scheduled count, each scheduled fight; readBits must read
     * in exactly this order.
     */
    public void writeBits(BitBuffer buffer, SyncContext context) {
        Adapters.INT_SEGMENTED_3.writeBits(this.fights.size(), buffer);
        for (RuneBossFight fight : this.fights) {
            fight.writeBits(buffer, context);
        }

        Adapters.INT_SEGMENTED_3.writeBits(this.scheduledFights.size(), buffer);
        for (RuneBossFight fight : this.scheduledFights) {
            fight.writeBits(buffer, context);
        }
    }

    public void readBits(BitBuffer buffer, SyncContext context) {
        // orElseThrow makes a missing count fail the read instead of defaulting, and the list is
        // cleared only after the count is read.
        int size = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.fights.clear();
        for (int i = 0; i < size; i++) {
            // Fresh instances are filled from the buffer and are not attached here; fights become
            // attached through onAttach, scheduled ones through onTick.
            RuneBossFight fight = new RuneBossFight();
            fight.readBits(buffer, context);
            this.fights.add(fight);
        }

        size = Adapters.INT_SEGMENTED_3.readBits(buffer).orElseThrow();
        this.scheduledFights.clear();
        for (int i = 0; i < size; i++) {
            RuneBossFight fight = new RuneBossFight();
            fight.readBits(buffer, context);
            this.scheduledFights.add(fight);
        }
    }

    public int getCompletedFightsSize() {
        // Collecting to a set first means completed fights that compare equal are counted once.
        return this.fights.stream().filter(RuneBossFight::isCompleted).collect(Collectors.toSet()).size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter this object's state.
     */
    public List<RuneBossFight> getFights() {
        return this.fights;
    }

    /**
     * Each list's size is mixed before its fights, so moving one fight from scheduled to attached
     * changes the hash even though the same fights are hashed.
     */
    public long getClientSyncState() {
        long hash = mix(OFFSET, this.fights.size());
        for (RuneBossFight fight : this.fights) hash = fight.appendClientSyncState(hash);
        hash = mix(hash, this.scheduledFights.size());
        for (RuneBossFight fight : this.scheduledFights) hash = fight.appendClientSyncState(hash);
        return hash;
    }

    /**
     * A null position mixes a single 0; otherwise the values from m_123341_, m_123342_ and
     * m_123343_ are mixed in that order.
     */
    static long appendBlockPos(long hash, BlockPos pos) {
        if (pos == null) return mix(hash, 0L);
        hash = mix(hash, pos.m_123341_());
        hash = mix(hash, pos.m_123342_());
        return mix(hash, pos.m_123343_());
    }

    /**
     * Mixing the length first keeps neighbouring strings apart: "ab" then "c" mixes lengths 2 and
     * 1, while "a" then "bc" mixes 1 and 2, so the sequences differ.
     */
    static long appendString(long hash, String value) {
        if (value == null) return mix(hash, 0L);
        hash = mix(hash, value.length());
        for (int i = 0; i < value.length(); i++) hash = mix(hash, value.charAt(i));
        return hash;
    }

    /**
     * Copies and sorts the UUIDs so the result does not depend on iteration order; the size is
     * mixed first and each UUID is hashed by its string form.
     */
    static long appendUuidSet(long hash, Iterable<UUID> uuids) {
        List<UUID> sorted = new ArrayList<>();
        uuids.forEach(sorted::add);
        sorted.sort(Comparator.naturalOrder());
        hash = mix(hash, sorted.size());
        for (UUID uuid : sorted) hash = appendString(hash, uuid.toString());
        return hash;
    }

    /**
     * Order matters: the value is xored in before multiplying, so mix(mix(h, 1), 2) and mix(mix(h,
     * 2), 1) generally differ.
     */
    static long mix(long hash, long value) {
        hash ^= value;
        return hash * PRIME;
    }
}
