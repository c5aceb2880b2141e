/*
 * A discovery rule that passes once the player's vault level, read from PlayerVaultStatsData, is
 * at least a configured threshold. It saves and loads that threshold as a single "level" entry in
 * NBT or JSON.
 */
package selnenor.vault.config.customisation;

import com.google.gson.JsonObject;

import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.world.data.PlayerVaultStatsData;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;

public class VaultLevelDiscovery extends CustomisationDiscovery {

    private int level;

    /**
     * Leaves level at 0 until readNbt or readJson fills it. With 0, the test passes for any
     * non-negative vault level.
     */
    public VaultLevelDiscovery() {

    }

    public VaultLevelDiscovery(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean test(ServerPlayer player) {
        // The comparison is inclusive: with level 10, a player at vault level 10 passes and one at
        // 9 does not.
        return PlayerVaultStatsData.get(player.m_183503_()).getVaultStats(player).getVaultLevel() >= this.level;
    }

    @Override
    public Component getRequirementText(String customisationType) {
        // For level 10 and type "prefix" this reads "Reach level 10 to use this prefix", in white.
        return new TextComponent("Reach level " + this.level + " to use this " + customisationType)
                .m_130940_(ChatFormatting.WHITE);
    }

    @Override
    public Optional<CompoundTag> writeNbt() {
        CompoundTag nbt = new CompoundTag();

        Adapters.INT.writeNbt(this.level)
                .ifPresent(tag -> nbt.m_128365_("level", tag));

        return Optional.of(nbt);
    }

    @Override
    public void readNbt(CompoundTag nbt) {
        // When the adapter yields no value, level becomes 0, the same as with the no-arg
        // constructor.
        this.level = Adapters.INT.readNbt(nbt.m_128423_("level"))
                .orElse(0);
    }

    @Override
    public Optional<JsonObject> writeJson() {
        JsonObject json = new JsonObject();

        Adapters.INT.writeJson(this.level)
                .ifPresent(tag -> json.add("level", tag));

        return Optional.of(json);
    }

    @Override
    public void readJson(JsonObject json) {
        this.level = Adapters.INT.readJson(json.get("level"))
                .orElse(0);
    }
}
