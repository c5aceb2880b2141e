package selnenor.vault.core.vault.player;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.EntityState;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.objective.Objective;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A player taking part in a vault (as a runner or an onlooker), known by the player's UUID.
 */
public class Listener extends DataObject<Listener> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<UUID> ID = FieldKey.of("id", UUID.class).with(Version.v1_0, Adapters.UUID, DISK.all().or(CLIENT.all())).register(FIELDS);
	/** The vault objectives (their indices in the vault's list) the listener follows, first followed first. */
	public static final FieldKey<IndexList> OBJECTIVES = FieldKey.of("objectives", IndexList.class)
			.with(Version.v1_0, CompoundAdapter.of(IndexList::new), DISK.all().or(CLIENT.all())).register(FIELDS);
	public static final FieldKey<EntityState> JOIN_STATE = FieldKey.of("join_state", EntityState.class).with(Version.v1_0, CompoundAdapter.of(EntityState::new), DISK.all()).register(FIELDS);

	private final List<Objective> followed = new ArrayList<>();

	/** A new listener follows no objective yet. */
	public Listener() {
		this.set(OBJECTIVES, new IndexList());
	}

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

	/**
	 * Where the objective stands among those the listener follows (0 first), or -1 when it does
	 * not follow it.
	 */
	public int getPriority(Objective objective) {
		return this.followed.indexOf(objective);
	}

	/**
	 * Follows one of the vault's objectives (from its next render on).
	 */
	public void addObjective(Vault vault, Objective objective) {
		int index = vault.get(Vault.OBJECTIVES).indexOf(objective);
		if (index < 0 || this.followed.contains(objective)) {
			return;
		}
		this.followed.add(objective);
		IndexList indices = this.getOr(OBJECTIVES, new IndexList());
		if (!indices.contains(index)) {
			indices.add(index);
		}
		this.set(OBJECTIVES, indices);
	}

	/**
	 * Draws the first followed objective that shows for the player and draws something; true when
	 * one did.
	 */
	public boolean renderObjectives(Vault vault, PoseStack matrixStack, Window window, float partialTicks, Player player) {
		for (int index : this.getOr(OBJECTIVES, new IndexList())) {
			Optional<Objective> objective = vault.get(Vault.OBJECTIVES).get(index);
			if (objective.isPresent() && objective.get().shouldRender(vault, player) && objective.get().render(vault, matrixStack, window, partialTicks, player)) {
				return true;
			}
		}
		return false;
	}

	public static class IndexList extends DataList<IndexList, Integer> {
		public IndexList() {
			super(new ArrayList<>(), Adapters.INT_SEGMENTED_7);
		}
	}
}
