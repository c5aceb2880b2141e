package selnenor.vault.entity.renderer;

import selnenor.vault.entity.boss.VaultBossEntity;

public class VaultBossTraitRenderer {

    /**
     * Only static methods live here; the private constructor prevents creating instances.
     */
    private VaultBossTraitRenderer() {
    }

    /**
     * Renders trait visual effects for a boss entity. Currently does nothing.
     */
    public static void renderTraits(VaultBossEntity entity) {
    }
}
