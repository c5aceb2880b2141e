/*
 * A clock modifier that, when applied, adds its stored increment to the clock's DISPLAY_TIME and
 * then sets CONSUMED on itself; it also records a player UUID. It is registered under the key
 * "greed" for v1_0, with both fields written to disk.
 */
package selnenor.vault.core.vault.time.modifier;

import selnenor.vault.core.Version;
import selnenor.vault.core.data.adapter.Adapters;
import selnenor.vault.core.data.key.FieldKey;
import selnenor.vault.core.data.key.SupplierKey;
import selnenor.vault.core.data.key.registry.FieldRegistry;
import selnenor.vault.core.vault.time.TickClock;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

public class GreedExtension extends ClockModifier {
    public static final SupplierKey<ClockModifier> KEY = SupplierKey.of("greed", ClockModifier.class)
            .with(Version.v1_0, (Supplier<ClockModifier>) GreedExtension::new);

    /**
     * Starts from the inherited fields, so PLAYER and INCREMENT registered below are added next to
     * them.
     */
    public static final FieldRegistry FIELDS = ClockModifier.FIELDS.merge(new FieldRegistry());

    public static final FieldKey<UUID> PLAYER = FieldKey.of("player", UUID.class)
            .with(Version.v1_0, Adapters.UUID, DISK.all())
            .register(FIELDS);

    public static final FieldKey<Integer> INCREMENT = FieldKey.of("increment", Integer.class)
            .with(Version.v1_0, Adapters.INT_SEGMENTED_7, DISK.all())
            .register(FIELDS);

    /**
     * Empty instance for the KEY supplier; fields are set afterwards.
     */
    protected GreedExtension() {

    }

    public GreedExtension(Player player, int increment) {
        this.set(PLAYER, player.m_142081_());
        this.set(INCREMENT, increment);
    }

    @Override
    public SupplierKey<ClockModifier> getKey() {
        return KEY;
    }

    @Override
    public FieldRegistry getFields() {
        return FIELDS;
    }

    /**
     * For example, a DISPLAY_TIME of 100 and an INCREMENT of 20 leave the clock at 120.
     */
    @Override
    protected void apply(ServerLevel world, TickClock clock) {
        clock.set(TickClock.DISPLAY_TIME, clock.get(TickClock.DISPLAY_TIME) + this.get(INCREMENT));
        this.set(CONSUMED);
    }
}
