package selnenor.vault.core.vault.objective;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.DataList;
import selnenor.vault.core.data.DataObject;
import selnenor.vault.core.data.adapter.vault.CompoundAdapter;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.event.CommonEvents;
import selnenor.vault.core.event.common.ObjectiveTemplateEvent;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.Vault;
import selnenor.vault.core.vault.VaultRegistry;
import selnenor.vault.core.vault.player.Listener;
import selnenor.vault.core.world.storage.VirtualWorld;
import selnenor.vault.core.world.template.Template;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * A goal of a vault, known by its key in {@link VaultRegistry#OBJECTIVE}. It may hold child
 * objectives, which are started, ticked and released with it. Listeners it registers on the
 * shared events under itself are released with the vault.
 */
public abstract class Objective extends DataObject<Objective> {
	public static final FieldRegistry FIELDS = new FieldRegistry();

	public static final FieldKey<ObjList> CHILDREN = FieldKey.of("children", ObjList.class)
			.with(Version.v1_0, CompoundAdapter.of(ObjList::new), DISK.all().or(CLIENT.all())).register(FIELDS);

	protected Objective() {
		this.set(CHILDREN, new ObjList());
	}

	public abstract SupplierKey<Objective> getKey();

	/** The base fields; a type with fields of its own returns its merged registry. */
	@Override
	public FieldRegistry getFields() {
		return FIELDS;
	}

	/**
	 * Makes the listener follow this objective unless it already does (only the vault's top-level
	 * objectives can be followed).
	 */
	private void follow(Vault vault, Listener listener) {
		if (listener.getPriority(this) < 0) {
			listener.addObjective(vault, this);
		}
	}

	/**
	 * An objective with a start room template of its own (ObjectiveTemplateEvent) gives it to the
	 * vault's generation, then the children start.
	 */
	public void initServer(VirtualWorld world, Vault vault) {
		Template template = ObjectiveTemplateEvent.getInstance().getTemplateForObjective(this);
		if (template != null) {
			ObjectiveTemplateEvent.getInstance().registerObjectiveTemplate(this, vault, template);
		}
		this.getOr(CHILDREN, new ObjList()).forEach(child -> child.initServer(world, vault));
	}

	public void tickServer(VirtualWorld world, Vault vault) {
		this.getOr(CHILDREN, new ObjList()).forEach(child -> child.tickServer(world, vault));
	}

	/**
	 * The listener follows the objective (its HUD shows it), then the children tick.
	 */
	public void tickListener(VirtualWorld world, Vault vault, Listener listener) {
		this.follow(vault, listener);
		this.getOr(CHILDREN, new ObjList()).forEach(child -> child.tickListener(world, vault, listener));
	}

	public void releaseServer() {
		CommonEvents.REGISTRY.forEach(event -> event.release(this));
		this.getOr(CHILDREN, new ObjList()).forEach(Objective::releaseServer);
	}

	public Objective add(Objective child) {
		this.getOr(CHILDREN, new ObjList()).add(child);
		return this;
	}

	/**
	 * Whether the objective (this one or a descendant) is the active one.
	 */
	public boolean isActive(VirtualWorld world, Vault vault, Objective objective) {
		if (objective == this) return true;
		for (Objective child : this.getOr(CHILDREN, new ObjList())) {
			if (child.isActive(world, vault, objective)) return true;
		}
		return false;
	}

	public boolean shouldRender(Vault vault, Player player) {
		return true;
	}

	/**
	 * Draws the objective's HUD; true when something was drawn.
	 */
	@OnlyIn(Dist.CLIENT)
	public boolean render(Vault vault, PoseStack matrixStack, Window window, float partialTicks, Player player) {
		return false;
	}

	/**
	 * Draws the objective's progress of one party member beside their row of the party HUD, leftward
	 * from the pose origin; nothing by default.
	 */
	@OnlyIn(Dist.CLIENT)
	public void renderPartyInfo(PoseStack matrixStack, UUID player) {
	}

	public static class ObjList extends DataList<ObjList, Objective> {
		public ObjList() {
			super(new ArrayList<>(), VaultRegistry.OBJECTIVE);
		}
	}
}
