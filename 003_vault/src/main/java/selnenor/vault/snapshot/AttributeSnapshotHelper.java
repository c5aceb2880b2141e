/*
 * Keeps a revision count per entity, keyed by UUID, which the equipment-change handler bumps. That
 * handler is a static method subscribed through the annotation, and for server players it also
 * posts the change again as a vault gear event. Snapshots are built new on each request and carry
 * no revision of their own.
 */
package selnenor.vault.snapshot;

import selnenor.vault.VaultMod;

import selnenor.vault.event.event.VaultGearEquipmentChangeEvent;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VaultMod.MOD_ID)
public class AttributeSnapshotHelper {
	private static final AttributeSnapshotHelper INSTANCE = new AttributeSnapshotHelper();

	public static AttributeSnapshotHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * An entity with no entry reads as revision 0, and its first refresh stores 1.
	 */
	private final java.util.Map<java.util.UUID, Integer> revisions = new java.util.HashMap<>();

	/** Counts up each time the entity's snapshot is asked to refresh. */
	public int getSnapshotRevision(LivingEntity entity) {
		return this.revisions.getOrDefault(entity.m_142081_(), 0);
	}

	public void refreshSnapshotDelayed(LivingEntity entity) {
		// merge stores 1 when the entity has no entry and otherwise adds one, so three refreshes
		// give revision 3.
		this.revisions.merge(entity.m_142081_(), 1, Integer::sum);
	}

	/** Whether the entity has gear attributes at all (living entities do). */
	public static boolean canHaveSnapshot(LivingEntity entity) {
		return entity != null;
	}

	/** What the entity wears changed: its snapshot is stale. */
	@SubscribeEvent
	public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
		INSTANCE.refreshSnapshotDelayed(event.getEntityLiving());
		// The revision is bumped for every living entity, but the vault event is posted only for
		// server players.
		if (event.getEntityLiving() instanceof ServerPlayer player) MinecraftForge.EVENT_BUS.post(new VaultGearEquipmentChangeEvent(player));
	}

	public AttributeSnapshot getSnapshot(LivingEntity entity) {
		return new AttributeSnapshot(entity);
	}
}
