/*
 * Breaks the block under any server player in the vault world who stays on the same position for
 * spleefTicks consecutive player ticks, except inside the start room. A per-player counter goes up
 * on each tick the position repeats and resets when the player moves; on reaching the threshold
 * the block is broken and the count starts again. Both maps are keyed by player UUID and shared by
 * every tick callback of this instance. spleefTicks is saved and restored after the base hazard
 * fields in all three formats.
 */
package selnenor.vault.core.vault.hazard;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.net.BitBuffer;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultUtils;
import selnenor.vault.core.world.storage.VirtualWorld;

import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;

public class UnstableGroundHazard extends Hazard {
    /**
     * Keeps a per-player count of consecutive still ticks, read and written only by the tick
     * handler.
     */
    private final ConcurrentHashMap<UUID, Integer> blockTicks = new ConcurrentHashMap<>();
    /**
     * Holds each player's position from the previous tick, compared against the current one to
     * detect standing still.
     */
    private final ConcurrentHashMap<UUID, BlockPos> lastPos = new ConcurrentHashMap<>();
    /**
     * Default threshold; the JSON and NBT readers clamp any stored value to at least 1.
     */
    private int spleefTicks = 40;

    public UnstableGroundHazard() {
    }

    @Override
    public void initServer(VirtualWorld world, Vault vault) {
        CommonEvents.PLAYER_TICK.at(TickEvent.Phase.END).register(vault, event -> {
            // Player ticks from other worlds also reach this handler, so those are ignored.
            if (event.player.f_19853_ != world) {
                return;
            }

            if (event.player instanceof ServerPlayer player) {
                BlockPos currentPos = player.m_142538_();
                if (VaultUtils.isInStartRoom(currentPos)) {
                    return;
                }
                // Break the block under a player who has stood still for spleefTicks ticks
                BlockPos previous = lastPos.put(player.m_142081_(), currentPos);
                if (previous != null && previous.equals(currentPos)) {
                    BlockPos groundPos = currentPos.m_7495_();
                    BlockState groundState = player.f_19853_.m_8055_(groundPos);
                    // When the value read for the ground state is negative, the method returns
                    // early, so the counter is neither raised nor reset.
                    if (groundState.m_60800_(player.f_19853_, groundPos) < 0.0F) {
                        return;
                    }
                    // With spleefTicks 40, ticks 1 to 39 are only stored; on the 40th the block
                    // breaks and the count goes back to 0, so the next break needs 40 more still
                    // ticks.
                    int ticks = blockTicks.getOrDefault(player.m_142081_(), 0) + 1;
                    if (ticks >= spleefTicks) {
                        player.f_19853_.m_46961_(groundPos, false);
                        ticks = 0;
                    }
                    blockTicks.put(player.m_142081_(), ticks);
                } else {
                    blockTicks.put(player.m_142081_(), 0);
                }
            }
        });
    }

    @Override
    public Optional<JsonObject> writeJson() {
        return super.writeJson().map(json -> {
            Adapters.INT.writeJson(spleefTicks).ifPresent(e -> json.add("spleef_ticks", e));
            return json;
        });
    }

    @Override
    public void readJson(JsonObject json) {
        super.readJson(json);
        // A missing key keeps the current value; a stored 0 or -5 becomes 1.
        spleefTicks = Math.max(1, Adapters.INT.readJson(json.get("spleef_ticks")).orElse(spleefTicks));
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        return super.writeNbt().map(nbt -> {
            Adapters.INT.writeNbt(spleefTicks).ifPresent(e -> nbt.m_128365_("spleef_ticks", e));
            return nbt;
        });
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        super.readNbt(nbt);
        spleefTicks = Math.max(1, Adapters.INT.readNbt(nbt.m_128423_("spleef_ticks")).orElse(spleefTicks));
    }

    @Override
    public void writeBits(BitBuffer buffer) {
        super.writeBits(buffer);
        buffer.writeInt(spleefTicks);
    }

    @Override
    public void readBits(BitBuffer buffer) {
        super.readBits(buffer);
        // Read right after the base fields, matching the order writeBits uses.
        spleefTicks = buffer.readInt();
    }
}
