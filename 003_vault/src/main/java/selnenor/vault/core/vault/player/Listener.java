package selnenor.vault.core.vault.player;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A player taking part in a vault (as a runner or an onlooker), known by the player's UUID.
 */
public class Listener extends DataObject<Listener> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<UUID> ID = FieldKey.of("id", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all().or(CLIENT.all())).register(FIELDS);

	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	public UUID getId() {
		return this.get(ID);
	}

	/**
	 * The player when online on the running server.
	 */
	public Optional<ServerPlayer> getPlayer() {
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		return server == null ? Optional.empty() : Optional.ofNullable(server.m_6846_().m_11259_(this.getId()));
	}
}
