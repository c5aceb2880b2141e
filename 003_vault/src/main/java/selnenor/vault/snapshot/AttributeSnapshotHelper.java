package selnenor.vault.snapshot;

import net.minecraft.world.entity.LivingEntity;

public class AttributeSnapshotHelper {
	private static final AttributeSnapshotHelper INSTANCE = new AttributeSnapshotHelper();

	public static AttributeSnapshotHelper getInstance() {
		return INSTANCE;
	}

	private final java.util.Map<java.util.UUID, Integer> revisions = new java.util.HashMap<>();

	/** Counts up each time the entity's snapshot is asked to refresh. */
	public int getSnapshotRevision(LivingEntity entity) {
		return this.revisions.getOrDefault(entity.m_142081_(), 0);
	}

	public void refreshSnapshotDelayed(LivingEntity entity) {
		this.revisions.merge(entity.m_142081_(), 1, Integer::sum);
	}

	public AttributeSnapshot getSnapshot(LivingEntity entity) {
		return new AttributeSnapshot(entity);
	}
}
