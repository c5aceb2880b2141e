/*
 * Holds one challenge crystal offer: a fixed challenge id, a state starting at AVAILABLE, and two
 * optional UUIDs for the running challenge and its vault, all changed only through plain setters.
 * copyOf duplicates every field into a new slot. The slot travels as a bit stream and is saved as
 * NBT; in each pair the reader must take fields in the writer's order and treat the same fields as
 * optional.
 */
package selnenor.vault.greed;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.net.BitBuffer;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * A challenge crystal offered to a player: its state, and while attempted the challenge's id and
 * the vault it runs in.
 */
public class GreedChallengeSlot {
	private final String challengeId;
	private ChallengeState state = ChallengeState.AVAILABLE;
	/**
	 * Null until set; both codecs write null as absent and read absent back as null.
	 */
	private UUID activeChallengeUuid;
	private UUID challengeVaultId;

	public GreedChallengeSlot(String challengeCrystalId) {
		this.challengeId = challengeCrystalId;
	}

	/**
	 * String and UUID are immutable, so sharing them leaves the copy independent of the original.
	 */
	public static GreedChallengeSlot copyOf(GreedChallengeSlot slot) {
		GreedChallengeSlot copy = new GreedChallengeSlot(slot.challengeId);
		copy.state = slot.state;
		copy.activeChallengeUuid = slot.activeChallengeUuid;
		copy.challengeVaultId = slot.challengeVaultId;
		return copy;
	}

	public String getChallengeId() {
		return this.challengeId;
	}

	public ChallengeState getState() {
		return this.state;
	}

	public void setState(ChallengeState state) {
		this.state = state;
	}

	public boolean isAvailable() {
		return this.state == ChallengeState.AVAILABLE;
	}

	public boolean isAttempted() {
		return this.state == ChallengeState.ATTEMPTED;
	}

	public UUID getActiveChallengeUuid() {
		return this.activeChallengeUuid;
	}

	public void setActiveChallengeUuid(UUID uuid) {
		this.activeChallengeUuid = uuid;
	}

	public UUID getChallengeVaultId() {
		return this.challengeVaultId;
	}

	public void setChallengeVaultId(UUID vaultId) {
		this.challengeVaultId = vaultId;
	}

	public void writeBits(BitBuffer buffer) {
		// Order is id, state, active UUID, vault UUID; readBits must read in exactly this order or
		// every later field shifts.
		Adapters.UTF_8.asNullable().writeBits(this.challengeId, buffer);
		buffer.writeEnum(this.state);
		Adapters.UUID.asNullable().writeBits(this.activeChallengeUuid, buffer);
		Adapters.UUID.asNullable().writeBits(this.challengeVaultId, buffer);
	}

	public static GreedChallengeSlot readBits(BitBuffer buffer) {
		// A null id written by writeBits comes back as null rather than failing.
		GreedChallengeSlot slot = new GreedChallengeSlot(Adapters.UTF_8.asNullable().readBits(buffer).orElse(null));
		slot.state = buffer.readEnum(ChallengeState.class);
		slot.activeChallengeUuid = Adapters.UUID.asNullable().readBits(buffer).orElse(null);
		slot.challengeVaultId = Adapters.UUID.asNullable().readBits(buffer).orElse(null);
		return slot;
	}

	public CompoundTag writeNbt() {
		CompoundTag nbt = new CompoundTag();
		if (this.challengeId != null) nbt.m_128359_("challengeId", this.challengeId);
		nbt.m_128359_("state", this.state.name());
		if (this.activeChallengeUuid != null) nbt.m_128362_("activeChallengeUuid", this.activeChallengeUuid);
		if (this.challengeVaultId != null) nbt.m_128362_("challengeVaultId", this.challengeVaultId);
		return nbt;
	}

	public static GreedChallengeSlot readNbt(CompoundTag nbt) {
		GreedChallengeSlot slot = new GreedChallengeSlot(nbt.m_128441_("challengeId") ? nbt.m_128461_("challengeId") : null);
		// valueOf throws IllegalArgumentException when the stored name matches no ChallengeState
		// constant, for example after a constant is renamed.
		slot.state = ChallengeState.valueOf(nbt.m_128461_("state"));
		slot.activeChallengeUuid = nbt.m_128403_("activeChallengeUuid") ? nbt.m_128342_("activeChallengeUuid") : null;
		slot.challengeVaultId = nbt.m_128403_("challengeVaultId") ? nbt.m_128342_("challengeVaultId") : null;
		return slot;
	}
}
