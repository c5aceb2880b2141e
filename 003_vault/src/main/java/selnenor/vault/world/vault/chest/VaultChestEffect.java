package selnenor.vault.world.vault.chest;

import com.google.gson.annotations.Expose;

import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.world.storage.VirtualWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

/**
 * What a trapped vault chest does to the player who opens it; named, kept in configs by Gson.
 */
public abstract class VaultChestEffect {
	@Expose
	private final String name;

	protected VaultChestEffect(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public abstract void apply(VirtualWorld world, Vault vault, ServerPlayer player, BlockPos chestPos);
}
